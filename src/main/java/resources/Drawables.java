/*
 * Aliases drawable resource ids for code that sets images at runtime rather than in layouts.
 */
package resources;

import com.sytalia.arabic.keyboard.speak.translate.R;

/**
 * Drawables that the activities and the keyboard set from code.
 */
public final class Drawables {

    public static final int ic_arrow_white = R.drawable.ic_arrow_white;
    public static final int ic_done = R.drawable.ic_done;
    public static final int ic_enable_off = R.drawable.ic_enable_off;
    public static final int ic_enable_on = R.drawable.ic_enable_on;
    /**
     * ic_enter, ic_search and ic_send are the icons LatinKeyboard.updateEnterKey puts on the enter
     * key for the default, search and send actions.
     */
    public static final int ic_enter = R.drawable.ic_enter;
    public static final int ic_menu = R.drawable.ic_menu;
    public static final int ic_search = R.drawable.ic_search;
    public static final int ic_select_off = R.drawable.ic_select_off;
    public static final int ic_select_on = R.drawable.ic_select_on;
    public static final int ic_send = R.drawable.ic_send;
    public static final int tab_selected_background = R.drawable.tab_selected_background;
    public static final int tab_unselected_background = R.drawable.tab_unselected_background;
}
