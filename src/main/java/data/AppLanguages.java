/*
 * Builds a new fixed-size list on each call, in the order an adapter would show it.
 */
package data;

import java.util.Arrays;
import java.util.List;

public final class AppLanguages {

    private AppLanguages() {
    }

    public static List<AppLanguage> getAll() {
        return Arrays.asList(new AppLanguage("en", "English"), new AppLanguage("ar", "Arabic"));
    }
}
