/*
 * Aliases two layout resource ids under fixed names, so other code need not import R.
 */
package app;

import com.sytalia.arabic.keyboard.speak.translate.R;

/** Layouts the keyboard service uses. */
public final class LayoutIds {
    public static final int candidate = R.layout.candidate;
    public static final int vozia = R.layout.vozia;
}
