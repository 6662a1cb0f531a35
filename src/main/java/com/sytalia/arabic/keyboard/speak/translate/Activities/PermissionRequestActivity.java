/*
 * Activity that requests the single runtime permission named by the "permission" string extra as
 * soon as it is created, without setting a layout. On a grant it starts the ArabicSimple service
 * with the START_VOICE_INPUT action; on a denial it shows a toast. Either way it then finishes.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.sytalia.arabic.keyboard.speak.translate.ArabicSimple;
import com.sytalia.arabic.keyboard.speak.translate.utility.LocaleHelper;

public class PermissionRequestActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passed through unchecked; later, only the first grant result is examined.
        String permission = getIntent().getStringExtra("permission");

        // Request code 124 matches the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{permission},
                124);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Results with any other request code are ignored, and the activity stays open.
        if (requestCode == 124) {

            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent voiceInputIntent = new Intent(
                        PermissionRequestActivity.this,
                        ArabicSimple.class);

                voiceInputIntent.setAction("START_VOICE_INPUT");
                // Sent with startService, so ArabicSimple receives it as a service start command.
                startService(voiceInputIntent);
            } else {
                Toast.makeText(this, "Microphone permission denied", Toast.LENGTH_SHORT).show();
            }

            // Finishes after both the grant and the denial branches.
            finish();
        }
    }
}
