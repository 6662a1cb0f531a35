/*
 * Holds colour resource ids, not colour values. Resolve them with something like
 * ContextCompat.getColor, as SolidThemesFragment does for its mark.
 */
package resources;

import com.sytalia.arabic.keyboard.speak.translate.R;

/**
 * Colours that the activities set from code.
 */
public final class Colors {

    public static final int dot_active = R.color.dot_active;
    public static final int dot_inactive = R.color.dot_inactive;
    public static final int tab_selected_text = R.color.tab_selected_text;
    public static final int tab_unselected_text = R.color.tab_unselected_text;
}
