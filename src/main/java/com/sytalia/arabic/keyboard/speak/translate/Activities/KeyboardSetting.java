/*
 * Guides the user through enabling this app's input method and making it the default, showing each
 * step as an on or off icon. The status comes from InputMethodManager's enabled list and the
 * secure DEFAULT_INPUT_METHOD setting. It is checked at creation, half a second after resume or
 * after returning from system input settings, and by a one-second poll that stops after ten checks
 * or once both steps are done. The first time both hold, a preference flag is written and
 * MainActivity opens with origin "firstlaunch". Both back paths go to MainActivity with origin
 * "normalback".
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import ads.BannerAds;

import resources.Drawables;
import resources.Ids;
import resources.Layouts;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sytalia.arabic.keyboard.speak.translate.utility.LocaleHelper;

import java.util.List;

public class KeyboardSetting extends AppCompatActivity {
    private ImageView enableIcon, selectIcon;
    private ActivityResultLauncher<Intent> settingsLauncher;
    private AdView adView;
    private String imeId;
    private LinearLayout backLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newBase);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_keyboard_setting);
        adView = findViewById(Ids.adView);
        enableIcon = findViewById(Ids.enableIcon);
        selectIcon = findViewById(Ids.selectIcon);
        backLayout = findViewById(Ids.backLayout);

        // Ads are hidden on the first launch
        SharedPreferences preferences = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        // The default of true means a missing key counts as the first launch.
        boolean isFirstLaunch = preferences.getBoolean("isFirstLaunch", true);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this,initializationStatus -> {
            // The flag is cleared only inside the SDK callback, so the banner stays hidden on this
            // first visit and is loaded on later visits.
            if (isFirstLaunch) {
                //hide ads
                adView.setVisibility(View.GONE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstLaunch", false);
                editor.apply();
            } else {
                BannerAds.load(adView);
            }
        });


        // This must match InputMethodInfo.getId(), which uses the short component form
        // package/.Class for a service inside the app package.
        imeId = getPackageName() + "/.ArabicSimple";
        Log.d("myInputMethodId ",imeId);

        backLayout.setOnClickListener(this::onBackClicked);

        // The callback is registered with this activity as owner and created enabled, so system
        // back comes here instead of the default finish; it does the same as onBackClicked.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent i = new Intent(KeyboardSetting.this, MainActivity.class);
                i.putExtra("origin", "normalback");
                // If MainActivity is already in the task, CLEAR_TOP removes the activities above
                // it, so repeated round trips do not keep growing the back stack.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();

            }
        });

        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Checks once after 500 ms and then restarts the poll, so a setting that changes some
            // time after the return is still picked up within about ten seconds.
            new Handler().postDelayed(this::checkKeyboardStatus, 500);
            startPolling();
        });

        enableIcon.setOnClickListener(this::openInputSettings);
        selectIcon.setOnClickListener(this::showInputMethodPicker);

        // Check immediately
        checkKeyboardStatus();
    }

    private void onBackClicked(View view) {

        Intent i = new Intent(KeyboardSetting.this, MainActivity.class);
        i.putExtra("origin", "normalback");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(this::checkKeyboardStatus, 500);
        startPolling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPolling();
    }

    private void openInputSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        settingsLauncher.launch(intent);
    }
    private void showInputMethodPicker(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The picker is a system dialog that returns nothing here, so the poll is started to
            // notice the user's choice.
            imm.showInputMethodPicker();
            startPolling();
        }
    }

    private void checkKeyboardStatus() {
        // Both reads are synchronous lookups; this method is reached on the main thread, where
        // runOnUiThread runs the icon update at once.
        boolean isEnabled = isInputMethodEnabled(imeId);
        boolean isActive = isDefaultInputMethod(imeId);

        // Update UI on main thread
        runOnUiThread(() -> {
            updateIcons(isEnabled, isActive);
        });
    }
    private boolean isInputMethodEnabled(String imeId) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            List<InputMethodInfo> enabledMethods = imm.getEnabledInputMethodList();
            for (InputMethodInfo method : enabledMethods) {
                if (method.getId().equals(imeId)) return true;
            }
        }
        return false;
    }
    private boolean isDefaultInputMethod(String imeId) {
        String currentDefault = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // The null check covers the case where no default input method is set; otherwise the
        // stored id must equal imeId exactly.
        return currentDefault != null && currentDefault.equals(imeId);
    }
    private void updateIcons(boolean isEnabled, boolean isActive) {

        enableIcon.setImageResource(isEnabled ? Drawables.ic_enable_on : Drawables.ic_enable_off);

        selectIcon.setImageResource(isActive ? Drawables.ic_select_on : Drawables.ic_select_off);

        // Polling ends once both steps hold. The keyboardSetupComplete flag makes the jump to
        // MainActivity happen only the first time, so later visits just show both icons on.
        if (isEnabled && isActive) {
            stopPolling();
            // Check if we should navigate to Main
            SharedPreferences pref = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
            boolean setupComplete = pref.getBoolean("keyboardSetupComplete", false);
            if (!setupComplete) {
                // The flag is written before navigation is scheduled, so a later check during the
                // 500 ms delay cannot schedule a second navigation.
                pref.edit().putBoolean("keyboardSetupComplete", true).apply();
                // Short delay before navigation
                new Handler().postDelayed(this::openMainAfterSetup, 500);
            }
        }
    }

    private void openMainAfterSetup() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("origin", "firstlaunch");
        startActivity(intent);
        finish(); // Close this activity
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so polled
     * checks run there and can touch views.
     */
    private final Handler handler = new Handler();
    private int pollCount = 0;
    private final int MAX_POLL_COUNT = 10;

    /**
     * Trace: startPolling posts the first run at 1 s, and each run increments pollCount and
     * re-posts itself. Checks therefore happen at 1 s through 10 s, and the run at 11 s sees
     * pollCount 10 and stops without re-posting.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (pollCount >= MAX_POLL_COUNT) return;
            pollCount++;
            checkKeyboardStatus();
            handler.postDelayed(this, 1000); // Check every 1 second
        }
    };

    private void startPolling() {
        // Removing any pending run first keeps a single chain alive; without it, repeated starts
        // would stack chains and multiply the checks per second.
        stopPolling();
        pollCount = 0;
        handler.postDelayed(pollRunnable, 1000);
    }

    private void stopPolling() {
        // Called from onPause so no checks run while the screen is hidden; onResume then starts a
        // fresh ten-check cycle.
        handler.removeCallbacks(pollRunnable);
    }

}
