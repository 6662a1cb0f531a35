/*
 * Lets the user pick the app's display language from AppLanguages.getAll() and confirm it with a
 * continue button. The adapter reports a pick through onLanguageSelected, which stores the code
 * and enables the button. Continuing saves the code under app_language, switches the process
 * locale and this activity's resources, then opens the next screen as a new task. The first
 * completed pass goes to PermissionActivity and marks isFirstRunComplete; later passes go to
 * MainActivity with origin "languageselect".
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.initialization.InitializationStatus;

import adapters.AppLanguageAdapter;

import ads.BannerAds;

import resources.Ids;
import resources.Layouts;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sytalia.arabic.keyboard.speak.translate.utility.LocaleHelper;

import data.AppLanguage;
import data.AppLanguages;

import java.util.List;
import java.util.Locale;

public class LanguageSelectionActivity extends AppCompatActivity {
    RecyclerView languageList;
    Button continueButton;
    LinearLayout backLayout;
    private AdView adView;
    /**
     * This stays null until the adapter reports a pick, and onContinueClicked does nothing while
     * it is null.
     */
    String selectedLanguage = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_language_selection);
        adView = findViewById(Ids.adView);

        MobileAds.initialize(this, this::loadAd);

        languageList = findViewById(Ids.languageList);
        continueButton = findViewById(Ids.continueButton);
        backLayout = findViewById(Ids.backLayout);

        SharedPreferences prefs = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        // With nothing saved yet, the adapter is given an empty string as the saved code.
        String savedLang = prefs.getString("app_language", "");

        List<AppLanguage> languages = AppLanguages.getAll();
        AppLanguageAdapter adapter = new AppLanguageAdapter(languages, savedLang, this::onLanguageSelected);

        languageList.setLayoutManager(new LinearLayoutManager(this));
        languageList.setAdapter(adapter);
        backLayout.setOnClickListener(this::onBackClicked);

        continueButton.setOnClickListener(this::onContinueClicked);
    }


    private void onBackClicked(View view) {

        getOnBackPressedDispatcher().onBackPressed();
    }

    private void loadAd(InitializationStatus status) {
        BannerAds.load(adView);
    }

    private void onContinueClicked(View view) {
        if (selectedLanguage != null) {
            // Saving comes first so the choice persists even though the new task replaces this
            // screen.
            saveLanguage(selectedLanguage);
            applyLocale(selectedLanguage);
            openNextScreen();
        }
    }
    private void onLanguageSelected(AppLanguage language) {
        selectedLanguage  = language.getCode();
        continueButton.setEnabled(true);
    }

    private void applyLocale(String langCode) {
        // For example, the code "ar" gives a Locale with language ar and no country; it becomes
        // the JVM default and the configuration locale of this activity's resources.
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
    private void saveLanguage(String languageCode) {
        SharedPreferences prefs = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        prefs.edit().putString("app_language", languageCode).apply();
    }
    private void openNextScreen() {
        Intent intent;
        SharedPreferences prefs = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);

        if(!prefs.getBoolean("isFirstRunComplete",false)) {
            intent = new Intent(this, PermissionActivity.class);
            // The flag is written when the permission screen is chosen, so only the first continue
            // routes there.
            prefs.edit().putBoolean("isFirstRunComplete",true).apply();
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("origin","languageselect");
        }

        // CLEAR_TASK together with NEW_TASK empties the current task before starting the target,
        // which removes this activity without a finish call and leaves nothing to go back to.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
