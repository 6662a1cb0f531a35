/*
 * Drives the home screen and the keyboard preference screen under Robolectric and checks where
 * each user action leads. Each test builds a fresh activity through setup, clicks views or menu
 * items, and then reads one of three results: the intents the shadow recorded, the dialogs it
 * showed, or the values written to default shared preferences. After clicks, the main looper is
 * idled so that work the click posted runs before anything is asserted.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.sytalia.arabic.keyboard.speak.translate.Activities.KeyboardSetting;
import com.sytalia.arabic.keyboard.speak.translate.Activities.LanguageSelectionActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.MainActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.PermissionActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.ThemesActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.TranslationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import resources.Ids;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    // Home: tiles open their screens (ad tiles once the interstitial is dismissed); drawer items act.
    @Test
    public void tilesAndDrawerItemsOpenTheirScreens() {
        // The controller is kept, not just the activity, because the tile loop pauses and resumes
        // this same instance between clicks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // tiles and screens are parallel arrays: a click on tiles[i] must start screens[i], so
        // both must keep the same order and length.
        int[] tiles = {Ids.keyboard_setting, Ids.preferences, Ids.themes, Ids.translation, Ids.language};
        Class<?>[] screens = {KeyboardSetting.class, ArabicPreferenceActivity.class, ThemesActivity.class,
                TranslationActivity.class, LanguageSelectionActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Cycling through pause and resume brings home back to a resumed state before each
            // click, and the idle then runs whatever those callbacks posted.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(tiles[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        NavigationView nav = home.findViewById(Ids.nav_view);
        int[] items = {Ids.nav_language, Ids.nav_settings, Ids.nav_permission};
        Class<?>[] targets = {LanguageSelectionActivity.class, ArabicPreferenceActivity.class, PermissionActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Drawer items are checked without idling, so each item must start its screen
            // synchronously inside the menu callback.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(targets[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        nav.getMenu().performIdentifierAction(Ids.nav_share, 0);
        // Share starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT rather than from the started intent itself.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the suffix of the shared text is checked, so the wording in front of the store link
        // can change freely.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + home.getPackageName()));
        nav.getMenu().performIdentifierAction(Ids.nav_rate, 0);
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    // Home: back shows the rate dialog; "No,Thanks" keeps home open, "Exit App" closes it.
    @Test
    public void backShowsRateDialog() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back goes through the dispatcher, so the callback the home screen registered handles it
        // instead of the default finish.
        home.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate Now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button is the No,Thanks choice: it must dismiss the dialog without starting
        // anything or finishing home.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
        // A second back press opens a new dialog; its neutral button is the Exit App choice, which
        // must leave home finishing.
        home.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    // Keyboard preferences: turning the vibrate switch off stores false in the default preferences.
    @Test
    public void vibrateSwitchOffIsStored() {
        ArabicPreferenceActivity prefs = Robolectric.buildActivity(ArabicPreferenceActivity.class).setup().get();
        PreferenceScreen screen = prefs.getPreferenceScreen();
        ListView list = prefs.getListView();
        // The row is located by the preference's order, so this relies on that order matching its
        // position in the list adapter.
        int row = screen.findPreference("prefVibrate").getOrder();
        // Clicking the row toggles the switch; the read below falls back to true, so it can only
        // see false if the click wrote it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(prefs).getBoolean("prefVibrate", true));
    }
}
