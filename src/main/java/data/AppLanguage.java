/*
 * Immutable code and display name; AppLanguageAdapter matches the code against the saved one with
 * equals.
 */
package data;

/** A language the app's own texts can be shown in. */
public class AppLanguage {
    private final String code;
    private final String name;

    public AppLanguage(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
