/*
 * Runs the splash screen. With a Wi-Fi, cellular or Ethernet network it initializes the Mobile Ads
 * SDK, checks Play for an immediate update, and makes sure the Arabic and English translation
 * models are on the device; without one it offers Reload or Exit. Banner and interstitial are
 * requested only after the SDK reports initialization. The Start button is made visible once the
 * interstitial load answers, whether it succeeds or fails. Clicking Start passes the first-launch
 * flag and preferences, read once in onCreate, to an AdDismissCallback, which opens the next
 * screen and finishes this one whether or not an ad is shown.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.developer.kalert.KAlertDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import resources.Ids;
import resources.Layouts;
import resources.Strings;

public class SplashScreenActivity extends Activity {

    private AdView bannerAdView;
    /**
     * Package-private so AdDismissCallback can clear it; null means no ad loaded, the load failed,
     * or the ad was already used.
     */
    InterstitialAd interstitialAd;
    private ShimmerFrameLayout shimmerLayout;
    private Button startButton;
    private AppUpdateManager appUpdateManager;

    private static void onLanguagePackDownloaded(Void result) {
        Log.d("Languages", "language pack downloaded successfully");
    }

    /**
     * The clicked view is not used; the flag and preferences are the values captured in onCreate.
     */
    private void onStartClicked(boolean isFirstLaunch, SharedPreferences preferences, View view) {
        AdDismissCallback callback = new AdDismissCallback(this, isFirstLaunch, preferences);
        if (interstitialAd == null) {
            // No ad loaded: the next screen opens as when an ad cannot be shown.
            callback.onAdFailedToShowFullScreenContent(null);
            return;
        }
        // The callback must be set before show so that dismissal or a show failure leads on to the
        // next screen.
        interstitialAd.setFullScreenContentCallback(callback);
        interstitialAd.show(this);
    }

    private static void onLanguageDownloadFailed(Exception e) {
        Log.d("Languages", "Failed to download");
        e.printStackTrace();
    }

    /**
     * Reruns the whole start sequence, so the network is checked again and this dialog reappears
     * if it is still missing.
     */
    private void onReloadClicked(KAlertDialog dialog) {
        dialog.dismissWithAnimation();
        startInitialization();
    }

    private void onExitClicked(KAlertDialog dialog) {
        dialog.dismissWithAnimation();
        finish();
    }

    private void showNoInternetDialog() {
        new KAlertDialog(this, 1)
                .setTitleText("No Internet")
                .setContentText("Please check your connection and try again.")
                .setConfirmText("Reload")
                .setCancelText("Exit")
                .showCancelButton(true)
                .setConfirmClickListener(this::onReloadClicked)
                .setCancelClickListener(this::onExitClicked)
                .show();
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdLoaded() {
                // Hide the loading placeholder and show the banner
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Asks the model manager whether the model is already stored, and on a false result starts a
     * download; the Arabic and English checks run independently.
     */
    private void checkLanguagePack(String languageCode) {
        RemoteModelManager modelManager = RemoteModelManager.getInstance();
        TranslateRemoteModel.Builder modelBuilder = new TranslateRemoteModel.Builder(languageCode);

        modelManager.isModelDownloaded(modelBuilder.build())
                .addOnSuccessListener(result -> onPackCheckResult(languageCode, result))
                .addOnFailureListener(e -> onPackCheckFailed(e));
    }

    /**
     * A successful lookup goes to startUpdateFlow, which acts only on an allowed immediate update;
     * a failed lookup is just logged, and the splash screen carries on.
     */
    private void checkForUpdates() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(result -> startUpdateFlow(result))
                .addOnFailureListener(SplashScreenActivity::onUpdateCheckFailed);
    }

    // Check if internet is available before initializing other features
    private void startInitialization() {
        // Only the network test runs at once; ads, update check and model checks all answer later
        // through callbacks.
        if (isNetworkAvailable(this)) {
            // Initialize MobileAds and load ads
            MobileAds.initialize(this, status -> onMobileAdsInitialized(status));

            //Initialize App Update
            checkForUpdates();

            //Check language packs
            checkLanguagePack("ar");
            checkLanguagePack("en");
        } else {
            // No internet, show dialog to check connection
            showNoInternetDialog();
        }
    }

    /**
     * Builds a translator from the given language to English, downloads its model if it is not
     * present, and closes the translator once the task completes.
     */
    private void downloadLanguagePack(String languageCode) {
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(languageCode)
                                .setTargetLanguage("en")
                                .build());
        // No Wi-Fi or charging requirement is set, so the download may use any connection.
        DownloadConditions downloadConditions = new DownloadConditions.Builder()
                .build();

        translator.downloadModelIfNeeded(downloadConditions)
                .addOnSuccessListener(result -> onLanguagePackDownloaded(result))
                .addOnFailureListener(SplashScreenActivity::onLanguageDownloadFailed)
                .addOnCompleteListener(task -> translator.close());
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getResources().getString(Strings.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Start is offered once the load has answered; the click handler shows
                        // this ad.
                        SplashScreenActivity.this.interstitialAd = ad;
                        startButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Cleared so that onStartClicked takes its no-ad path.
                        SplashScreenActivity.this.interstitialAd = null;
                        // Without an ad, Start still goes on to the next screen.
                        startButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Reports true only when the active network has a Wi-Fi, cellular or Ethernet transport; with
     * no active network the capabilities come back null and the result is false. Only the
     * transport is checked, not whether the network actually reaches the internet.
     */
    private boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Disable back functionality
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_splash_screen);

        bannerAdView = findViewById(Ids.ad_view);
        startButton = findViewById(Ids.start_button);
        this.appUpdateManager = AppUpdateManagerFactory.create(this);

        startInitialization();

        shimmerLayout = findViewById(Ids.shimmer_layout);
        shimmerLayout.startShimmer();

        SharedPreferences preferences = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        // Defaults to true, so an install with no stored value counts as a first launch; it is
        // read once, so a change made later does not affect this instance.
        boolean isFirstLaunch = preferences.getBoolean("isFirstLaunch", true);

        startButton.setOnClickListener(view -> onStartClicked(isFirstLaunch, preferences, view));
    }

    private void onPackCheckResult(String languageCode, Boolean alreadyDownloaded) {
        // The Boolean from the model manager is unboxed here.
        if (!alreadyDownloaded) {
            downloadLanguagePack(languageCode);
        } else {
            Log.d("Languages", "pack already downloaded");
        }
    }

    private static void onPackCheckFailed(Exception e) {
        Log.d("Languages", "Failed to check");
        e.printStackTrace();
    }

    private void startUpdateFlow(AppUpdateInfo info) {
        // Nothing happens when no update is available or only a flexible update is allowed; the
        // splash flow continues as normal.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlow(
                        info,
                        this,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                );
            } catch (Exception e) {
                // Exceptions thrown while starting the flow are only logged, so the splash screen
                // stays usable.
                Log.e("Update", "Error starting update flow: " + e.getMessage());
            }
        }
    }

    private static void onUpdateCheckFailed(Exception e) {
        Log.e("Update", "Failed to check for updates: " + e.getMessage());
    }

    /**
     * The initialization status is not inspected; both ads are requested as soon as the callback
     * arrives.
     */
    private void onMobileAdsInitialized(InitializationStatus status) {
        // Load banner ad and interstitial ad when the SDK is initialized
        loadBannerAd();
        loadInterstitialAd();
    }
}
