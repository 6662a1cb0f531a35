/*
 * Gathers the generated layout resource ids of the companion app's activities into plain int
 * constants in the resources package, so code can name a layout without importing the app's R
 * class.
 */
package resources;

import com.sytalia.arabic.keyboard.speak.translate.R;

/**
 * Layouts of the companion app's activities.
 */
public final class Layouts {

    /**
     * Each constant is copied from R.layout when the class initialises, so it always equals the
     * generated id of the matching layout file.
     */
    public static final int activityTranslation = R.layout.activity_translation;
    public static final int activity_choose_language = R.layout.activity_choose_language;
    public static final int activity_get_started = R.layout.activity_get_started;
    public static final int activity_keyboard_setting = R.layout.activity_keyboard_setting;
    public static final int activity_language_selection = R.layout.activity_language_selection;
    public static final int activity_main = R.layout.activity_main;
    public static final int activity_navigation = R.layout.activity_navigation;
    public static final int activity_permission = R.layout.activity_permission;
    public static final int activity_splash_screen = R.layout.activity_splash_screen;
    public static final int activity_themes = R.layout.activity_themes;
}
