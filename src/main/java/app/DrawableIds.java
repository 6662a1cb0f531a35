/*
 * Re-exposes drawable resource ids under fixed names in the app package, so code elsewhere can
 * refer to these constants instead of R.
 */
package app;

import com.sytalia.arabic.keyboard.speak.translate.R;

/** Drawables the keyboard service uses. */
public final class DrawableIds {
    /**
     * Tab images come in selected and unselected pairs for indexes 0 to 4, the same count as
     * EmojiCodes' five categories.
     */
    public static final int tab0_selected = R.drawable.tab0_selected;
    public static final int tab1_selected = R.drawable.tab1_selected;
    public static final int tab2_selected = R.drawable.tab2_selected;
    public static final int tab3_selected = R.drawable.tab3_selected;
    public static final int tab4_selected = R.drawable.tab4_selected;
    public static final int tab0_unselected = R.drawable.tab0_unselected;
    public static final int tab1_unselected = R.drawable.tab1_unselected;
    public static final int tab2_unselected = R.drawable.tab2_unselected;
    public static final int tab3_unselected = R.drawable.tab3_unselected;
    public static final int tab4_unselected = R.drawable.tab4_unselected;
    /**
     * theme_default and theme_1 to theme_12 are the same ids the two theme fragments store as int
     * "theme". A stored value can therefore be matched against these constants.
     */
    public static final int theme_1 = R.drawable.theme_1;
    public static final int theme_2 = R.drawable.theme_2;
    public static final int theme_3 = R.drawable.theme_3;
    public static final int theme_4 = R.drawable.theme_4;
    public static final int theme_5 = R.drawable.theme_5;
    public static final int theme_6 = R.drawable.theme_6;
    public static final int theme_7 = R.drawable.theme_7;
    public static final int theme_8 = R.drawable.theme_8;
    public static final int theme_9 = R.drawable.theme_9;
    public static final int theme_10 = R.drawable.theme_10;
    public static final int theme_11 = R.drawable.theme_11;
    public static final int theme_12 = R.drawable.theme_12;
    public static final int theme_default = R.drawable.theme_default;
}
