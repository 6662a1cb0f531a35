/*
 * Re-exports generated string resource ids from R.string as int constants, giving code in the
 * resources package one import for drawer labels, ad unit names, button labels and the share and
 * translate texts.
 */
package resources;

import com.sytalia.arabic.keyboard.speak.translate.R;

/**
 * Strings that the activities and the keyboard read.
 */
public final class Strings {

    /**
     * These are resource ids, not text; pass one to getString to read the localised string.
     */
    public static final int drawer_close = R.string.drawer_close;
    public static final int drawer_open = R.string.drawer_open;
    public static final int interstitialAdUnit = R.string.interstitialAdUnit;
    public static final int interstitial_ad_unit = R.string.interstitial_ad_unit;
    public static final int interstitial_ad_unit_id = R.string.interstitial_ad_unit_id;
    public static final int label_go = R.string.label_go;
    public static final int label_next = R.string.label_next;
    public static final int permission_enabled = R.string.permission_enabled;
    public static final int share_subject = R.string.share_subject;
    public static final int translate = R.string.translate;
    public static final int translateAgain = R.string.translateAgain;
}
