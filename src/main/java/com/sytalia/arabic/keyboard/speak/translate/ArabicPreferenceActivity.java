/*
 * Inflates the preference screen from R.xml.preferences. PreferenceActivity reads and writes each
 * entry's value under its key in the default shared preferences.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The keyboard's settings: switches in the default shared preferences that ArabicSimple reads. */
public class ArabicPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
