/*
 * Decides where the splash screen goes after its interstitial ad is closed or cannot be shown.
 * Both callbacks clear the activity's ad reference and then choose the next screen. On a first
 * launch they open NavigationActivity and store isFirstLaunch as false; otherwise they open
 * MainActivity. In both cases they finish the splash activity shortly after.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdDismissCallback extends FullScreenContentCallback {
    final SplashScreenActivity splashActivity;
    final boolean isFirstLaunch;
    final SharedPreferences preferences;

    @Override
    public void onAdDismissedFullScreenContent() {
        // Dropped because an interstitial is shown once; null is also what onStartClicked tests
        // for.
        splashActivity.interstitialAd = null;
        if (isFirstLaunch) {
            splashActivity.startActivity(new Intent(splashActivity, NavigationActivity.class));
            SharedPreferences.Editor editor = preferences.edit();
            // Saved with apply, so the write happens asynchronously; the splash screen reads this
            // key with a default of true, so later launches go to MainActivity.
            editor.putBoolean("isFirstLaunch", false);
            editor.apply();
        } else {
            splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
        }
        // The finish runs 100 ms later on the main looper, after the next activity has been
        // started.
        new Handler(Looper.getMainLooper()).postDelayed(AdDismissCallback.this::finishAfterDismiss, 100);
    }

    private void finishAfterDismiss() {
        splashActivity.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        splashActivity.interstitialAd = null;
        if (isFirstLaunch) {
            splashActivity.startActivity(new Intent(splashActivity, NavigationActivity.class));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstLaunch", false);
            editor.apply();
        } else {
            splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
        }
        new Handler(Looper.getMainLooper()).postDelayed(AdDismissCallback.this::finishAfterFailure, 100);
    }

    private void finishAfterFailure() {
        splashActivity.finish();
    }

    AdDismissCallback(SplashScreenActivity activity, boolean isFirstLaunch, SharedPreferences preferences) {
        this.splashActivity = activity;
        this.isFirstLaunch = isFirstLaunch;
        this.preferences = preferences;
    }
}
