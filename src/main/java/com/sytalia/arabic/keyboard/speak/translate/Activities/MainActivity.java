/*
 * Home screen with a navigation drawer and five image buttons that open the app's other screens.
 * Mobile Ads is initialized first, and its callback loads the banner and an interstitial. The
 * interstitial field is shared by the keyboard-setting, themes and translation handlers: each
 * shows a ready ad first and navigates from its callbacks, clears the field, and onResume loads a
 * new ad. The back press is intercepted to show a rate dialog. An in-app review is requested when
 * the "origin" extra holds one of four values.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ads.BannerAds;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.sytalia.arabic.keyboard.speak.translate.ArabicPreferenceActivity;
import com.sytalia.arabic.keyboard.speak.translate.utility.LocaleHelper;

import java.util.Objects;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {


    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private DrawerLayout drawerLayout;
    /**
     * Null whenever no ad is ready. The load callback sets it, and it is reset to null after an ad
     * is dismissed or fails to show, so a shown ad is never reused.
     */
    InterstitialAd interstitialAd;
    Context context;
    ImageView headerImage;
    private AdView adView;
    /**
     * Counts completed review flows in this activity instance; requestInAppReview starts a flow
     * only while it is 0.
     */
    int reviewCount = 0;
    /**
     * Starts as "main" and is replaced by the "origin" extra when present; onCreate compares it,
     * ignoring case, to decide whether to request a review.
     */
    private String launchOrigin = "main";
    private NavigationView navigationView;

    /**
     * The result arrives asynchronously, so interstitialAd keeps its previous value until a
     * callback runs. Called from onAdInitialized and again on every onResume.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(Strings.interstitial_ad_unit), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // With no ad, the click handlers fall back to opening their screens directly.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                setInterstitialAd(loadedAd);
            }

            // The qualified this is needed because the parameter shadows the activity field of the
            // same name.
            public void setInterstitialAd(InterstitialAd interstitialAd) {
                MainActivity.this.interstitialAd = interstitialAd;
            }
        });
    }


    /**
     * Runs when Mobile Ads initialization completes, so the first banner and interstitial loads
     * wait for the SDK.
     */
    private void onAdInitialized(InitializationStatus initializationStatus) {
        BannerAds.load(adView);
        loadInterstitialAd();
    }

    /**
     * Hides the keyboard, acts on the selected id, then closes the drawer. Unknown ids only close
     * it. Returning true for every item tells NavigationView to accept the selection.
     */
    private boolean handleNavigationItem(MenuItem menuItem) {
        hideKeyboard(this);
        int id = menuItem.getItemId();
        if (id == Ids.nav_home) {
            navigationView.setCheckedItem(Ids.nav_home);
        } else if (id == Ids.nav_language) {
            startActivity(new Intent(MainActivity.this, LanguageSelectionActivity.class));
        } else if (id == Ids.nav_settings) {
            Intent intent = new Intent(this, ArabicPreferenceActivity.class);
            // Opens settings the same way as the preferences button, with request code 0.
            startActivityForResult(intent, 0);
        } else if (id == Ids.nav_permission) {
            startActivity(new Intent(MainActivity.this, PermissionActivity.class));
            navigationView.setCheckedItem(Ids.nav_permission);
        } else if (id == Ids.nav_share) {
            try {
                // Builds a plain-text share whose subject comes from resources and whose message
                // ends with the app's store link built from the package name. Any exception is
                // shown as a toast instead of crashing.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(Strings.share_subject));
                String shareMessage = "I am using this Arabic keyboard. Hope you will also like this application" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "choose one"));

            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            navigationView.setCheckedItem(Ids.nav_share);
        } else if (id == Ids.nav_rate) {
            // The market: scheme is tried first; if no app handles it, ActivityNotFoundException
            // triggers the web-address fallback. NO_HISTORY keeps the store screen out of history,
            // and MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate task.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            navigationView.setCheckedItem(Ids.nav_rate);
        }

        // Runs for every item, so the drawer also closes after starting another screen.
        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * If an interstitial is ready, it is shown first, and KeyboardSetting opens only from its
     * dismiss or failed-to-show callback. Otherwise the screen opens at once.
     */
    private void onKeyboardSettingClick(View clickedView) {
        hideKeyboard(this);
        if (interstitialAd != null) {
            // The callback must be set before show(), because it is the only thing that continues
            // on to the next screen.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    startActivity(new Intent(MainActivity.this, KeyboardSetting.class));
                }

                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    startActivity(new Intent(MainActivity.this, KeyboardSetting.class));
                }
            });
            interstitialAd.show(this);
        } else {
            startActivity(new Intent(this, KeyboardSetting.class));
        }
    }

    /**
     * Opens preferences without an ad. The activity argument serves only as the Intent's context.
     */
    private void onPreferencesClick(Activity activity, View clickedView) {
        hideKeyboard(MainActivity.this);
        Intent intent = new Intent(activity, ArabicPreferenceActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Same ad-then-navigate pattern as onKeyboardSettingClick, targeting ThemesActivity.
     */
    private void onThemesClick(View clickedView) {
        hideKeyboard(this);
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    startActivity(new Intent(MainActivity.this, ThemesActivity.class));
                }

                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    startActivity(new Intent(MainActivity.this, ThemesActivity.class));
                }
            });
            interstitialAd.show(this);
        } else {
            startActivity(new Intent(this, ThemesActivity.class));
        }
    }

    /**
     * Same ad-then-navigate pattern as onKeyboardSettingClick, targeting TranslationActivity.
     */
    private void onTranslationClick(View clickedView) {
        hideKeyboard(this);
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    startActivity(new Intent(MainActivity.this, TranslationActivity.class));
                }

                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    startActivity(new Intent(MainActivity.this, TranslationActivity.class));
                }
            });
            interstitialAd.show(this);
        } else {
            startActivity(new Intent(this, TranslationActivity.class));
        }
    }

    /**
     * Like the drawer's language item, this path shows no interstitial.
     */
    private void onLanguageClick(View clickedView) {
        hideKeyboard(MainActivity.this);
        startActivity(new Intent(MainActivity.this, LanguageSelectionActivity.class));
    }

    /**
     * Runs on any completion of the launch task, success or failure, so even one attempt blocks
     * further requests in this instance.
     */
    private void onReviewFlowCompleted(Task<Void> completeTask) {
        this.reviewCount = this.reviewCount + 1;
    }

    /**
     * Second review step. On success it launches the review UI with the obtained ReviewInfo. On
     * failure it logs the error code only for a ReviewException; other failures are dropped
     * silently.
     */
    private void onReviewInfoReady(ReviewManager reviewManager, Task<ReviewInfo> taskResult) {
        if (taskResult.isSuccessful()) {
            ReviewInfo reviewInfo = taskResult.getResult();
            Task<Void> launchFlowTask = reviewManager.launchReviewFlow(this, reviewInfo);
            launchFlowTask.addOnCompleteListener(task -> onReviewFlowCompleted(task));
        } else {
            Exception exception = taskResult.getException();
            if (exception instanceof ReviewException) {
                ReviewException reviewException = (ReviewException) exception;
                Log.e("InAppReview", "Review error code: " + reviewException.getErrorCode());
            }
        }
    }

    /**
     * First review step: asks for a ReviewInfo asynchronously and continues in onReviewInfoReady.
     * Example: a fresh instance opened with origin "firstlaunch" has reviewCount 0, so a request
     * is made; after one flow completes, reviewCount is 1 and only the log line runs.
     */
    private void requestInAppReview() {
        if (this.reviewCount < 1) {
            ReviewManager reviewManager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> reviewInfoTask = reviewManager.requestReviewFlow();
            reviewInfoTask.addOnCompleteListener(task -> onReviewInfoReady(reviewManager, task));
        } else {
            Log.e("InAppReview_Counter", "Already Performed by this user");
        }
    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the soft keyboard for that view's
     * window and clears the focus. Called before each navigation and when the drawer opens.
     */
    public void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            currentFocus.clearFocus();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper.setLocale runs on the new base context before the superclass attaches it,
        // so any change it makes is in place before resources are read.
        LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_main);
        // Only a present extra replaces "main". If the extra's value is null, the equalsIgnoreCase
        // calls on the literals return false, so no review is requested.
        if (getIntent().hasExtra("origin")) {
            this.launchOrigin = getIntent().getStringExtra("origin");
        }

        adView = findViewById(Ids.ad_view);
        // Opens the default shared-preferences file by its name in private mode.
        prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.context = this;

        // Ad loading is deferred to the initialization callback.
        MobileAds.initialize(this, initializationStatus -> onAdInitialized(initializationStatus));

        Toolbar toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);

        this.navigationView = findViewById(Ids.nav_view);

        drawerLayout = findViewById(Ids.drawer_layout);

        // The override adds a keyboard hide on top of the base onDrawerOpened behaviour.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, Strings.drawer_open, Strings.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyboard(MainActivity.this);
            }
        };

        // Registering the toggle as a drawer listener keeps its state in step with drawer slides;
        // syncState then matches it to the drawer's current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // requireNonNull fails fast if setSupportActionBar installed no bar. The home button then
        // shows the menu icon, and its presses reach onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(Drawables.ic_menu);

        navigationView.setNavigationItemSelectedListener(item -> handleNavigationItem(item));

        headerImage = findViewById(Ids.header_image);

        // Each of the five buttons delegates to its own handler. Only keyboard setting, themes and
        // translation may show an interstitial first.
        ImageView keyboardSettingButton = findViewById(Ids.keyboard_setting);
        keyboardSettingButton.setOnClickListener(v -> onKeyboardSettingClick(v));

        ImageView preferencesButton = findViewById(Ids.preferences);
        preferencesButton.setOnClickListener(v -> onPreferencesClick(MainActivity.this, v));

        ImageView themesButton = findViewById(Ids.themes);
        themesButton.setOnClickListener(v -> onThemesClick(v));

        ImageView translationButton = findViewById(Ids.translation);
        translationButton.setOnClickListener(v -> onTranslationClick(v));

        ImageView languageButton = findViewById(Ids.language);
        languageButton.setOnClickListener(v -> onLanguageClick(v));

        // Registered with this activity as owner. Its handleOnBackPressed() builds and shows the rate prompt.
        this.getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    // Empty: the dialog closes by itself after a button press, so the user stays
                    // on the home screen.
                    private static void onRateLater(DialogInterface dialog, int id) {
                    }

                    // Opens the store page (market: scheme, then the web fallback), then finishes
                    // this activity and calls the dispatcher's onBackPressed.
                    private void onRateNow(DialogInterface dialog, int id) {
                        String packageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        finish();
                        MainActivity.this.getOnBackPressedDispatcher().onBackPressed();
                    }

                    // Finishes the activity without opening the store.
                    private void onExitApp(DialogInterface dialog, int id) {
                        finish();
                    }

                    // Every back press shows this dialog instead of the default back navigation.
                    // Because setCancelable(false) is set, only one of the three buttons can close
                    // it.
                    public void handleOnBackPressed() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Rate This App").setMessage("Hi take a minute to rate this app and help support to improve more new features").setCancelable(false)
                                .setPositiveButton("Rate Now", (dialog, which) -> onRateNow(dialog, which))
                                .setNegativeButton("No,Thanks", (dialog, which) -> onRateLater(dialog, which))
                                .setNeutralButton("Exit App", (dialog, which) -> onExitApp(dialog, which));
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });

        //---- in app review ----
        if (("firstlaunch".equalsIgnoreCase(this.launchOrigin))
                || ("normalback".equalsIgnoreCase(this.launchOrigin))
                || ("languageselect".equalsIgnoreCase(this.launchOrigin))
                || ("traslationback".equalsIgnoreCase(this.launchOrigin))
        ) {
            // Reached only for the four listed origin values; the default "main" and any other
            // value skip the review request.
            this.requestInAppReview();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button opens or closes the drawer on the start edge; other items go to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            // Both branches return true, so the home press never reaches the superclass.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reloads an interstitial on each resume, so an ad used before leaving is replaced on return.
     * It re-checks Home because other drawer items get checked when selected.
     */
    protected void onResume() {
        super.onResume();
        loadInterstitialAd();
        this.navigationView.setCheckedItem(Ids.nav_home);
    }


}
