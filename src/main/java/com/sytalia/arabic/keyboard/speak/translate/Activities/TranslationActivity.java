/*
 * Translates text that the user types or speaks between two languages, using on-device ML Kit
 * translation models, and can read the result aloud or copy it. The chosen pair lives in shared
 * preferences under code1/lang1/src1 for the source and code2/lang2/src2 for the target. onCreate
 * stores any choice handed in by the language picker, seeds Arabic-to-English defaults on first
 * run, and paints labels and flags from those keys. A translate press runs checkModelAndTranslate,
 * then downloadModel, then translateText, then showTranslation, each started from the previous
 * task's success listener, and an offline check first diverts to a retry dialog. Text-to-speech
 * starts in onCreate, the speech recognizer is built on the first mic press, and both are released
 * in onDestroy.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import ads.BannerAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import resources.Ids;
import resources.Layouts;
import resources.Strings;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.developer.kalert.KAlertDialog;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import loading.LoadingSprite;

public class TranslationActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Name of the preferences file that holds the language pair. preferencesName below holds the
     * same string, so both fields open the same file and every reader and writer here sees the
     * same six keys.
     */
    private static final String PREFERENCES = "MyPREFERENCES";
    private TextInputEditText inputEditText;
    private TextView labelText;
    private TextView helperText;
    private TextView translateButton;
    private LinearLayout resultLayout;
    private TextInputLayout inputLayout;

    private TextView titleLabel;
    LinearLayout lang1Layout, lang2Layout;
    private TextView sourceText;
    SpinKitView loadingSpinner;
    LinearLayout sourceContainer, targetContainer;
    private ImageView copyButton, swapButton, speakButton, micButton;
    private LinearLayout idleLayout, listeningLayout;

    private SharedPreferences sharedPreferences;
    private LinearLayout backButton;
    ImageView sourceFlag, targetFlag;
    TextView lang1Text, lang2Text;

    private String preferencesName = "MyPREFERENCES";

    // Instance variables
    private TextToSpeech textToSpeech;
    SpeechRecognizer speechRecognizer;
    private Intent recognizerIntent;



    private boolean isListening = false;
    /**
     * Set to true only by the TextToSpeech init callback when it reports success. speak refuses to
     * run and shows a toast until then.
     */
    private boolean ttsReady = false;
    private String pendingText = "";
    /**
     * Overwritten from the stored code2 on every speak call, so the "en" default only matters
     * before the first call.
     */
    private String targetLanguageCode = "en";


    ImageView resultSourceFlag, resultTargetFlag;
    TextView resultLang1Text, resultLang2Text;


    /**
     * Used by the dialog's retry. It reopens the dialog while offline, and once online it resumes
     * the translation.
     */
    private void ensureInternet() {
        if (!isNetworkAvailable(this)) {
            showNoInternetDialog();
        } else {
            checkModelAndTranslate();
        }
    }

    /**
     * Asks the system to install text-to-speech voice data. If that start throws, it falls back to
     * the Play Store app, and then to the store web page in a browser.
     */
    private void launchTtsInstaller(String languageCode) {
        try {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

            // The intent is bound to the Google TTS package only when that package is present,
            // because an explicit package with no matching activity would make startActivity
            // throw.
            if (isPackageInstalled("com.google.android.tts")) {
                installIntent.setPackage("com.google.android.tts");
            }

            startActivity(installIntent);
            Toast.makeText(this, "Please install the language pack", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Log.e("TTS", "Couldn't launch TTS installer", e);


            // The market scheme needs a store app to handle it. If none can, the https link below
            // opens the same store page through a browser instead.
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.tts"));
                startActivity(marketIntent);
            } catch (Exception marketException) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
                startActivity(webIntent);
            }
        }
    }


    /**
     * Fills the top language labels and flag images from preferences. The branch depends on
     * whether the activity's intent carries a "data" extra from the picker, and both branches end
     * in the shared read below.
     */
    private void loadLanguagePrefs(Bundle extras) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);


        // Picker case: onCreate has already written the chosen slot, so the stored values are
        // simply shown here.
        if (getIntent().hasExtra("data")) {


            String lang1 = sharedPreferences.getString("lang1", null);
            lang1Text.setText(lang1);

            String lang2 = sharedPreferences.getString("lang2", null);
            String src1 = sharedPreferences.getString("src1", null);
            String src2 = sharedPreferences.getString("src2", null);


            lang2Text.setText(lang2);

            if (src1 != null) {
                // getIdentifier maps a stored name such as "saudiarabia" to a drawable id. A
                // result of 0 means there is no such drawable, so the current image is left
                // unchanged.
                int resId = getResources().getIdentifier(src1, "drawable", getPackageName());
                if (resId != 0) {
                    sourceFlag.setImageResource(resId);
                }
            }

            if (src2 != null) {
                int resId = getResources().getIdentifier(src2, "drawable", getPackageName());
                if (resId != 0) {
                    targetFlag.setImageResource(resId);
                }
            }

        } else {

            String lang1 = sharedPreferences.getString("lang1", null);

            // Only lang1 is tested. When it is absent, all six keys are seeded with the
            // Arabic-to-English default pair.
            if (lang1 == null) {


                SharedPreferences.Editor editorspref = sharedPreferences.edit();

                editorspref.putString("code1", "ar");
                editorspref.putString("lang1", "ARABIC");
                editorspref.putString("src1", "saudiarabia");

                editorspref.putString("code2", "en");
                editorspref.putString("lang2", "ENGLISH");
                editorspref.putString("src2", "unitedstates");

                editorspref.apply();
            }
        }


        // Runs on both branches. apply() updates the in-memory preferences at once, so on a fresh
        // install these reads already return "ARABIC" and "ENGLISH" from the seed above. The
        // defaults given here match that seed for the case where a key is missing.
        String lang1 = sharedPreferences.getString("lang1", "ARABIC");
        String lang2 = sharedPreferences.getString("lang2", "ENGLISH");
        String src1 = sharedPreferences.getString("src1", "saudiarabia");  // fallback to flag
        String src2 = sharedPreferences.getString("src2", "unitedstates");


        lang1Text.setText(lang1);
        lang2Text.setText(lang2);


        int resId1 = getResources().getIdentifier(src1, "drawable", getPackageName());
        if (resId1 != 0) {
            sourceFlag.setImageResource(resId1);
        }

        int resId2 = getResources().getIdentifier(src2, "drawable", getPackageName());
        if (resId2 != 0) {
            targetFlag.setImageResource(resId2);
        }
    }

    /**
     * Builds the recognizer and a listener that swaps the idle and listening layouts.
     * onReadyForSpeech shows the listening layout, and onEndOfSpeech, onError and onResults return
     * to idle. The recognition language comes from the device default locale, not from the chosen
     * source language.
     */
    private void setupSpeechRecognizer() {
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                    Log.d("Voice", "Ready for speech");

                    idleLayout.setVisibility(View.GONE);
                    listeningLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBeginningOfSpeech() {
                    Log.d("Voice", "Speech started");
                }

                @Override
                public void onRmsChanged(float rmsdB) {


                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                    Log.d("Voice", "Speech ended");

                    listeningLayout.setVisibility(View.GONE);
                    idleLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int error) {
                    Log.e("Voice", "Error code: " + error);
                    // Clearing the flag here lets the next mic press start a new session after a
                    // failed one.
                    isListening = false;

                    // Reset to idle state on error
                    listeningLayout.setVisibility(View.GONE);
                    idleLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResults(Bundle results) {
                    // Takes the first recognition candidate and replaces the whole input text with
                    // it instead of appending. A null or empty list leaves the input as it was.
                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (matches != null && !matches.isEmpty()) {
                        String recognizedText = matches.get(0);
                        Log.d("Voice", "Recognized: " + recognizedText);
                        inputEditText.setText(recognizedText);
                    }

                    isListening = false;


                    listeningLayout.setVisibility(View.GONE);
                    idleLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPartialResults(Bundle partialResults) {

                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });

            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // toLanguageTag gives a BCP 47 tag, for example "en-US" on a US-English device.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        } else {
            // On this branch speechRecognizer stays null, so every later mic press calls this
            // method again and shows the toast again.
            Toast.makeText(this, "Speech recognition not available", Toast.LENGTH_SHORT).show();


            listeningLayout.setVisibility(View.GONE);
            idleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when TextToSpeech initialization fails. It uses the same store fallback chain as
     * launchTtsInstaller, but it never binds the intent to a specific engine package.
     */
    private void installTtsData() {
        try {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            startActivity(installIntent);
        } catch (Exception e) {
            Log.e("TTS", "Couldn't install TTS data", e);

            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.tts"));
                startActivity(marketIntent);
            } catch (Exception ex) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
                startActivity(webIntent);
            }
        }
    }

    private AdView adView;

    /**
     * Requests an interstitial with the unit id from string resources. A successful load parks the
     * ad in interstitialAd for the copy button, and a failed load clears it so the next copy tries
     * again.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getResources().getString(Strings.interstitialAdUnit),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Null means no ad is ready. The copy handler shows it once and then sets it back to null,
     * because an interstitial object is shown only once.
     */
    private InterstitialAd interstitialAd;


    /**
     * Returns true only when the active network reports Wi-Fi, cellular or Ethernet transport. It
     * returns false when there is no active network, because the capabilities are then null. It
     * checks the transport type only, not whether traffic actually gets through.
     */
    private boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

            if (networkCapabilities != null) {
                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            }
        }
        return false;
    }


    Context activityContext;
    List pendingItems = new ArrayList<>();


    /**
     * The package manager throws NameNotFoundException for a package it cannot find, and that
     * exception becomes false here.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        com.sytalia.arabic.keyboard.speak.translate.utility.LocaleHelper.setLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityTranslation);
        adView = findViewById(Ids.adView);
        // The banner and the first interstitial are requested only inside the initialization
        // callback, after the ads SDK reports it is ready.
        MobileAds.initialize(this, initializationStatus -> {
            BannerAds.load(adView);
            loadInterstitialAd();
        });
        inputEditText = findViewById(Ids.inputEditText);
        labelText = findViewById(Ids.labelText);
        helperText = findViewById(Ids.helperText);
        translateButton = findViewById(Ids.translateButton);
        resultLayout = findViewById(Ids.resultLayout);
        inputLayout = findViewById(Ids.inputLayout);
        titleLabel = findViewById(Ids.titleLabel);
        lang2Layout = findViewById(Ids.lang2Layout);
        lang1Layout = findViewById(Ids.lang1Layout);
        sourceText = findViewById(Ids.sourceText);
        loadingSpinner = findViewById(Ids.loadingSpinner);
        sourceContainer = findViewById(Ids.sourceContainer);
        targetContainer = findViewById(Ids.targetContainer);
        copyButton = findViewById(Ids.copyButton);
        swapButton = findViewById(Ids.swapButton);
        speakButton = findViewById(Ids.speakButton);
        micButton = findViewById(Ids.micButton);
        idleLayout = findViewById(Ids.idleLayout);
        listeningLayout = findViewById(Ids.listeningLayout);
        // Opens the same preferences file as PREFERENCES, because both names hold the same string.
        sharedPreferences = getSharedPreferences(preferencesName, MODE_PRIVATE);
        backButton = findViewById(Ids.backButton);
        sourceFlag = findViewById(Ids.sourceFlag);
        targetFlag = findViewById(Ids.targetFlag);
        lang1Text = findViewById(Ids.lang1Text);
        lang2Text = findViewById(Ids.lang2Text);
        resultSourceFlag = findViewById(Ids.resultSourceFlag);
        resultTargetFlag = findViewById(Ids.resultTargetFlag);
        resultLang1Text = findViewById(Ids.resultLang1Text);
        resultLang2Text = findViewById(Ids.resultLang2Text);


        Bundle extras;
        if (getIntent().hasExtra("data")) {
            extras = getIntent().getExtras();
            Objects.requireNonNull(extras);
            extras = extras.getBundle("data");

            // code, name, flag and the slot ("lang1" or "lang2") the chosen language belongs to
            ArrayList<String> languageData = getIntent().getExtras().getStringArrayList("data");
            // Any slot value other than "lang1" writes the target keys. For example, a picker list
            // of code "fr", name "FRENCH", flag "france" and slot "lang2" becomes code2=fr,
            // lang2=FRENCH, src2=france.
            if (languageData.get(3).equals("lang1")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("code1", languageData.get(0));
                editor.putString("lang1", languageData.get(1));
                editor.putString("src1", languageData.get(2));
                editor.apply();
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("code2", languageData.get(0));
                editor.putString("lang2", languageData.get(1));
                editor.putString("src2", languageData.get(2));
                editor.apply();
            }
        } else {
            extras = null;


            SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
            String lang1 = sharedPreferences.getString("lang1", null);
            String lang2 = sharedPreferences.getString("lang2", null);
            String code1 = sharedPreferences.getString("code1", null);
            String code2 = sharedPreferences.getString("code2", null);
            String src1 = sharedPreferences.getString("src1", null);
            String src2 = sharedPreferences.getString("src2", null);


            // If any of the six keys exists, preferences were seeded earlier and the views are
            // painted now. Otherwise the defaults are written, and the call below paints them.
            if (lang1 != null || lang2 != null || code1 != null || code2 != null || src1 != null || src2 != null) {
                loadLanguagePrefs(extras);
                Log.d("Startup Conditon", "True and text is of this");
            } else {


                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("code1", "ar");
                editor.putString("lang1", "ARABIC");
                editor.putString("code2", "en");
                editor.putString("lang2", "ENGLISH");
                editor.putString("src1", "saudiarabia");
                editor.putString("src2", "unitedstates");
                editor.apply();
            }


        }
        // Runs on every path, so the labels and flags reflect a choice the picker just returned as
        // well as freshly seeded defaults.
        loadLanguagePrefs(extras);

        // Returns to MainActivity with an "origin" extra. CLEAR_TOP removes activities above an
        // existing MainActivity, and this screen then finishes. The system back callback below
        // does the same.
        backButton.setOnClickListener(view -> {
            Intent intent = new Intent(TranslationActivity.this, MainActivity.class);
            intent.putExtra("origin", "traslationback");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            if (activityContext instanceof Activity) {
                ((Activity) activityContext).finish();
            }
        });


        micButton.setOnClickListener(v -> {

            startListening();
        });



        // System back is routed through the dispatcher here, so a back gesture and the on-screen
        // back button behave identically.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent(TranslationActivity.this, MainActivity.class);
                intent.putExtra("origin", "traslationback");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                if (activityContext instanceof Activity) {
                    ((Activity) activityContext).finish();
                }
            }
        });


        // Initialization is asynchronous. The callback sets ttsReady and then tries to switch to
        // the Google engine, and an exception from that switch is only logged. On failure it opens
        // the voice-data installer.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                ttsReady = true;


                try {
                    textToSpeech.setEngineByPackageName("com.google.android.tts");
                } catch (Exception e) {
                    Log.e("TTS", "Couldn't set Google TTS engine", e);
                }


                Set<Locale> availableLocales = textToSpeech.getAvailableLanguages();
                if (availableLocales == null || availableLocales.isEmpty()) {
                    Log.e("TTS", "No TTS languages available");
                }
            } else {
                Log.e("TTS", "Initialization failed");

                installTtsData();
            }
        });

        // sourceText shows the translated output after showTranslation, so this speaks the result
        // in the target language. speak rejects empty text.
        speakButton.setOnClickListener(view -> {
            speak(sourceText.getText().toString());
        });


        // Hides the label and helper text while the input has focus and shows them again when it
        // loses focus.
        inputEditText.setOnFocusChangeListener((view, focus) -> {
            labelText.setVisibility(focus ? View.GONE : View.VISIBLE);
            helperText.setVisibility(focus ? View.GONE : View.VISIBLE);
        });


        // The button's own label is the mode. "translate" starts a translation, while "translate
        // again" (set by showTranslation) returns to input mode. Empty input only shakes the input
        // layout and changes nothing else.
        translateButton.setOnClickListener(v -> {
            if (inputEditText.getText().toString().isEmpty()) {
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .repeat(1)
                        .playOn(inputLayout);
            } else {
                if (translateButton.getText().toString().equals(getResources().getString(Strings.translate))) {
                    // The spinner stays visible until showTranslation hides it.
                    loadingSpinner.setVisibility(View.VISIBLE);
                    loadingSpinner.setIndeterminateDrawable(new LoadingSprite());
                    YoYo.with(Techniques.SlideOutDown)
                            .duration(500)
                            .repeat(0)
                            .playOn(translateButton);
                    checkModelAndTranslate();

                } else {
                    // Restores the input view without clearing the typed text, so the user can
                    // edit it and translate again.
                    translateButton.setText(Strings.translate);
                    resultLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    micButton.setVisibility(View.VISIBLE);

                    YoYo.with(Techniques.BounceInRight)
                            .duration(1000)
                            .repeat(0)
                            .playOn(inputLayout);
                }
                // These three animations run in both modes, after either branch above.
                YoYo.with(Techniques.Shake)
                        .duration(500)
                        .repeat(0)
                        .playOn(labelText);

                YoYo.with(Techniques.BounceInRight)
                        .duration(500)
                        .repeat(0)
                        .playOn(titleLabel);

                YoYo.with(Techniques.BounceInDown)
                        .duration(500)
                        .repeat(0)
                        .playOn(translateButton);
            }
        });


        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .repeat(0)
                .playOn(titleLabel);

        YoYo.with(Techniques.BounceInDown)
                .duration(500)
                .repeat(0)
                .playOn(translateButton);


        // Opens the language picker with "who" naming the slot to fill. NEW_TASK with CLEAR_TASK
        // clears the whole task before the picker starts, so this screen does not stay beneath it.
        lang1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TranslationActivity.this, ChooseLanguageActivity.class);
                intent.putExtra("who", "lang1");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


            }
        });

        lang2Layout.setOnClickListener(view -> {
            Intent intent = new Intent(TranslationActivity.this, ChooseLanguageActivity.class);
            intent.putExtra("who", "lang2");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // Copies the translated output, not the input, to the clipboard through the legacy
        // android.text ClipboardManager.
        copyButton.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(sourceText.getText());

            YoYo.with(Techniques.RollIn)
                    .duration(500)
                    .repeat(0)
                    .playOn(copyButton);

            // Shows a loaded interstitial once after copying. If none is loaded yet, this starts a
            // load so a later copy can show one.
            if (interstitialAd != null) {
                interstitialAd.show(this);
                interstitialAd = null;
            } else {
                loadInterstitialAd();
            }
        });


        // Reads all six keys, writes them back crossed over, and repaints the top labels and flags
        // from the values that were read. For example, code1=ar and code2=en become code1=en and
        // code2=ar, so the next translation runs English to Arabic.
        swapButton.setOnClickListener(view -> {

            SharedPreferences prefs = getSharedPreferences(PREFERENCES, MODE_PRIVATE);


            String lang1 = prefs.getString("lang1", null);
            String lang2 = prefs.getString("lang2", null);
            String code1 = prefs.getString("code1", null);
            String code2 = prefs.getString("code2", null);
            String src1 = prefs.getString("src1", null);
            String src2 = prefs.getString("src2", null);


            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("code1", code2);
            editor.putString("lang1", lang2);
            editor.putString("src1", src2);

            editor.putString("code2", code1);
            editor.putString("lang2", lang1);
            editor.putString("src2", src1);

            editor.apply();


            lang1Text.setText(lang2);
            lang2Text.setText(lang1);

            // Flags change only when a stored name resolves to a drawable. The result-area flags
            // are not touched until the next showTranslation.
            if (src2 != null) {
                int resId1 = getResources().getIdentifier(src2, "drawable", getPackageName());
                if (resId1 != 0) {
                    sourceFlag.setImageResource(resId1);
                }
            }

            if (src1 != null) {
                int resId2 = getResources().getIdentifier(src1, "drawable", getPackageName());
                if (resId2 != 0) {
                    targetFlag.setImageResource(resId2);
                }
            }

            YoYo.with(Techniques.Wobble)
                    .duration(500)
                    .repeat(0)
                    .playOn(lang1Layout);

            YoYo.with(Techniques.Wobble)
                    .duration(500)
                    .repeat(0)
                    .playOn(lang2Layout);
        });

    }


    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
    }


    /**
     * Dismisses the download dialog when one was shown; it is null when the model was already
     * present. It then translates the current input text and closes the translator when the task
     * completes, on success or failure. The unused parameter receives the download task's Void
     * result.
     */
    private void translateText(KAlertDialog progressDialog, Translator translator, SharedPreferences prefs, Void unused) {
        if (progressDialog != null) {
            progressDialog.dismissWithAnimation();
        }
        translator.translate(inputEditText.getText().toString())
                .addOnSuccessListener(translatedText -> showTranslation(prefs, translatedText))
                .addOnFailureListener(e -> logTranslationFailure(e))
                .addOnCompleteListener(task -> translator.close());
    }

    /**
     * Switches the screen to result mode and labels the result with the language names and flags
     * stored at the moment it is shown.
     */
    private void showTranslation(SharedPreferences prefs, String translatedText) {
        sourceText.setText(translatedText);
        translateButton.setText(Strings.translateAgain);
        resultLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        micButton.setVisibility(View.GONE);

        YoYo.with(Techniques.SlideInLeft)
                .duration(500)
                .repeat(0)
                .playOn(resultLayout);

        loadingSpinner.setVisibility(View.GONE);

        String lang1 = prefs.getString("lang1", null);
        String lang2 = prefs.getString("lang2", null);
        String src1 = prefs.getString("src1", null);
        String src2 = prefs.getString("src2", null);

        resultLang1Text.setText(lang1);
        resultLang2Text.setText(lang2);

        if (src1 != null) {
            int resId = getResources().getIdentifier(src1, "drawable", getPackageName());
            if (resId != 0) {
                resultSourceFlag.setImageResource(resId);
            }
        }

        if (src2 != null) {
            int resId = getResources().getIdentifier(src2, "drawable", getPackageName());
            if (resId != 0) {
                resultTargetFlag.setImageResource(resId);
            }
        }
    }

    /**
     * Repeats the network check on every call, then builds a translator from the stored code1 and
     * code2. The model-presence check below only decides whether downloadModel shows a progress
     * dialog. The download itself is always requested through downloadModelIfNeeded.
     */
    private void checkModelAndTranslate() {
        if (!isNetworkAvailable(this)) {
            showNoInternetDialog();
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);

        String code1 = sharedPreferences.getString("code1", null);
        String code2 = sharedPreferences.getString("code2", null);

        TranslatorOptions options =
                new TranslatorOptions.Builder()
                        .setSourceLanguage(code1)
                        .setTargetLanguage(code2)
                        .build();
        Translator translator = Translation.getClient(options);
        DownloadConditions downloadConditions = new DownloadConditions.Builder().build();
        // The presence check uses the target code only. For ar to en with the English model
        // already on the device, exists is true and no dialog is shown.
        TranslateRemoteModel model = new TranslateRemoteModel.Builder(code2).build();

        RemoteModelManager.getInstance()
                .isModelDownloaded(model)
                .addOnSuccessListener(exists -> downloadModel(translator, downloadConditions, sharedPreferences, exists))
                .addOnFailureListener(e -> logModelCheckFailure(e));
    }

    /**
     * Shows a non-cancelable progress dialog only when the model was reported absent. Otherwise it
     * passes null, so translateText and showDownloadError skip the dialog. The download conditions
     * are built with no requirements.
     */
    private void downloadModel(Translator translator, DownloadConditions downloadConditions, SharedPreferences prefs, Boolean exists) {
        KAlertDialog progressDialog = null;
        if (!exists) {
            // progress dialog
            progressDialog = new KAlertDialog(this, 5);
            progressDialog.setTitleText("Please Wait");
            progressDialog.setContentText("Downloading language pack...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // The lambdas below can capture only an effectively final variable, so the possibly
        // reassigned dialog is copied here.
        final KAlertDialog finalProgressDialog = progressDialog;

        translator.downloadModelIfNeeded(downloadConditions)
                .addOnSuccessListener(unused -> translateText(finalProgressDialog, translator, prefs, unused))
                .addOnFailureListener(e -> showDownloadError(finalProgressDialog, e))
                .addOnFailureListener(e -> translator.close());
    }

    /**
     * When a progress dialog exists, turns it into an error dialog with an OK button. When the
     * model had already been present and no dialog exists, the failure is only logged.
     */
    private static void showDownloadError(KAlertDialog progressDialog, Exception e) {
        if (progressDialog != null) {
            // error dialog
            progressDialog.changeAlertType(1);
            progressDialog.setTitleText("Download Failed");
            progressDialog.setContentText("Could not download the language pack. May be internet availability issue.");
            progressDialog.setConfirmText("OK");
            progressDialog.setConfirmClickListener(KAlertDialog::dismissWithAnimation);
        }
        Log.d("TAG00", "Download failed: " + e.getMessage());
    }

    private static void logTranslationFailure(Exception e) {
        Log.d("TAG00", "Translation failed: " + e.getMessage());
    }

    private static void logModelCheckFailure(Exception e) {
        Log.d("TAG00", "Model check failed: " + e.getMessage());
    }

    /**
     * Confirm goes through ensureInternet, which shows this dialog again while still offline and
     * resumes the translation once a network appears. Cancel closes the screen.
     */
    private void showNoInternetDialog() {
        // error dialog
        new KAlertDialog(this, 1)
                .setTitleText("No Internet")
                .setContentText("Please check your connection and try again.")
                .setConfirmText("ok")
                .setCancelText("cancel")
                .showCancelButton(true)
                .setConfirmClickListener(this::onRetryConfirmed)
                .setCancelClickListener(this::onRetryCancelled)
                .show();
    }

    private void onRetryConfirmed(KAlertDialog dialog) {
        dialog.dismissWithAnimation();
        ensureInternet();
    }

    private void onRetryCancelled(KAlertDialog dialog) {
        dialog.dismissWithAnimation();
        finish();
    }

    /**
     * Speaks text in the stored target language at normal pitch and 0.85 speed.
     */
    private void speak(String text) {

        if (!ttsReady || text == null || text.isEmpty()) {
            Toast.makeText(this, "Not ready or text empty", Toast.LENGTH_SHORT).show();
            return;
        }

        targetLanguageCode = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString("code2", "en");

        try {
            Locale locale = new Locale(targetLanguageCode);
            int langResult = textToSpeech.setLanguage(locale);

            // With missing voice data, the installer opens and nothing is spoken. The user has to
            // press speak again after installing.
            if (langResult ==TextToSpeech.LANG_MISSING_DATA) {
                // Auto-launch installer for missing data
                launchTtsInstaller(targetLanguageCode);
                return;
            }

            if (langResult ==TextToSpeech.LANG_NOT_SUPPORTED) {
                // Retries with the part before the first hyphen. For example, "zh-TW" becomes
                // "zh". If that is also unsupported, speech falls back to US English and a toast
                // says so.
                String baseLanguage = targetLanguageCode.split("-")[0];
                Locale baseLocale = new Locale(baseLanguage);
                if (textToSpeech.setLanguage(baseLocale) ==TextToSpeech.LANG_NOT_SUPPORTED) {
                    textToSpeech.setLanguage(Locale.US);
                    Toast.makeText(this, "Language not supported, using English", Toast.LENGTH_SHORT).show();
                }
            }

            textToSpeech.setPitch(1.0f);
            textToSpeech.setSpeechRate(0.85f);
            // stop() clears any current speech, and QUEUE_FLUSH drops anything queued, so repeated
            // presses restart from the beginning instead of stacking.
            textToSpeech.stop();
            Bundle params = new Bundle();
            // The same utterance id is used on every call.
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, "utteranceId");
        } catch (Exception e) {
            Log.e("TTS", "Error in speech synthesis", e);
            Toast.makeText(this, "Error in speech synthesis", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The recognizer and its intent are built on the first press and reused after that. isListening
     * is cleared only in onResults and onError, so further presses are ignored until one of them
     * fires. If recognition was never available, the field stays null and nothing starts.
     */
    private void startListening() {
        if (speechRecognizer == null) setupSpeechRecognizer();
        if (!isListening && speechRecognizer != null) {
            isListening = true;
            speechRecognizer.startListening(recognizerIntent);
        }
    }
}
