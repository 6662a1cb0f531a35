// Stand-in for Google Mobile Ads' AdView: no network, nothing drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Reports the load later on the main looper to whichever listener is set by then, so a
     * listener set right after this call still hears it.
     */
    public void loadAd(AdRequest request) {
        // Always calls onAdLoaded; the real AdView can call onAdFailedToLoad instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
