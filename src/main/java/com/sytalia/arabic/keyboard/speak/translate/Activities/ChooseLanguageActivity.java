package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import F1.b_2;
import F1.c_2;

import adapters.LanguageAdapter;

import ads.BannerAdHelper;

import common.Ids;
import common.Layouts;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sytalia.arabic.keyboard.speak.translate.utility.LocaleHelper;

import data.Languages;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every entry from Languages.getAll(). An optional "who" extra is passed on to the adapter.
 */
public class ChooseLanguageActivity extends AppCompatActivity {
    private AdView adView;
    List languages;
    RecyclerView recyclerView;
    LanguageAdapter adapter;
    LinearLayout backLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newBase);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_choose_language);
        adView = findViewById(Ids.adView);
        MobileAds.a(this, new c_2() {
            @Override
            public void a(b_2 initializationStatus) {
                // The banner is loaded only from inside this callback.
                BannerAdHelper.loadBanner(adView);
            }
        });

        // This empty list is replaced a few lines below by Languages.getAll().
        languages = new ArrayList<>();
        recyclerView = findViewById(Ids.languageRecyclerView);
        backLayout   = findViewById(Ids.backLayout);

        // Lets RecyclerView skip re-measuring itself when items change. The list's own size must
        // not depend on how many items it holds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        languages = Languages.getAll();
        // The three-argument adapter is used only when the extra exists. If the key holds a
        // non-string value, getString gives null.
        if(getIntent().hasExtra("who")) {
            String who = getIntent().getExtras().getString("who");
            adapter = new LanguageAdapter(this, languages, who);
        }else{
            adapter = new LanguageAdapter(this, languages);
        }
        recyclerView.setAdapter(adapter);

        backLayout.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View $ignore) {

        b().k();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
