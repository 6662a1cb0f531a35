/*
 * Overrides only themeIds, so grid building, marking and the shared "theme" preference come from
 * SolidThemesFragment; its six ids fill three rows.
 */
package fragments;

import com.sytalia.arabic.keyboard.speak.translate.R;

/** The Gradient tab: the same swatch grid over theme_7 .. theme_12. */
public class GradientThemesFragment extends SolidThemesFragment {

    @Override
    protected int[] themeIds() {
        return new int[]{R.drawable.theme_7, R.drawable.theme_8, R.drawable.theme_9,
                R.drawable.theme_10, R.drawable.theme_11, R.drawable.theme_12};
    }
}
