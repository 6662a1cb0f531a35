/*
 * Shows the language list in a vertical RecyclerView and loads a banner ad into adView once the
 * Mobile Ads SDK reports that initialization is done. onCreate sets up everything in one pass: the
 * layout, the ad, the list, the adapter and the back row. The back row hands off to the back-press
 * dispatcher.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import adapters.LanguageAdapter;

import ads.BannerAds;

import resources.Ids;
import resources.Layouts;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sytalia.arabic.keyboard.speak.translate.utility.LocaleHelper;

import language.LanguageCatalog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every entry from LanguageCatalog.getLanguages(). An optional "who" extra is passed on to the adapter.
 */
public class ChooseLanguageActivity extends AppCompatActivity {
    private AdView adView;
    List languages;
    RecyclerView recyclerView;
    LanguageAdapter adapter;
    LinearLayout backLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The incoming context goes through LocaleHelper.setLocale before it is attached, so that
        // call happens ahead of any resource lookup in onCreate.
        LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newBase);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_choose_language);
        adView = findViewById(Ids.adView);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // This runs from the SDK's completion callback, so the banner request is never
                // sent before initialization finishes.
                BannerAds.load(adView);
            }
        });

        // This empty list is replaced a few lines below by LanguageCatalog.getLanguages().
        languages = new ArrayList<>();
        recyclerView = findViewById(Ids.languageRecyclerView);
        backLayout   = findViewById(Ids.backLayout);

        // Declares that the list's own size does not change with its content, which lets
        // RecyclerView skip full relayouts when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        languages = LanguageCatalog.getLanguages();
        if(getIntent().hasExtra("who")) {
            // If the extra exists but holds something other than a String, getString yields null,
            // and that null reaches the three-argument adapter constructor.
            String who = getIntent().getExtras().getString("who");
            adapter = new LanguageAdapter(this, languages, who);
        }else{
            adapter = new LanguageAdapter(this, languages);
        }
        recyclerView.setAdapter(adapter);

        backLayout.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {

        // Going through the dispatcher lets any registered back callbacks run first; with none,
        // the activity finishes as it would on a system back press.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
