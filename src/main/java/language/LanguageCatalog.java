/*
 * Builds a new fixed-size list of Contact entries on each call; its order is the display order.
 */
package language;

import com.sytalia.arabic.keyboard.speak.translate.R;

import java.util.Arrays;
import java.util.List;

public final class LanguageCatalog {

    private LanguageCatalog() {
    }

    /** The translation languages; Arabic comes first, as the keyboard shows the first flag. */
    public static List<Contact> getLanguages() {
        // Arrays.asList is fixed-size, so add or remove on the result throws
        // UnsupportedOperationException; copy the list first to change it.
        return Arrays.asList(
                new Contact("ar", "ARABIC", R.drawable.saudiarabia),
                new Contact("en", "ENGLISH", R.drawable.unitedstates),
                new Contact("fr", "FRENCH", R.drawable.france),
                new Contact("es", "SPANISH", R.drawable.spain),
                new Contact("de", "GERMAN", R.drawable.germany),
                new Contact("tr", "TURKISH", R.drawable.turkey));
    }
}
