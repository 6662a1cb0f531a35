/*
 * Walks the onboarding screens under Robolectric: the intro pager, get-started, app-language
 * choice, microphone permission, the keyboard enable and select checks, and the voice-permission
 * hand-off to the keyboard service. Each test starts an activity, acts on its views or answers its
 * permission request, then checks the next started activity or service through the application
 * shadow. Language and first-run flags live in the MyPREFERENCES file, which Robolectric resets
 * between tests. For that reason, the first-run route and the later route are both exercised
 * inside one test.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sytalia.arabic.keyboard.speak.translate.Activities.GetStarted;
import com.sytalia.arabic.keyboard.speak.translate.Activities.KeyboardSetting;
import com.sytalia.arabic.keyboard.speak.translate.Activities.LanguageSelectionActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.MainActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.NavigationActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.PermissionActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.PermissionRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Routing state is read from MyPREFERENCES, a different file from the keyboard's default
     * preferences.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPREFERENCES", 0);

    /**
     * The intent may be null for screens that need no extras; idling after setup lets posted
     * start-up work finish.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Started activities are read from the application shadow, so intents from any activity count,
     * and each read consumes one. The intent is returned so a test can start the screen it names.
     */
    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int iconOf(Activity activity, int id) {
        // Reads the resource id that the ImageView's current drawable was inflated from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // Intro: the arrow steps through three pages, then opens the app-language screen.
    @Test
    public void introArrowStepsPagesThenOpensLanguageSelection() {
        NavigationActivity activity = start(NavigationActivity.class, null);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Pages run from 0 to 2. Two clicks move to pages 1 and 2 without leaving, the arrow then
        // shows ic_done, and the third click opens language selection and finishes.
        for (int page = 1; page <= 2; page++) {
            activity.findViewById(R.id.next_arrow).performClick();
            assertEquals(page, pager.getCurrentItem());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        assertEquals(R.drawable.ic_done, iconOf(activity, R.id.next_arrow));
        activity.findViewById(R.id.next_arrow).performClick();
        next(LanguageSelectionActivity.class);
        assertTrue(activity.isFinishing());
    }

    // Get-started: the start button opens the app-language screen and finishes.
    @Test
    public void getStartedOpensLanguageSelection() {
        GetStarted activity = start(GetStarted.class, null);
        activity.findViewById(R.id.startButton).performClick();
        next(LanguageSelectionActivity.class);
        assertTrue(activity.isFinishing());
    }

    // App language: Continue needs a pick; Arabic is saved and applied; first run to permission, later home.
    @Test
    public void languageChoiceSavesAppliesAndRoutes() {
        LanguageSelectionActivity activity = start(LanguageSelectionActivity.class, null);
        // Continue before any pick must neither start a screen nor write app_language.
        activity.findViewById(R.id.continueButton).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.contains("app_language"));
        RecyclerView list = activity.findViewById(R.id.languageList);
        // Row 1 is Arabic, stored as ar; continuing also marks the first run complete.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals("ar", prefs.getString("app_language", ""));
        assertTrue(prefs.getBoolean("isFirstRunComplete", false));
        // The device qualifiers are set to English, so an Arabic locale on the next screen can
        // only come from the saved choice.
        RuntimeEnvironment.setQualifiers("en");
        // The queued intent is used to start the permission screen, so it runs exactly as language
        // selection launched it.
        Activity permission = start(PermissionActivity.class, next(PermissionActivity.class));
        assertEquals("ar", permission.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // With isFirstRunComplete now true, a second pick routes home with origin languageselect
        // instead of to permission.
        activity = start(LanguageSelectionActivity.class, null);
        list = activity.findViewById(R.id.languageList);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals("languageselect", next(MainActivity.class).getStringExtra("origin"));
    }

    private void answer(Activity activity, int result) {
        // Earlier started intents are cleared first, so next() sees only what this answer starts.
        // The result is passed for a single permission, with the request code and permissions the
        // activity asked for.
        shadowOf(app).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{result});
    }

    // Microphone permission: grant goes to keyboard setup first, home after; denial stays.
    @Test
    public void micGrantRoutesToSetupThenHomeAndDenialStays() {
        // Both passes run in one test, so state written by the first grant carries to the second:
        // the first grant leads to keyboard setup, the next one to home.
        Class<?>[] expected = {KeyboardSetting.class, MainActivity.class};
        for (Class<?> target : expected) {
            PermissionActivity activity = start(PermissionActivity.class, null);
            activity.findViewById(R.id.permission_button).performClick();
            answer(activity, PackageManager.PERMISSION_GRANTED);
            next(target);
            assertTrue(activity.isFinishing());
        }
        // A denial must start nothing and must leave the screen open.
        PermissionActivity activity = start(PermissionActivity.class, null);
        activity.findViewById(R.id.permission_button).performClick();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    // Keyboard setup: home only once this input method is both enabled and the default.
    @Test
    public void keyboardSetupOpensHomeWhenEnabledAndDefault() {
        KeyboardSetting activity = start(KeyboardSetting.class, null);
        // The clock is advanced in steps so the screen's delayed checks of input-method state run;
        // with nothing enabled, both icons show off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(R.drawable.ic_enable_off, iconOf(activity, R.id.enableIcon));
        assertEquals(R.drawable.ic_select_off, iconOf(activity, R.id.selectIcon));

        // Describes this package's ArabicSimple service; its id is used below as the system
        // default input method.
        InputMethodInfo ime = new InputMethodInfo(app.getPackageName(), ArabicSimple.class.getName(), "Arabic", null);
        shadowOf(app.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(Collections.singletonList(ime));
        // Being enabled alone turns on only the enable icon and starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(R.drawable.ic_enable_on, iconOf(activity, R.id.enableIcon));
        assertEquals(R.drawable.ic_select_off, iconOf(activity, R.id.selectIcon));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the default input-method id matches as well, the select icon turns on and home
        // opens with origin firstlaunch.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(R.drawable.ic_select_on, iconOf(activity, R.id.selectIcon));
        assertEquals("firstlaunch", next(MainActivity.class).getStringExtra("origin"));
        assertTrue(activity.isFinishing());
    }

    // Voice permission request: a grant starts voice input in the keyboard service; either answer finishes.
    @Test
    public void voicePermissionGrantStartsVoiceInput() {
        // KeyboardTest serves as a helper here, so setUp is called by hand; it gives a bound
        // service whose window holds an editor.
        KeyboardTest keyboard = new KeyboardTest();
        keyboard.setUp();
        keyboard.allowVoice();
        keyboard.open("", 0);
        Intent intent = new Intent(app, PermissionRequestActivity.class)
                .putExtra("permission", Manifest.permission.RECORD_AUDIO);
        // Grant first, then denial, each with a new activity started from the same intent.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        for (int result : results) {
            Activity activity = start(PermissionRequestActivity.class, intent);
            answer(activity, result);
            // getNextStartedService consumes the queued service intent. Robolectric only records
            // it, so the test delivers it to onStartCommand itself.
            Intent service = shadowOf(app).getNextStartedService();
            if (result == PackageManager.PERMISSION_GRANTED) {
                assertEquals(ArabicSimple.class.getName(), service.getComponent().getClassName());
                assertEquals("START_VOICE_INPUT", service.getAction());
                // No recognizer may exist before the start command is delivered, which shows that
                // voice input begins there.
                assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
                keyboard.ime.onStartCommand(service, 0, 1);
                SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
                assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                        shadowOf(recognizer).getLastRecognizerIntent().getAction());
                KeyboardTest.hear("مرحبا صديق");
                assertEquals("hello friend", keyboard.text());
            } else {
                // On denial no service is started, and either answer leaves the request screen
                // finishing.
                assertNull(service);
            }
            assertTrue(activity.isFinishing());
        }
    }
}
