/*
 * Immutable triple. LanguageAdapter shows its flag and name, and on a tap passes the code, the
 * name and the flag's resource entry name.
 */
package language;

/** A language that translation offers: its ML Kit code, its upper-case name and its flag. */
public class Contact {
    private final String code;
    private final String name;
    private final int flagResId;

    public Contact(String code, String name, int flagResId) {
        this.code = code;
        this.name = name;
        this.flagResId = flagResId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getFlagResId() {
        return flagResId;
    }
}
