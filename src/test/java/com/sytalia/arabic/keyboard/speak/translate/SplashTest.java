/*
 * Exercises the splash screen under Robolectric. Each test builds the activity through setup and
 * idles the main looper, so the callbacks that MobileAds and InterstitialAd post there are
 * delivered. It then presses Start or a dialog button and checks three things: the next started
 * intent, the "isFirstLaunch" entry of "MyPREFERENCES", and whether the splash is finishing.
 * Started intents are read from the application's shadow, which queues every start, and
 * getNextStartedActivity takes them off one at a time. The static InterstitialAd.loadError is
 * shared by all tests, so the test that sets it restores it. find searches a dialog's views by
 * exact text.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.sytalia.arabic.keyboard.speak.translate.Activities.MainActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.NavigationActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * One application object serves every splash built within a test, so preferences written by
     * one splash are read by the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh splash through create, start, resume and visible. Callers still idle the main
     * looper before checking Start, so that posted callbacks have run.
     */
    private SplashScreenActivity splash() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    // Start-up and splash: fonts replaced, Start after the interstitial loads, intro first, home later.
    @Test
    public void startOpensIntroOnFirstLaunchThenHome() {
        // Checked before any splash is built in this test: passes only when Typeface.DEFAULT is a
        // different object from the normal-style default face.
        assertNotSame(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT);
        // Order matters: the first pass starts with no "isFirstLaunch" entry and must open
        // NavigationActivity; the second pass reads the false written by the first and must open
        // MainActivity.
        Class<?>[] expected = {NavigationActivity.class, MainActivity.class};
        for (Class<?> next : expected) {
            SplashScreenActivity activity = splash();
            View start = activity.findViewById(R.id.start_button);
            // Delivers the ad initialization and the interstitial load posted on the main looper;
            // Start's visibility is checked only after that.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, start.getVisibility());
            start.performClick();
            // Advances the paused looper clock by 100 ms and runs whatever the click posted within
            // that time; the next activity must have been started by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Removes the intent from the queue, so each pass sees only its own start; a null here
            // fails on the next line.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(next.getName(), intent.getComponent().getClassName());
            // The default is true, so only a stored false passes; even the first pass must have
            // written the flag.
            assertFalse(app.getSharedPreferences("MyPREFERENCES", 0).getBoolean("isFirstLaunch", true));
            assertTrue(activity.isFinishing());
        }
    }

    // An interstitial that fails to load (no fill) still leaves Start, which opens the intro.
    @Test
    public void startWorksWithoutAnAd() {
        // From here on, every InterstitialAd.load posts onAdFailedToLoad with this error instead
        // of onAdLoaded with an ad.
        InterstitialAd.loadError = new LoadAdError(3, "No fill");
        try {
            SplashScreenActivity activity = splash();
            // Delivers the posted load failure; Start must still become visible afterwards.
            shadowOf(Looper.getMainLooper()).idle();
            View start = activity.findViewById(R.id.start_button);
            assertEquals(View.VISIBLE, start.getVisibility());
            start.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Nothing stored "isFirstLaunch" earlier in this test, so this is a first launch and
            // the intro opens.
            assertEquals(NavigationActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        } finally {
            // The field is static and outlives this test, so leaving it set would make every later
            // load in the run fail.
            InterstitialAd.loadError = null;
        }
    }

    // Offline splash: the No Internet dialog; Reload retries the start, Exit closes the splash.
    @Test
    public void offlineShowsReloadAndExit() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Makes the connectivity manager report the default network as inactive, the offline state
        // this splash responds to.
        shadowOf(cm).setDefaultNetworkActive(false);
        SplashScreenActivity activity = splash();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(), "No Internet") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.start_button).getVisibility());
        // If no view has the exact text "Exit", find returns null and the click throws.
        find(dialog.getWindow().getDecorView(), "Exit").performClick();
        assertTrue(activity.isFinishing());

        // A second splash is built while still offline, and the network is marked active only
        // after its dialog is taken. So the Reload click is what must notice the restored
        // connection, and the following idle delivers the retried start.
        activity = splash();
        dialog = ShadowDialog.getLatestDialog();
        shadowOf(cm).setDefaultNetworkActive(true);
        find(dialog.getWindow().getDecorView(), "Reload").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_button).getVisibility());
    }

    /**
     * Depth-first search from view that visits a group's children in order and returns the first
     * TextView, Button included, whose text equals text exactly. contentEquals compares
     * characters, so styled text matches too. Returns null when nothing matches, e.g. a "Reload"
     * label searched as "reload".
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
