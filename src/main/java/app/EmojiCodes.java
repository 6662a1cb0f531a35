/*
 * Builds each category once, at class load, as an array of one-emoji strings.
 */
package app;

/** Emoji of the keyboard's five categories, each a run of consecutive code points. */
public final class EmojiCodes {
    public static final String[] category1 = range(0x1F600, 80);
    public static final String[] category2 = range(0x1F300, 33);
    public static final String[] category3 = range(0x1F345, 59);
    /** The grid's 189 cells. */
    public static final String[] category4 = range(0x1F400, 189);
    public static final String[] category5 = range(0x1F680, 70);

    /**
     * Each code point lies above 0xFFFF, so toChars yields a surrogate pair. For example,
     * range(0x1F600, 80) runs through 0x1F64F.
     */
    private static String[] range(int first, int count) {
        String[] emoji = new String[count];
        for (int i = 0; i < count; i++) {
            emoji[i] = new String(Character.toChars(first + i));
        }
        return emoji;
    }
}
