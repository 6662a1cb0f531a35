/*
 * fontPaths[0] is null for the system font, so fontIndex must stay within fontPaths' bounds.
 */
package common;

/** Key font: fontIndex 0 keeps the system font, any other picks an asset path from fontPaths. */
public final class KeyboardConfig {
    public static int fontIndex = 0;
    public static String[] fontPaths = {null, "fonts/Nafees Nastaleeq.ttf"};
}
