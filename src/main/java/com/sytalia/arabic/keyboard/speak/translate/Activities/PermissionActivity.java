/*
 * Screen that asks for the microphone (RECORD_AUDIO) permission. On open it shows whether the
 * permission is already granted. The button requests the permission unless it is granted already.
 * A grant sends the user to KeyboardSetting the first time (tracked by keyboardSetupDone in
 * MyPREFERENCES) and to MainActivity afterwards, then finishes this screen. A banner ad is hidden
 * on the first launch, recorded by isFirstLaunch in the same file, and loaded on later launches.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ads.BannerAds;
import resources.Ids;
import resources.Layouts;
import resources.Strings;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sytalia.arabic.keyboard.speak.translate.utility.LocaleHelper;

public class PermissionActivity extends androidx.appcompat.app.AppCompatActivity {

    private Button permissionButton;
    /**
     * Set true by updatePermissionState or by a granted request result, and never reset to false
     * here.
     */
    private boolean permissionGranted = false;
    private AdView adView;
    private ImageView checkIcon;
    private TextView descriptionText;

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_permission);

        // isFirstLaunch is true when the key has never been written.
        SharedPreferences prefs = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        boolean isFirstLaunch = prefs.getBoolean("isFirstLaunch", true);

        adView = findViewById(Ids.ad_view);
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                // The value read before initialization decides this open. The first launch hides
                // the banner and writes false, so later opens load it.
                if (isFirstLaunch) {
                    adView.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isFirstLaunch", false);
                    editor.apply();
                } else {
                    BannerAds.load(adView);
                }
            }
        });

        descriptionText = findViewById(Ids.description_text);
        // The justification API exists only from API 26 (O) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            descriptionText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        checkIcon = findViewById(Ids.check_icon);
        permissionButton = findViewById(Ids.permission_button);

        // Runs before the listeners are attached, so the button already shows the enabled text
        // when the permission was granted earlier.
        updatePermissionState();

        permissionButton.setOnClickListener(v -> {
            onGrantClick(v);
        });

        findViewById(Ids.close_button).setOnClickListener(v -> {
            onCloseClick(v);
        });
    }

    /**
     * Only moves the UI toward the granted state. When the permission is not granted, the layout's
     * own icon visibility and text stay as they are.
     */
    private void updatePermissionState() {
        int permissionGrantResult = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
        if (permissionGrantResult == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
            checkIcon.setVisibility(View.VISIBLE);
            permissionButton.setText(Strings.permission_enabled);
        }
    }

    /**
     * Shows a toast instead of requesting again once the permission is granted.
     */
    private void onGrantClick(View view) {
        if (permissionGranted) {
            Toast.makeText(this, "Microphone permission is already enabled", Toast.LENGTH_SHORT).show();
            return;
        }
        requestMicPermission();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void requestMicPermission() {
        // Request code 1001 ties the answer to the check in onRequestPermissionsResult.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // An empty results array, as after an interrupted request, is handled like a denial
            // and shows the denied toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                checkIcon.setVisibility(View.VISIBLE);
                permissionButton.setText(Strings.permission_enabled);

                SharedPreferences sharedPref = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
                // keyboardSetupDone defaults to false, so isFirstTime stays true until the flag is
                // written after the first grant.
                boolean isFirstTime = !sharedPref.getBoolean("keyboardSetupDone", false);

                if (isFirstTime) {
                    startActivity(new Intent(this, KeyboardSetting.class));
                    // apply() writes the flag asynchronously, after KeyboardSetting has been
                    // started.
                    sharedPref.edit().putBoolean("keyboardSetupDone", true).apply();
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                // Finishes only on a grant; after a denial the screen stays open so the user can
                // try again.
                finish();
                return;
            }
            Toast.makeText(this, "Microphone permission denied", Toast.LENGTH_SHORT).show();
        }
    }
}
