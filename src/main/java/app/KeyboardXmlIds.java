/*
 * Aliases res/xml keyboard layout ids, mostly in base and _shift pairs, of the kind
 * LatinKeyboard's constructor parses.
 */
package app;

import com.sytalia.arabic.keyboard.speak.translate.R;

/** Keyboard layouts (res/xml) the keyboard service uses. */
public final class KeyboardXmlIds {
    public static final int arabic_symbols = R.xml.arabic_symbols;
    public static final int arabic_symbols_shift = R.xml.arabic_symbols_shift;
    public static final int gul = R.xml.gul;
    public static final int gul_shift = R.xml.gul_shift;
    public static final int gwerty = R.xml.gwerty;
    public static final int gwerty_shift = R.xml.gwerty_shift;
    public static final int gwerty_symbols = R.xml.gwerty_symbols;
    /**
     * symbols here is an R.xml id, unrelated to ViewIds.symbols, which is an R.id with a different
     * value.
     */
    public static final int symbols = R.xml.symbols;
    public static final int symbols_shift = R.xml.symbols_shift;
}
