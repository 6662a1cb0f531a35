/*
 * Holds one static helper that starts a banner load with a plain AdRequest; the class cannot be
 * instantiated.
 */
package ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public final class BannerAds {

    private BannerAds() {
    }

    /** Loads a default banner request into the given view. */
    public static void load(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
