/*
 * Process-wide setup that runs before any activity: it starts the Mobile Ads SDK with a no-op
 * completion callback and points the DEFAULT and MONOSPACE typefaces at the same bundled font
 * asset through FontsOverride.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import com.google.android.gms.ads.initialization.InitializationStatus;

import common.FontsOverride;

import com.google.android.gms.ads.MobileAds;

public final class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, Application::onInitialized);
        //set custom Font
        FontsOverride.setDefaultFont(this, "DEFAULT", "fonts/Nafees Nastaleeq.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/Nafees Nastaleeq.ttf");
    }

    private static void onInitialized(InitializationStatus status) {
        // Nothing to do once initialization completes.
    }
}
