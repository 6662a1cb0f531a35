/*
 * Provides an Android input method service that draws Arabic and English LatinKeyboard layouts on
 * one LatinKeyboardView, and adds panels for an emoji grid, fixed phrases, clipboard history, a
 * language list and voice input. onInitializeInterface builds the layouts. onCreateInputView then
 * binds widgets and click handlers. onStartInput and onStartInputView pick the base layout from
 * the last_keyboard_english preference, shifted at a sentence start. onKey routes each key code to
 * a layout switch, a panel or a text commit. Panel state is shared through view visibility and the
 * flags voicePanelShown, emojiPanelShown and emojiShown. Voice input runs SpeechRecognizer, then
 * ML Kit language identification, then, if enabled, ML Kit translation to the code stored under
 * code2, and commits the result to the current input connection.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import adapters.ClipboardAdapter;
import adapters.LanguageAdapter;
import adapters.PhraseAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.DrawableIds;
import app.EmojiCodes;
import app.EmojiGridAdapter;
import app.EmojiState;
import app.KeyboardXmlIds;
import app.LayoutIds;
import app.ViewIds;

import com.sytalia.arabic.keyboard.speak.translate.utility.HorizontalListView;

import language.Contact;
import language.LanguageCatalog;

import com.google.mlkit.nl.languageid.LanguageIdentification;

import listeners.OnLanguageSelectedListener;

import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;

import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.TranslatorOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressLint("NewApi")
public class ArabicSimple extends InputMethodService
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        KeyboardView.OnKeyboardActionListener {
    /**
     * Custom key codes that onKey dispatches and onPress treats as function keys. They sit below
     * the framework's own Keyboard codes (-1 to -5), so they never clash with shift, mode change,
     * cancel, done or delete. Every positive code falls through to commitChar as a character.
     */
    private static final int KEYCODE_ENGLISH_SYMBOLS = -11;
    private static final int KEYCODE_ENGLISH_LETTERS = -12;
    private static final int KEYCODE_SWITCH_ARABIC = -14;
    private static final int KEYCODE_SWITCH_ENGLISH = -15;
    private static final int KEYCODE_OPEN_SETTINGS_FROM_KEYBOARD = -16;
    private static final int KEYCODE_CYCLE_THEME = -17;
    private static final int KEYCODE_CYCLE_KEYBOARD = -100;
    private static final int KEYCODE_SHARED_SYMBOLS = -200;
    private static final int KEYCODE_SHOW_EMOJI_GRID = -5000;

    /**
     * Picks the English or Arabic base layout whenever a panel closes or input starts. It mirrors
     * the last_keyboard_english preference: the switch methods write only the preference, and the
     * change listener copies it back through loadLanguageSetting, while onCreateInputView and
     * onStartInputView read it directly.
     */
    boolean lastKeyboardEnglish;
    boolean lastWasDefault;
    /**
     * Catalog of language.Contact entries from LanguageCatalog; it backs languageRecycler, and
     * element 0 supplies the flag shown when the view is created.
     */
    List languages;
    LanguageAdapter languageAdapter;
    RecyclerView languageRecycler;
    OnLanguageSelectedListener languageListener;
    private Vibrator vibrator;
    private SharedPreferences prefs;
    ImageView voiceToggleButton;

    private boolean vibrateEnabled;
    private boolean soundEnabled;

    /**
     * Panels shown in place of keyboardView by the toggle methods, and hidden again by hidePanels,
     * processHardwareBackButton and commitAndShowKeyboard; onDestroy sets the three to null.
     */
    private LinearLayout phrasePanel, emojiPanel, voicePanel;
    private RecyclerView clipboardRecycler, phraseRecycler;
    private PhraseAdapter phraseAdapter;
    private int[] themeIdList = {DrawableIds.theme_default};

    private ClipboardManager clipboardManager;
    /**
     * One method-reference object is kept so that removePrimaryClipChangedListener gets the very
     * instance that was added; a fresh lambda on each call would not match, and the old listener
     * would stay registered.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = this::onClipboardChanged;

    /**
     * Holds the clipboard service only weakly; onCreateInputView reads it once into
     * clipboardManager, and onDestroy clears it.
     */
    private WeakReference clipboardRef;

    private ClipboardAdapter clipboardAdapter;
    private SharedPreferences clipboardPrefs;

    /**
     * Set to the running service in onCreate.
     */
    public static InputMethodService instance;

    private ImageButton tabButton1;
    private ImageButton tabButton2;
    private ImageButton tabButton3;
    private ImageButton tabButton4;
    private ImageView languageFlag;

    ImageView phrasesButton;
    private ImageView translationButton;
    private ImageView gridButton;
    private ImageView themeIcon;

    Button clipboardButton;
    Button englishButton;
    /**
     * Replaced in initPanelViews with the five emoji tab buttons of candidateView; highlightTab
     * reads each button's tag as its position.
     */
    ArrayList<ImageButton> tabButtons = new ArrayList<>();
    /**
     * Parallel to unselectedThemes and indexed by tab position 0 to 4, so both arrays must keep
     * five entries in tag order.
     */
    private final int[] selectedThemes = {
            DrawableIds.tab0_selected, DrawableIds.tab1_selected, DrawableIds.tab2_selected,
            DrawableIds.tab3_selected, DrawableIds.tab4_selected
    };
    private final int[] unselectedThemes = {
            DrawableIds.tab0_unselected, DrawableIds.tab1_unselected, DrawableIds.tab2_unselected,
            DrawableIds.tab3_unselected, DrawableIds.tab4_unselected
    };
    private EmojiGridAdapter emojiAdapter;
    private LatinKeyboard arabicShiftKeyboard;
    private LinearLayout gridContainer;
    private LinearLayout gridParent;
    private LatinKeyboardView keyboardView;
    private RelativeLayout listeningOverlay;
    /**
     * True while voicePanel replaces the keyboard; toggleVoicePanel flips it, and toggleEmojiPanel
     * clears it when it opens its own panel.
     */
    private boolean voicePanelShown = false;

    private RelativeLayout loadingLayout;
    RelativeLayout noInternetLayout;
    private RelativeLayout overlayLayoutA;
    private RelativeLayout overlayLayoutB;
    private FrameLayout candidateFrame;
    /**
     * Set when the emoji grid opens from showEmojiGrid or the emoji-grid key, and cleared by
     * onEmojiItemClick.
     */
    boolean emojiShown = false;
    GridView gridView = null;
    private LatinKeyboard englishKeyboard;
    private LatinKeyboard arabicKeyboard;
    private LatinKeyboard symbolsKeyboard;
    private LatinKeyboard symbolsShiftKeyboard;
    private LatinKeyboard englishShiftKeyboard;
    private LatinKeyboard englishSymbolsKeyboard;
    private LatinKeyboard arabicSymbolsKeyboard;
    private LatinKeyboard arabicSymbolsShiftKeyboard;
    private boolean isSymbolMode = false;
    private LinearLayout themesLayout;


    /**
     * Position in cycleTheme's 13-entry theme array, from 0 to 12. Only cycleTheme reads or writes
     * it, so it starts at 0 whatever theme is saved.
     */
    private int themeIndex = 0;

    int themeId;
    /**
     * Counts onStartInputView calls; it runs from 1 up to 16 and is then set back to 0.
     */
    int startInputCount = 0;


    private SpeechRecognizer speechRecognizer;
    private Intent speechIntent;
    private boolean isListening = false;


    private ArrayList emojiList = new ArrayList<>();
    private List clipboardItems;
    private LinearLayout suggestionLayout;
    private HorizontalListView suggestionList;
    /**
     * Input-method width from the last layout rebuild; onInitializeInterface compares
     * getMaxWidth() against it to decide whether the keyboards must be rebuilt.
     */
    private int maxWidth;
    /**
     * Text committed once at the next onStartInputView that has a connection, then set back to
     * null.
     */
    private String pendingText = null;
    /**
     * Name of the same preferences file that holds code2 and lang2, which languageListener writes
     * and translateSpeech reads.
     */
    private String prefsName = "MyPREFERENCES";

    View candidateView;
    /**
     * onStartInput chooses activeKeyboard from the editor's input class and gives it, and
     * fallbackKeyboard when set, the editor's Enter action through updateEnterKey.
     */
    private LatinKeyboard activeKeyboard;
    private LatinKeyboard fallbackKeyboard;
    private SharedPreferences.Editor prefsEditor;

    private void onThirdTabClick(View view) {
        showPanel(1);
    }

    /**
     * Toggles voicePanel against the keyboard, with voicePanelShown as the state. It clears
     * emojiPanelShown so the next toggleEmojiPanel call opens its own panel. The emoji grid and
     * phrasePanel are hidden in both directions.
     */
    private void toggleVoicePanel(View view) {
        View shownView;
        if (!voicePanelShown) {
            // gridContainer is hidden only when gridParent exists; the grid itself is detached
            // rather than hidden, so showEmojiGrid or buildEmojiGrid must add it back before it
            // shows again.
            if (this.gridParent != null) {
                this.gridContainer.setVisibility(View.GONE);
                this.gridParent.removeView(this.gridView);
            }
            this.voicePanelShown = true;
            this.emojiPanelShown = false;
            if (this.phrasePanel != null) {
                this.phrasePanel.setVisibility(View.GONE);
            }
            this.keyboardView.setVisibility(View.GONE);
            this.emojiPanel.setVisibility(View.GONE);
            shownView = this.voicePanel;
        } else {
            this.voicePanelShown = false;
            if (this.gridParent != null) {
                this.gridContainer.setVisibility(View.GONE);
                this.gridParent.removeView(this.gridView);
            }
            if (this.phrasePanel != null) {
                this.phrasePanel.setVisibility(View.GONE);
            }
            this.voicePanel.setVisibility(View.GONE);
            // Reopening the keyboard always sets the unshifted base layout chosen by
            // lastKeyboardEnglish, so any shift or symbol layout that was on screen before is
            // dropped.
            this.keyboardView.setKeyboard(this.lastKeyboardEnglish ? this.englishKeyboard : this.arabicKeyboard);
            shownView = this.keyboardView;
        }
        shownView.setVisibility(View.VISIBLE);
    }

    /**
     * Converts density-independent pixels to pixels with the display density, and the int cast
     * truncates. For example, 40 dp at density 2.625 gives 105 px, and 40 dp at 1.33 gives 53.2,
     * which becomes 53.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Same toggle for emojiPanel, with emojiPanelShown as the state. It clears voicePanelShown so
     * that toggleVoicePanel starts from hidden.
     */
    private void toggleEmojiPanel(View view) {
        View shownView;
        if (!this.emojiPanelShown) {
            if (this.gridParent != null) {
                this.gridContainer.setVisibility(View.GONE);
                this.gridParent.removeView(this.gridView);
            }
            this.emojiPanelShown = true;
            this.voicePanelShown = false;
            if (this.phrasePanel != null) {
                this.phrasePanel.setVisibility(View.GONE);
            }
            this.keyboardView.setVisibility(View.GONE);
            this.voicePanel.setVisibility(View.GONE);
            shownView = this.emojiPanel;
        } else {
            this.emojiPanelShown = false;
            if (this.gridParent != null) {
                this.gridContainer.setVisibility(View.GONE);
                this.gridParent.removeView(this.gridView);
            }
            if (this.phrasePanel != null) {
                this.phrasePanel.setVisibility(View.GONE);
            }
            this.emojiPanel.setVisibility(View.GONE);
            this.keyboardView.setKeyboard(this.lastKeyboardEnglish ? this.englishKeyboard : this.arabicKeyboard);
            shownView = this.keyboardView;
        }
        shownView.setVisibility(View.VISIBLE);
    }

    private void pulse() {
    }

    private void openPreferences(View view) {
        Intent intent = new Intent(this, ArabicPreferenceActivity.class);
        // The service has no activity task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void onFourthTabClick(View view) {
        showPanel(2);
    }

    private void onSecondTabClick(View view) {
        showPanel(3);
    }

    /**
     * Starts the preference screen without FLAG_ACTIVITY_NEW_TASK, which openPreferences and
     * openSettingsFromKey both add.
     */
    private void openSettingsActivity(View view) {
        Intent intent = new Intent(this, ArabicPreferenceActivity.class);
        startActivity(intent);
    }

    /**
     * Deletes one character, or a whole surrogate pair, before the cursor; the logging only
     * records which character class matched. With "a" followed by an emoji outside the BMP before
     * the cursor, the last char is a low surrogate. That char is defined but is not a letter,
     * control, digit or high surrogate, so the method looks one char further back, finds the high
     * surrogate and deletes 2 chars at once, leaving "a". Every other case deletes exactly 1.
     */
    private void deleteBeforeCursor(View view) {
        try {
            // In an empty field the text before the cursor is empty or null, so charAt(0) throws;
            // the catch below logs it and nothing is deleted.
            char c = getCurrentInputConnection().getTextBeforeCursor(1, 0).charAt(0);
            if (Character.isLetter(c)) {
                Log.d("main", "isLetter");
            } else if (Character.isISOControl(c)) {
                Log.d("main", "isIsoCHar");
            } else if (Character.isDigit(c)) {
                Log.d("main", "isDigit");
            } else if (Character.isHighSurrogate(c)) {
                Log.d("main", "isHigh Surrigate");
            } else if (Character.isDefined(c)) {
                Log.d("main", "isDefined");
                // Reads two chars and checks the first one; a high surrogate there means the
                // cursor sits right after a surrogate pair, which must go as one unit.
                if (Character.isHighSurrogate(getCurrentInputConnection().getTextBeforeCursor(2, 0).charAt(0))) {
                    Log.d("main", "isEmojiHigh");
                    getCurrentInputConnection().deleteSurroundingText(2, 0);
                    return;
                }
            }
            getCurrentInputConnection().deleteSurroundingText(1, 0);
        } catch (Exception e) {
            Log.d("main", "Exception deleting no char " + e);
        }
    }

    /**
     * Takes down only the emoji grid and shows the base layout; phrasePanel, voicePanel and
     * emojiPanel keep their visibility. It needs gridParent and gridContainer to be non-null.
     */
    private void showKeyboardFromPanel(View view) {
        this.gridParent.removeView(this.gridView);
        this.keyboardView.setKeyboard(this.lastKeyboardEnglish ? this.englishKeyboard : this.arabicKeyboard);
        this.keyboardView.setOnKeyboardActionListener(this);
        this.keyboardView.setVisibility(View.VISIBLE);
        this.gridContainer.setVisibility(View.GONE);
    }

    /**
     * Key passed to LanguageAdapter; languageListener writes the chosen language name under the
     * same string.
     */
    String currentLanguage = "lang2";

    /**
     * Opens the language list inside phrasePanel in place of the keyboard, the emoji grid and the
     * voice and emoji panels.
     */
    private void showLanguagePanel(View view) {
        this.currentLanguage = "lang2";
        this.keyboardView.setVisibility(View.GONE);
        if (this.gridParent != null) {
            this.gridContainer.setVisibility(View.GONE);
            this.gridParent.removeView(this.gridView);
        }
        if (this.emojiPanel != null) {
            this.emojiPanel.setVisibility(View.GONE);
        }
        if (this.voicePanel != null) {
            this.voicePanel.setVisibility(View.GONE);
        }
        this.phrasePanel.setVisibility(View.VISIBLE);
        // A new adapter is built on each open; it gets the catalog, the key and languageListener,
        // which saves the pick, updates the flag and closes the panel.
        this.languageAdapter = new LanguageAdapter(getApplicationContext(), this.languages, this.currentLanguage, this.languageListener);
        this.languageRecycler.setAdapter(this.languageAdapter);
    }

    private void onMicClick(View view) {

        requestMicOrStartVoice();
    }

    private void onEmojiClick(View view) {
        showEmojiGrid();
    }

    private void commitPhrase(String str) {
        commitAndShowKeyboard(str);
    }

    /**
     * Success callback of the ML Kit translate task. It commits the translated text at the cursor
     * but, unlike commitAndShowKeyboard, leaves the panels as they are, and it does nothing when
     * no field is connected.
     */
    private void commitTranslation(String str) {
        Log.d("Voice", "Translated: " + str);
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(str, 1);
        }
    }


    /**
     * Shared commit path for clipboard entries, phrases and emoji cells. The panels are switched
     * back to the keyboard only when a connection exists, and requestShowSelf(0) asks the system
     * to keep the input window shown after the commit.
     */
    private void commitAndShowKeyboard(String str) {
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection != null) {
            currentInputConnection.commitText(str, 1);
            if (this.voicePanel != null) {
                this.voicePanel.setVisibility(View.GONE);
            }
            if (this.emojiPanel != null) {
                this.emojiPanel.setVisibility(View.GONE);
            }
            if (this.keyboardView != null) {
                this.keyboardView.setVisibility(View.VISIBLE);
            }
            requestShowSelf(0);
        }
    }

    private static void logTranslationError(Exception e) {
        Log.d("TAG00", "Translation failed: " + e.getMessage());
    }

    /**
     * With RECORD_AUDIO granted, the five top-row buttons stay disabled until a recognizer
     * callback calls enableInputKeys. Without it, the app's details page in system settings opens,
     * where the permission can be granted.
     */
    private void requestMicOrStartVoice() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            this.translationButton.setEnabled(false);
            this.gridButton.setEnabled(false);
            this.phrasesButton.setEnabled(false);
            this.voiceToggleButton.setEnabled(false);
            this.languageFlag.setEnabled(false);
            toggleVoiceInput();
            return;
        }
        // A service cannot show the runtime permission dialog itself, so the app's details screen
        // in system settings is opened instead. After the grant, voice starts again from the mic
        // button or from a START_VOICE_INPUT intent handled by onStartCommand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // NEW_TASK is needed to start an activity from the service's non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Final step of the voice-translation chain. The translation is committed through
     * commitTranslation, failures are only logged, and the complete listener closes the translator
     * whether the translation succeeded or failed.
     */
    private void translateText(Translator translator, String text, Void unused) {
        translator.translate(text)
                .addOnSuccessListener(ArabicSimple.this::commitTranslation)
                .addOnFailureListener(ArabicSimple::logTranslationError)
                .addOnCompleteListener(task -> translator.close());
    }


    /**
     * Failure callback of downloadModelIfNeeded; the spoken text is not committed in that case.
     */
    private void showTranslationFailure(Exception e) {
        Toast.makeText(ArabicSimple.this, "Failed Translation", Toast.LENGTH_LONG).show();
    }

    /**
     * The toast only explains a possible wait. downloadModelIfNeeded runs whether or not the model
     * is ready, and translation starts from its success callback.
     */
    private void checkModelAndTranslate(Translator translator, DownloadConditions conditions, String text, Boolean modelReady) {
        if (!modelReady) {
            // The network check only decides which of the two messages is shown; it does not stop
            // the download attempt below.
            Toast.makeText(ArabicSimple.this,
                    !isNetworkAvailable(activity) ? "Please ensure internet availability..."
                            : "Please wait missing language pack downloading start...", Toast.LENGTH_LONG).show();
        }
        // On a failed download both failure listeners run, one showing the toast and the other
        // closing the translator. On success, translateText closes the translator once its own
        // task completes.
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(unused -> translateText(translator, text, unused))
                .addOnFailureListener(ArabicSimple.this::showTranslationFailure)
                .addOnFailureListener(e -> translator.close());
    }

    /**
     * Failure of the isModelDownloaded check; it is only logged, and the chain stops there without
     * committing the spoken text.
     */
    private static void logModelError(Exception e) {
        Log.d("TAG00", "Model check failed: " + e.getMessage());
    }


    /**
     * applyTheme returns before applying a theme while this is null; isNetworkAvailable also
     * receives it.
     */
    Activity activity;

    /**
     * Clipboard history is copied into a mutable list and shown in 3 vertical columns. Tapping an
     * entry commits it.
     */
    private void setupPhraseList() {
        // getStringSet's result must not be modified, so the history is copied into a list the
        // adapter can index and onClipboardChanged can insert into. Because it is stored as a set,
        // the order after loading follows the set's iteration, not the order in which entries were
        // added.
        this.clipboardItems = new ArrayList(loadClipboardHistory());
        this.clipboardAdapter = new ClipboardAdapter((ArrayList) clipboardItems, ArabicSimple.this::commitAndShowKeyboard);
        this.clipboardRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        this.clipboardRecycler.setAdapter(this.clipboardAdapter);
    }

    /**
     * Ignores its argument and reads this.prefs, which onCreate points at the same default
     * preferences file the change listener is registered on. The default true means a first run
     * starts on English.
     */
    private void loadLanguageSetting(SharedPreferences preferences) {
        if (this.prefs == null) {
            this.prefs = getApplicationContext().getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        }
        this.lastKeyboardEnglish = this.prefs.getBoolean(LAST_KEYBOARD_ENGLISH, true);
    }

    /**
     * Starts the asynchronous ML Kit language identification on the recognized text.
     * onLanguageDetected receives a language code, or "und" when none is determined.
     */
    private void detectLanguage(final String spokenText) {
        LanguageIdentification.getClient()
                .identifyLanguage(spokenText)
                .addOnSuccessListener(lang -> onLanguageDetected(spokenText, lang))
                .addOnFailureListener(ArabicSimple.this::onDetectFailure);
    }

    /**
     * Accepts null as well as a real instance; null falls back to the default preferences file.
     * Previews default to on when the key is missing, but onPress and onRelease switch them per
     * key afterwards.
     */
    private void applyPreviewSetting(SharedPreferences sharedPreferences) {
        SharedPreferences preferences = sharedPreferences == null
                ? getApplicationContext().getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE)
                : sharedPreferences;
        boolean previewsEnabled = preferences.getBoolean("prefKeyPreviews", true);
        this.keyboardView.setPreviewEnabled(previewsEnabled);
    }

    /**
     * Same null fallback as applyPreviewSetting; translation defaults to on, so onLanguageDetected
     * translates until prefEnableTranslation is set to false.
     */
    private void loadTranslationSetting(SharedPreferences prefs) {
        SharedPreferences preferences = prefs == null
                ? getApplicationContext().getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE)
                : prefs;
        this.translationEnabled = preferences.getBoolean("prefEnableTranslation", true);
    }

    /**
     * Opens the emoji grid from the grid button. It rebinds the candidate-layout views, marks tab
     * 0 selected both on the buttons and in EmojiState, reuses gridView once it exists, and hides
     * the keyboard and all three panels.
     */
    private void showEmojiGrid() {
        initPanelViews(candidateView);
        highlightTab(0, 0);

        this.gridContainer.setVisibility(View.VISIBLE);
        this.emojiShown = true;

        // Static state in EmojiState is set here together with emojiShown; onEmojiItemClick clears
        // only emojiShown.
        EmojiState.gridShown = true;
        EmojiState.selectedTab = 0;

        // Create or reuse the grid
        if (this.gridView == null) {
            buildEmojiGrid();
        }

        // Detach from old parent if needed
        ViewParent parent = this.gridView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.gridView);
        }

        // A view can have only one parent, and addView throws if the grid is still attached
        // elsewhere, which is why it is detached first.
        this.gridParent.addView(this.gridView);

        // Hide other panels and keyboard
        this.keyboardView.setVisibility(View.GONE);
        if (this.phrasePanel != null) {
            this.phrasePanel.setVisibility(View.GONE);
        }
        this.voicePanel.setVisibility(View.GONE);
        this.emojiPanel.setVisibility(View.GONE);
        this.keyboardView.setVisibility(View.GONE);
        if (this.phrasePanel != null) {
            this.phrasePanel.setVisibility(View.GONE);
        }
        if (this.voicePanel != null) {
            this.voicePanel.setVisibility(View.GONE);
        }
        if (this.emojiPanel != null) {
            this.emojiPanel.setVisibility(View.GONE);
        }

        // Set on every open, so a grid reused from an earlier build still commits a tapped cell
        // through onEmojiItemClick.
        this.gridView.setOnItemClickListener(ArabicSimple.this::onEmojiItemClick);
    }
    /**
     * Like loadLanguageSetting, it reads this.prefs rather than its argument. Vibration and key
     * sound both default to on and are checked by commitChar on every character.
     */
    private void loadVibrationSetting(SharedPreferences preferences) {
        if (this.prefs == null) {
            this.prefs = getApplicationContext().getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        }
        this.vibrateEnabled = this.prefs.getBoolean("prefVibrate", true);
        this.soundEnabled = this.prefs.getBoolean("prefSound", true);
    }


    /**
     * Chooses in onLanguageDetected between translating the spoken text and committing it as
     * recognized; it is loaded in onCreateInputView and on prefEnableTranslation changes.
     */
    private boolean translationEnabled;


    /**
     * Each tab click rebuilds gridView and emojiAdapter from scratch through buildEmojiGrid, which
     * attaches the new grid to gridParent and sets its item listener.
     */
    private void showPanel(int panelType) {
        // Every tab currently shows the same emoji grid
        buildEmojiGrid();
        this.emojiAdapter.notifyDataSetChanged();
        if (gridView.getParent() == null) {
            gridParent.addView(gridView);
        }
        gridView.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.GONE);
        phrasePanel.setVisibility(View.GONE);
    }


    /**
     * Runs for every primary-clip change in the system while the listener is registered, and keeps
     * the newest text first in clipboardItems. It needs clipboardItems and clipboardAdapter from
     * setupPhraseList, and it returns early on an empty clip, a clip with no items or a non-text
     * first item.
     */
    private void onClipboardChanged() {
        if (!clipboardManager.hasPrimaryClip()) return;

        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() <= 0) return;

        CharSequence seq = clip.getItemAt(0).getText();
        if (seq == null) return;

        String value = seq.toString().trim();
        // Copying "  hello  " stores "hello" at index 0. Copying an existing entry again changes
        // nothing, so it does not move to the front, and blank text is ignored.
        if (!value.isEmpty() && !clipboardItems.contains(value)) {
            clipboardItems.add(0, value);
            // Keeps at most 100 entries: adding the 101st removes the oldest one, which sits at
            // the end of the list.
            if (clipboardItems.size() > 100) {
                clipboardItems.remove(clipboardItems.size() - 1);
            }

            saveClipboardHistory(clipboardItems);
            clipboardAdapter.refresh();
        }
    }


    /**
     * Bound to KEYCODE_SWITCH_ARABIC. It acts only when an English layout or one of the shared
     * symbols layouts is on screen, and sets the unshifted Arabic layout. On an Arabic layout the
     * key does nothing.
     */
    private void switchToArabicKeyboard() {
        if (keyboardView == null) return;

        LatinKeyboard current = keyboardView.getKeyboard();
        if (current == englishKeyboard || current == englishShiftKeyboard ||
                current == englishSymbolsKeyboard || current == symbolsKeyboard ||
                current == symbolsShiftKeyboard) {

            // Writing the preference is enough, because the registered change listener copies it
            // into lastKeyboardEnglish through loadLanguageSetting.
            prefs.edit().putBoolean(LAST_KEYBOARD_ENGLISH, false).apply();
            keyboardView.setKeyboard(arabicKeyboard);
            keyboardView.setOnKeyboardActionListener(this);
        }
    }


    /**
     * Reapplies the current theme drawable and the unshifted base layout, so a shift or symbol
     * layout on screen is replaced. It is called on start, on theme changes and from applyTheme.
     */
    private void refreshKeyboard() {
        if (keyboardView == null) return;

        keyboardView.setBackground(loadThemeDrawable(this, themeId));
        LatinKeyboard layout = lastKeyboardEnglish ? englishKeyboard : arabicKeyboard;
        keyboardView.setKeyboard(layout);
        keyboardView.setOnKeyboardActionListener(this);
        updateAutoShift(getCurrentInputEditorInfo());
    }

    /**
     * Undoes requestMicOrStartVoice's locking of the five top-row buttons. It is called from the
     * end-of-speech, error and result callbacks, and when toggleVoiceInput does not start
     * listening.
     */
    private void enableInputKeys() {
        translationButton.setEnabled(true);
        translationButton.setClickable(true);
        gridButton.setEnabled(true);
        gridButton.setClickable(true);
        phrasesButton.setEnabled(true);
        phrasesButton.setClickable(true);
        voiceToggleButton.setEnabled(true);
        voiceToggleButton.setClickable(true);
        languageFlag.setEnabled(true);
        languageFlag.setClickable(true);
    }

    private void logAdLoaded() {

        Log.d("intrestitial...", "loaded...");
    }

    /**
     * Bound to KEYCODE_SWITCH_ENGLISH and mirrors switchToArabicKeyboard. It acts from any Arabic
     * layout or the shared symbols layouts and sets the unshifted English layout, and on an
     * English layout it does nothing.
     */
    private void switchToEnglishKeyboard() {
        if (keyboardView == null) return;

        LatinKeyboard current = keyboardView.getKeyboard();
        if (current == arabicKeyboard || current == arabicShiftKeyboard ||
                current == arabicSymbolsKeyboard || current == arabicSymbolsShiftKeyboard ||
                current == symbolsKeyboard || current == symbolsShiftKeyboard) {

            prefs.edit().putBoolean(LAST_KEYBOARD_ENGLISH, true).apply();
            keyboardView.setKeyboard(englishKeyboard);
            keyboardView.setOnKeyboardActionListener(this);
        }
    }

    /**
     * The list is stored as a string set under the same name in a separate preferences file,
     * clipboard_history. A set holds no order and drops duplicates, although onClipboardChanged
     * already keeps the list free of them.
     */
    private void saveClipboardHistory(List<String> history) {
        Set<String> set = new HashSet<>(history);
        getSharedPreferences("clipboard_history", MODE_PRIVATE)
                .edit()
                .putStringSet("clipboard_history", set)
                .apply();
    }

    /**
     * Looks the suggestion views up in candidateView, which onCreateInputView inflates; this runs
     * again on every initPanelViews call.
     */
    private void bindSuggestionViews() {
        suggestionLayout = candidateView.findViewById(ViewIds.suggestionLayout);
        suggestionList = candidateView.findViewById(ViewIds.suggestionList);
        suggestionList.setVisibility(View.VISIBLE);

    }

    /**
     * Returns an empty set on first use, so setupPhraseList starts with an empty history.
     */
    private Set<String> loadClipboardHistory() {
        return getSharedPreferences("clipboard_history", MODE_PRIVATE)
                .getStringSet("clipboard_history", new HashSet<>());
    }


    /**
     * Sets the background, stores the theme under THEME and rebuilds through refreshKeyboard. The
     * preference write also reaches onSharedPreferenceChanged, which runs refreshKeyboard again.
     * Without an activity it only logs and returns.
     */
    private void applyTheme(int themeResId) {
        if (activity == null) {
            Log.e("setKbThemes", "Activity is null");
            return;
        }

        keyboardView.setBackground(loadThemeDrawable(this, themeResId));

        prefsEditor = prefs.edit();
        prefsEditor.putInt(THEME, themeResId);
        prefsEditor.apply();
        themeId = themeResId;

        refreshKeyboard();
    }


    /**
     * Delete sends KEYCODE_DEL key events instead of deleting text directly, so the editor decides
     * what one delete removes, including a selection.
     */
    private void sendBackspace() {
        sendKeyCode(KeyEvent.KEYCODE_DEL);

        if (getCurrentInputConnection() == null) {
            noInternetLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Highlights the tab at index and clears the others, using each button's tag. Every tab needs
     * a numeric string tag from 0 to 4, or parseInt throws. For index 0, the tab tagged "0" gets
     * tab0_selected, and tabs "1" to "4" get tab1_unselected to tab4_unselected.
     */
    private void highlightTab(int index, int dismis) {
        for (ImageButton button : tabButtons) {
            // Get button position from its tag
            int position = Integer.parseInt((String) button.getTag());

            if (position == index) {
                button.setBackgroundResource(selectedThemes[index]); // Selected
            } else {
                button.setBackgroundResource(unselectedThemes[position]); // Unselected
            }
        }

    }

    /**
     * Bound to KEYCODE_CYCLE_KEYBOARD. It toggles only the Arabic letter layout and the Arabic
     * symbols layout between their plain and shifted forms. English and shared symbols layouts
     * return unchanged, and the action listener is not set again here.
     */
    private void cycleKeyboardVariant() {
        if (keyboardView == null) return;

        LatinKeyboard current = keyboardView.getKeyboard();
        LatinKeyboard next;

        if (current == arabicKeyboard) {
            next = arabicShiftKeyboard;
        } else if (current == arabicShiftKeyboard) {
            next = arabicKeyboard;
        } else if (current == arabicSymbolsKeyboard) {
            next = arabicSymbolsShiftKeyboard;
        } else if (current == arabicSymbolsShiftKeyboard) {
            next = arabicSymbolsKeyboard;
        } else {
            return;
        }

        keyboardView.setKeyboard(next);
    }

    /**
     * Bound to KEYCODE_OPEN_SETTINGS_FROM_KEYBOARD; NEW_TASK is needed because the activity is
     * started from the service context.
     */
    private void openSettingsFromKey() {
        Intent intent = new Intent(this, ArabicPreferenceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Uppercases when the view is shifted, then gives feedback if enabled: a 25 ms vibration and a
     * key click at volume 0.5. Needs an active input connection. A '\n' is sent only as an Enter
     * key event, which the editor turns into a line break or its action; every other character is
     * committed as text.
     */
    private void commitChar(char c) {
        if (keyboardView.isShifted()) {
            c = Character.toUpperCase(c);
        }

        if (c == '\n') {
            sendKeyCode(KeyEvent.KEYCODE_ENTER);
        }

        if (vibrateEnabled) vibrator.vibrate(25);
        if (soundEnabled) {
            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            audio.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5F);
        }

        if (c != '\n') getCurrentInputConnection().commitText(String.valueOf(c), 1);
    }

    /**
     * Fills phraseRecycler with a fixed list of phrase strings; tapping one commits it through
     * commitPhrase and commitAndShowKeyboard.
     */
    private void loadPhrases() {
        List<String> phrases = new ArrayList<>();
        phrases.add("\u0627\u0644\u0633\u0644\u0627\u0645 \u0639\u0644\u064a\u0643\u0645 \u0648\u0631\u062d\u0645\u0629 \u0627\u0644\u0644\u0647 \u0648\u0628\u0631\u0643\u0627\u062a\u0647");
        phrases.add("\u0648\u0639\u0644\u064a\u0643\u0645 \u0627\u0644\u0633\u0644\u0627\u0645 \u0648\u0631\u062d\u0645\u0629 \u0627\u0644\u0644\u0647 \u0648\u0628\u0631\u0643\u0627\u062a\u0647");
        phrases.add("\u0643\u064a\u0641 \u062d\u0627\u0644\u0643\u061f");
        phrases.add("\u0623\u0646\u0627 \u0628\u062e\u064a\u0631\u060c \u0634\u0643\u0631\u064b\u0627 \u0644\u0643");
        phrases.add("\u0645\u0627 \u0627\u0633\u0645\u0643\u061f");
        phrases.add("\u0645\u0646 \u0623\u064a\u0646 \u0623\u0646\u062a\u061f");
        phrases.add("\u0643\u0645 \u0639\u0645\u0631\u0643\u061f");
        phrases.add("\u062a\u0634\u0631\u0641\u062a \u0628\u0645\u0639\u0631\u0641\u062a\u0643");
        phrases.add("\u0623\u0631\u0627\u0643 \u0644\u0627\u062d\u0642\u064b\u0627");
        phrases.add("\u0623\u062a\u0645\u0646\u0649 \u0644\u0643 \u064a\u0648\u0645\u064b\u0627 \u0633\u0639\u064a\u062f\u064b\u0627");
        phrases.add("\u0623\u062d\u0628\u0643 \u0641\u064a \u0627\u0644\u0644\u0647");
        phrases.add("\u0645\u0627\u0630\u0627 \u062a\u0639\u0645\u0644\u061f");
        phrases.add("\u0643\u064a\u0641 \u0643\u0627\u0646 \u064a\u0648\u0645\u0643\u061f");
        phrases.add("\u0623\u062a\u0645\u0646\u0649 \u0644\u0643 \u0627\u0644\u062a\u0648\u0641\u064a\u0642");
        phrases.add("\u0623\u0647\u0644\u0627\u064b \u0648\u0633\u0647\u0644\u0627\u064b");
        phrases.add("\u0625\u0644\u0649 \u0627\u0644\u0644\u0642\u0627\u0621");
        phrases.add("\u0623\u0646\u0627 \u0622\u0633\u0641");
        phrases.add("\u0647\u0644 \u064a\u0645\u0643\u0646\u0643 \u0645\u0633\u0627\u0639\u062f\u062a\u064a\u061f");
        phrases.add("\u0643\u0646 \u0642\u0648\u064a\u064b\u0627 \u0648\u0644\u0627 \u062a\u0633\u062a\u0633\u0644\u0645");
        phrases.add("\u0643\u0644 \u0634\u064a\u0621 \u0628\u064a\u062f \u0627\u0644\u0644\u0647");
        phrases.add("\u0627\u0644\u0623\u0645\u0644 \u062d\u064a\u0627\u0629");
        phrases.add("\u0643\u0644 \u062a\u0623\u062e\u064a\u0631\u0629 \u0641\u064a\u0647\u0627 \u062e\u064a\u0631\u0629");
        phrases.add("\u0645\u0646 \u062c\u062f \u0648\u062c\u062f");
        phrases.add("\u0627\u0644\u062d\u064a\u0627\u0629 \u062f\u0631\u0648\u0633 \u0648\u0639\u0628\u0631");
        phrases.add("\u0644\u0627 \u062a\u062d\u0632\u0646\u060c \u0625\u0646 \u0627\u0644\u0644\u0647 \u0645\u0639\u0646\u0627");
        phrases.add("\u0644\u0627 \u062a\u064a\u0623\u0633\u060c \u0627\u0644\u0641\u0631\u062c \u0642\u0631\u064a\u0628");
        phrases.add("\u0643\u0646 \u0625\u064a\u062c\u0627\u0628\u064a\u064b\u0627 \u062f\u0627\u0626\u0645\u064b\u0627");
        phrases.add("\u0627\u0644\u0625\u0631\u0627\u062f\u0629 \u062a\u0635\u0646\u0639 \u0627\u0644\u0645\u0633\u062a\u062d\u064a\u0644");
        phrases.add("\u0627\u0644\u0635\u0628\u0631 \u0645\u0641\u062a\u0627\u062d \u0627\u0644\u0641\u0631\u062c");
        phrases.add("\u0627\u0644\u062b\u0642\u0629 \u0628\u0627\u0644\u0646\u0641\u0633 \u0623\u0633\u0627\u0633 \u0627\u0644\u0646\u062c\u0627\u062d");
        phrases.add("\u0643\u0644 \u064a\u0648\u0645 \u0647\u0648 \u0628\u062f\u0627\u064a\u0629 \u062c\u062f\u064a\u062f\u0629");
        phrases.add("\u0623\u062d\u0644\u0627\u0645\u0643 \u062a\u0633\u062a\u062d\u0642 \u0627\u0644\u0643\u0641\u0627\u062d");
        phrases.add("\u0627\u062c\u0639\u0644 \u064a\u0648\u0645\u0643 \u0623\u0641\u0636\u0644 \u0645\u0646 \u0623\u0645\u0633\u0643");
        phrases.add("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0647\u0650 \u0627\u0644\u0631\u064e\u0651\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u064e\u0651\u062d\u0650\u064a\u0652\u0645\u0650");
        phrases.add("\u0627\u0644\u062d\u0645\u062f \u0644\u0644\u0647");
        phrases.add("\u0633\u0628\u062d\u0627\u0646 \u0627\u0644\u0644\u0647");
        phrases.add("\u0645\u0627 \u0634\u0627\u0621 \u0627\u0644\u0644\u0647");
        phrases.add("\u0625\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u0647");
        phrases.add("\u0627\u0633\u062a\u063a\u0641\u0631 \u0627\u0644\u0644\u0647");
        phrases.add("\u0644\u0627 \u062d\u0648\u0644 \u0648\u0644\u0627 \u0642\u0648\u0629 \u0625\u0644\u0627 \u0628\u0627\u0644\u0644\u0647");
        phrases.add("\u0625\u0646\u0627 \u0644\u0644\u0647 \u0648\u0625\u0646\u0627 \u0625\u0644\u064a\u0647 \u0631\u0627\u062c\u0639\u0648\u0646");
        phrases.add("\u062c\u0632\u0627\u0643 \u0627\u0644\u0644\u0647 \u062e\u064a\u0631\u0627\u064b");
        phrases.add("\u0627\u0644\u0644\u0647 \u0623\u0643\u0628\u0631");
        phrases.add("\u0644\u0627 \u0625\u0644\u0647 \u0625\u0644\u0627 \u0627\u0644\u0644\u0647");
        phrases.add("\u0633\u0628\u062d\u0627\u0646 \u0627\u0644\u0644\u0647 \u0648\u0628\u062d\u0645\u062f\u0647");
        phrases.add("\u0633\u0628\u062d\u0627\u0646 \u0627\u0644\u0644\u0647 \u0627\u0644\u0639\u0638\u064a\u0645");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0635\u0644 \u0639\u0644\u0649 \u0645\u062d\u0645\u062f");
        phrases.add("\u0631\u0628 \u0627\u063a\u0641\u0631 \u0644\u064a");
        phrases.add("\u064a\u0627 \u0627\u0644\u0644\u0647");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0627\u0631\u062d\u0645\u0646\u0627");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0627\u0634\u0641 \u0645\u0631\u0636\u0627\u0646\u0627");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0627\u062c\u0639\u0644\u0646\u064a \u0645\u0646 \u0627\u0644\u0635\u0627\u0644\u062d\u064a\u0646");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0627\u0647\u062f\u0646\u064a");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u062a\u0642\u0628\u0644 \u0645\u0646\u0627");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0632\u062f\u0646\u0627 \u0625\u064a\u0645\u0627\u0646\u064b\u0627");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0627\u062d\u0641\u0638\u0646\u0627 \u0645\u0646 \u0643\u0644 \u0633\u0648\u0621");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0627\u063a\u0641\u0631 \u0644\u0646\u0627 \u0630\u0646\u0648\u0628\u0646\u0627");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0627\u062c\u0639\u0644\u0646\u0627 \u0645\u0646 \u0627\u0644\u0645\u062a\u0642\u064a\u0646");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0627\u062c\u0639\u0644\u0646\u0627 \u0645\u0646 \u0627\u0644\u0630\u0627\u0643\u0631\u064a\u0646");
        phrases.add("\u0627\u0644\u0644\u0647\u0645 \u0627\u0631\u0632\u0642\u0646\u0627 \u062d\u0633\u0646 \u0627\u0644\u062e\u0627\u062a\u0645\u0629");

        phraseAdapter = new PhraseAdapter(phrases, ArabicSimple.this::commitPhrase);
        // Four columns, so the phrases fill the grid row by row in the order they were added.
        phraseRecycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        phraseRecycler.setAdapter(phraseAdapter);
    }


    /**
     * Bound to Keyboard.KEYCODE_CANCEL. It asks the system to hide the input window, then lets the
     * view dismiss its popups and previews.
     */
    private void closeKeyboard() {
        requestHideSelf(0);
        keyboardView.closing();
    }

    /**
     * Decides whether the base layout starts shifted by looking at no more than 3 chars before the
     * cursor. An empty field, or only spaces in that window, counts as a sentence start. "Hi." and
     * "Hi! " end in '!' or '.' after trimming and give true, "ab " gives false, and with no
     * connection the result is false.
     */
    private boolean isSentenceStart() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return false;
        }
        CharSequence before = ic.getTextBeforeCursor(3, 0);
        if (before == null || before.length() == 0) {
            return true;
        }
        String trimmed = before.toString().trim();
        if (trimmed.isEmpty()) {
            return true;
        }
        char last = trimmed.charAt(trimmed.length() - 1);
        return last == '.' || last == '!' || last == '?';
    }

    /**
     * Reached when a key sends a code from 'A' to 'Z' outside symbol mode; it clears isSymbolMode
     * so later letters stay on this layout.
     */
    private void useEnglishLayout() {
        keyboardView.setKeyboard(englishKeyboard);
        isSymbolMode = false;
    }

    /**
     * Each call builds a fresh recognizer through setupSpeechRecognizer. Listening starts only
     * when none is running and recognition is available. Otherwise the locked buttons are
     * re-enabled and the recognizer now in the field is destroyed.
     */
    private void toggleVoiceInput() {
        setupSpeechRecognizer();
        if (!isListening && speechRecognizer != null) {
            isListening = true;
            speechRecognizer.startListening(speechIntent);
            // noInternetLayout becomes visible as listening starts; onReadyForSpeech then shows
            // listeningOverlay and hides the keyboard.
            noInternetLayout.setVisibility(View.VISIBLE);
            voicePanel.setVisibility(View.GONE);
            emojiPanel.setVisibility(View.GONE);
            return;
        }
        enableInputKeys();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    /**
     * Sets isSymbolMode, so codes from 'A' to 'Z' typed on this layout are committed without
     * switching back to English letters.
     */
    private void useSymbolLayout() {
        keyboardView.setKeyboard(englishSymbolsKeyboard);
        isSymbolMode = true;
    }

    /**
     * Bound to KEYCODE_CYCLE_THEME; it steps through 13 theme drawables and wraps around.
     * themeIndex 11 becomes 12 (theme_12), and 12 wraps to 0 (theme_default).
     */
    private void cycleTheme() {
        int[] themes = {DrawableIds.theme_default, DrawableIds.theme_1, DrawableIds.theme_2, DrawableIds.theme_3,
                DrawableIds.theme_4, DrawableIds.theme_5, DrawableIds.theme_6, DrawableIds.theme_7,
                DrawableIds.theme_8, DrawableIds.theme_9, DrawableIds.theme_10, DrawableIds.theme_11,
                DrawableIds.theme_12};
        if (themeIndex < 12) {
            themeIndex++;
        } else {
            themeIndex = 0;
        }
        int theme = themes[themeIndex];
        applyTheme(theme);
        // Stores the theme even when applyTheme returned early for a null activity. The write
        // reaches onSharedPreferenceChanged, which sets themeId and runs refreshKeyboard, so the
        // new theme still appears.
        prefsEditor = prefs.edit();
        prefsEditor.putInt(THEME, theme);
        prefsEditor.apply();
    }

    /**
     * Bound to KEYCODE_SHARED_SYMBOLS. Both switchToArabicKeyboard and switchToEnglishKeyboard
     * accept this layout as a starting point.
     */
    private void useSymbolsKeyboard() {
        if (keyboardView == null) return;

        keyboardView.setKeyboard(symbolsKeyboard);
    }

    /**
     * Starts the translation chain: isModelDownloaded, then checkModelAndTranslate, then
     * downloadModelIfNeeded, then translateText, then commitTranslation. The source is the code ML
     * Kit identified, and the target is code2 from MyPREFERENCES, which defaults to "en" until a
     * language is picked in the language panel.
     */
    private void translateSpeech(String sourceLanguage, String text) {
        String targetLanguage = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE).getString("code2", "en");
        if (targetLanguage == null) {
            Toast.makeText(this, "Please select a target language", Toast.LENGTH_SHORT).show();
            return;
        }
        Translator translator = Translation.getClient(new TranslatorOptions.Builder()
                .setSourceLanguage(sourceLanguage)
                .setTargetLanguage(targetLanguage)
                .build());
        DownloadConditions conditions = new DownloadConditions.Builder().build();
        // Only the target-language model is checked, and that result only picks the toast, because
        // downloadModelIfNeeded later fetches whatever the translator needs.
        TranslateRemoteModel model = new TranslateRemoteModel.Builder(targetLanguage).build();
        RemoteModelManager.getInstance().isModelDownloaded(model)
                .addOnSuccessListener(ready -> checkModelAndTranslate(translator, conditions, text, ready))
                .addOnFailureListener(ArabicSimple::logModelError);
    }

    /**
     * Bound to Keyboard.KEYCODE_MODE_CHANGE; it toggles between Arabic letters and Arabic symbols.
     * From arabicKeyboard, or from any English or shared symbols layout, it goes to unshifted
     * arabicSymbolsKeyboard. From either Arabic symbols layout it goes back to arabicKeyboard. It
     * always records Arabic as the last language.
     */
    private void switchToArabicMode() {
        if (keyboardView == null) return;

        LatinKeyboard current = keyboardView.getKeyboard();
        LatinKeyboard next;
        if (current != arabicSymbolsKeyboard && current != arabicSymbolsShiftKeyboard) {
            next = arabicSymbolsKeyboard;
        } else {
            next = arabicKeyboard;
        }
        if (next == arabicSymbolsKeyboard) {
            next.setShifted(false);
        }
        prefs.edit().putBoolean(LAST_KEYBOARD_ENGLISH, false).apply();
        keyboardView.setKeyboard(next);
        keyboardView.setOnKeyboardActionListener(this);
    }

    private void updateAutoShift(EditorInfo info) {
        if (info != null && keyboardView != null && arabicKeyboard == keyboardView.getKeyboard()) {
            getCurrentInputEditorInfo();
        }
    }

    /**
     * Maps the current layout to its shifted partner: English letters go one way to
     * englishShiftKeyboard, while shared symbols and Arabic letters toggle both ways. Any other
     * layout stays on screen. Exceptions are logged and not rethrown.
     */
    private void handleShift() {
        if (keyboardView != null && keyboardView.getKeyboard() != null) {
            try {
                LatinKeyboard current = keyboardView.getKeyboard();
                if (current == englishKeyboard) {
                    keyboardView.setKeyboard(englishShiftKeyboard);
                    isSymbolMode = false;
                } else if (current == symbolsKeyboard) {
                    keyboardView.setKeyboard(symbolsShiftKeyboard);
                } else if (current == symbolsShiftKeyboard) {
                    keyboardView.setKeyboard(symbolsKeyboard);
                } else if (current == arabicKeyboard) {
                    keyboardView.setKeyboard(arabicShiftKeyboard);
                } else if (current == arabicShiftKeyboard) {
                    keyboardView.setKeyboard(arabicKeyboard);
                }
                keyboardView.setOnKeyboardActionListener(this);
            } catch (Exception e) {
                Log.e("Keyboard", "Error while handling shift: " + e.getMessage(), e);
            }
            return;
        }
        Log.w("Keyboard", "Attempted to handle shift, but mInputView or its keyboard is null.");
    }

    private void resetCounter() {
    }

    /**
     * Closes the emoji grid, phrasePanel and emojiPanel, then lets keyboardView dismiss popups and
     * previews. It is called from onFinishInput, onFinishInputView and onStartInputView, and
     * voicePanel is left as it is.
     */
    private void hidePanels() {
        if (keyboardView == null) return;

        if (gridParent != null) {
            gridContainer.setVisibility(View.GONE);
            gridParent.removeView(gridView);
        }

        if (phrasePanel != null) phrasePanel.setVisibility(View.GONE);
        if (emojiPanel != null) emojiPanel.setVisibility(View.GONE);

        keyboardView.closing();
    }

    /**
     * Looks up the candidate-layout views every time the emoji grid opens, so the fields always
     * point into the candidateView inflated by the latest onCreateInputView.
     */
    private void initPanelViews(View candidateView) {
        bindSuggestionViews();


        candidateFrame = candidateView.findViewById(ViewIds.candidateFrame);
        loadingLayout = candidateView.findViewById(ViewIds.loadingLayout);
        overlayLayoutA = candidateView.findViewById(ViewIds.overlay_a);
        overlayLayoutB = candidateView.findViewById(ViewIds.overlay_b);


        // hideKeyboardButton hides the input window; the two spare buttons get listeners that do
        // nothing.
        candidateView.findViewById(ViewIds.hideKeyboardButton).setOnClickListener(v -> hideKeyboard(v));
        candidateView.findViewById(ViewIds.spareButtonStart).setOnClickListener(v -> ignoreClickA(v));
        candidateView.findViewById(ViewIds.spareButtonEnd).setOnClickListener(v -> ignoreClickB(v));

        // The list is rebuilt on each call, so highlightTab always works on the five tabs of the
        // current candidateView.
        tabButtons = new ArrayList<>();
        tabButtons.add(candidateView.findViewById(ViewIds.emojiTab0));
        tabButtons.add(candidateView.findViewById(ViewIds.emojiTab1));
        tabButtons.add(candidateView.findViewById(ViewIds.emojiTab2));
        tabButtons.add(candidateView.findViewById(ViewIds.emojiTab3));
        tabButtons.add(candidateView.findViewById(ViewIds.emojiTab4));


        themesLayout = candidateView.findViewById(ViewIds.themesLayout);

    }

    /**
     * Builds a new grid on each call: it detaches the old gridView, creates a GridView with a
     * fresh EmojiGridAdapter over category4 codes, and attaches it to gridParent. It needs
     * gridParent and keyboardView from onCreateInputView.
     */
    private void buildEmojiGrid() {
        emojiList = new ArrayList<>();

        // 189 entries, "p1" to "p189", in 8 columns give 24 rows, with 5 cells in the last row.
        for (int i = 1; i <= 189; i++) {
            emojiList.add("p" + i);
        }


        gridParent.removeView(gridView);  // safe remove

        gridView = new GridView(this);
        gridView.setNumColumns(8);
        gridView.setGravity(Gravity.CENTER);

        // The height comes from the keyboard's current laid-out height minus gridOffset. With a
        // 800 px keyboard and density 2.625, 40 dp is 105 px, so the grid gets 695 px and the rest
        // of gridParent stays free.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                keyboardView.getHeight() - gridOffset
        );

        gridView.setLayoutParams(params);

        emojiAdapter = new EmojiGridAdapter(getApplicationContext(), emojiList, 0, EmojiCodes.category4);
        gridView.setAdapter(emojiAdapter);
        // Every new grid commits a tapped cell, whichever path (emoji key, tab, button) built it.
        gridView.setOnItemClickListener(ArabicSimple.this::onEmojiItemClick);

        gridParent.addView(gridView);
    }

    /**
     * Creates a new recognizer and its callbacks on each call and overwrites the previous
     * reference. The callbacks destroy whichever recognizer is in the field at that time. The
     * listening overlay, the keyboard layout and the top-row buttons are restored on end of
     * speech, on error and on results.
     */
    private void setupSpeechRecognizer() {
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                    Log.d("Voice", "Ready for speech");
                    // listeningOverlay replaces the keyboard from the moment the recognizer can
                    // hear until end of speech, an error or results.
                    listeningOverlay.setVisibility(View.VISIBLE);
                    keyboardView.setVisibility(View.GONE);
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
                    // isListening stays true here; only onResults and onError clear it, so
                    // toggleVoiceInput does not start again in between.
                    listeningOverlay.setVisibility(View.GONE);

                    enableInputKeys();

                    // Restore keyboard correctly depending on the last one used
                    keyboardView.setKeyboard(lastKeyboardEnglish ? englishKeyboard : arabicKeyboard);
                    keyboardView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onError(int error) {
                    Log.e("Voice", "Error code: " + error);
                    // Clearing the flag lets the next mic press start a new session; the error
                    // code is one of SpeechRecognizer's ERROR_ constants and is only logged.
                    isListening = false;
                    // As after a result, the next voice session gets a new recognizer.
                    if (speechRecognizer != null) {
                        speechRecognizer.destroy();
                    }

                    // Hide the listening overlay
                    listeningOverlay.setVisibility(View.GONE);
                    enableInputKeys();

                    // Restore keyboard correctly depending on the last one used
                    keyboardView.setKeyboard(lastKeyboardEnglish ? englishKeyboard : arabicKeyboard);
                    keyboardView.setVisibility(View.VISIBLE);


                }


                @Override
                public void onResults(Bundle results) {
                    // RESULTS_RECOGNITION lists hypotheses best first, so only the top one is
                    // used; an empty or missing list commits nothing.
                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                    if (matches != null && !matches.isEmpty()) {
                        String spokenText = matches.get(0);
                        Log.d("Voice", "Recognized: " + spokenText);

                        // Detection, and any translation after it, finish later on ML Kit
                        // callbacks, while everything below runs at once.
                        detectLanguage(spokenText);

                    }


                    isListening = false;
                    // Re-enable service buttons
                    enableInputKeys();



                    if (speechRecognizer != null) {

                        speechRecognizer.destroy();


                    }
                    // Restore keyboard correctly depending on the last one used
                    keyboardView.setKeyboard(lastKeyboardEnglish ? englishKeyboard : arabicKeyboard);
                    keyboardView.setVisibility(View.VISIBLE);

                }


                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });

            // Free-form model, with the device's default locale tag (for example "en-US") as the
            // recognition language; the language used for translation is found afterwards by ML
            // Kit, not taken from this tag.
            speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    Locale.getDefault().toLanguageTag());
        } else {
            // Without a recognition service on the device, the keyboard is put back right away;
            // toggleVoiceInput then re-enables the locked buttons because speechRecognizer does
            // not start.
            Toast.makeText(this, "Speech recognition not available", Toast.LENGTH_SHORT).show();

            // Restore keyboard correctly depending on the last one used
            keyboardView.setKeyboard(lastKeyboardEnglish ? englishKeyboard : arabicKeyboard);
            keyboardView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * True only when the active network has Wi-Fi, cellular or Ethernet transport. Without an
     * active network, getNetworkCapabilities returns null and the result is false.
     */
    private boolean isNetworkAvailable(Activity context) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network activeNetwork = cm.getActiveNetwork();
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);

            return networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }

        return false;
    }

    /**
     * Needs a current input connection and fetches it again for each event; the first two events
     * are the key's down and up.
     */
    private void sendKeyCode(int keyCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(4, keyCode));
    }


    /**
     * Callback of detectLanguage. With translation on, the text is committed later by the
     * translation chain; otherwise it is committed right here. Then the top-row buttons are
     * enabled once more.
     */
    private void onLanguageDetected(final String spokenText, String langCode) {
        // "und" is ML Kit's code for an undetermined language; the spoken text is dropped with a
        // toast.
        if (langCode.equals("und")) {
            Log.e("Voice", "Cannot identify language.");
            Toast.makeText(this, "Unable to detect language", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("Voice", "Detected language: " + langCode);

        if (translationEnabled) {
            translateSpeech(langCode, spokenText);  // handles its own commit after translation
        } else {
            // Not translating, just commit the recognized speech.
            InputConnection ic = getCurrentInputConnection();
            // Without a connection the method returns before the buttons below are touched;
            // onResults has already re-enabled them.
            if (ic == null) return;
            ic.commitText(spokenText, 1);
        }



        // Re-enable service buttons
        translationButton.setEnabled(true);
        gridButton.setEnabled(true);
        phrasesButton.setEnabled(true);
        voiceToggleButton.setEnabled(true);
        languageFlag.setEnabled(true);


    }



    /**
     * The recognized text is dropped when identification fails.
     */
    private void onDetectFailure(Exception e) {
        Log.e("Voice", "Language detection failed", e);
        Toast.makeText(this, "Language detection failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * The adapter's items must be Strings. commitAndShowKeyboard commits only with a connection,
     * but the grid is hidden either way.
     */
    private void onEmojiItemClick(AdapterView parent, View view, int position, long id) {
        String selected = (String) parent.getItemAtPosition(position);
        commitAndShowKeyboard(selected);
        gridView.setVisibility(View.GONE);
        gridContainer.setVisibility(View.GONE);
        emojiShown = false;

        if (keyboardView != null) {
            keyboardView.setVisibility(View.VISIBLE);
        }
        if (keyboardView != null) {
            keyboardView.requestFocus();
        }
    }

    private void hideKeyboard(View v) {
        requestHideSelf(0);
        keyboardView.closing();
        keyboardView.clearFocus();
    }

    private static void ignoreClickA(View v) {
        // intentionally empty
    }

    private static void ignoreClickB(View v) {
        // intentionally empty
    }

    private void onFirstTabClick(View view) {
        this.showPanel(0);
    }

    /**
     * Commits the string at pos of one EmojiCodes category: A uses category1, B category2, C
     * category3, D category4 and E category5. A pos outside the array throws, and a current input
     * connection is required.
     */
    public void commitSymbolD(int pos) {

        getCurrentInputConnection()
                .commitText(EmojiCodes.category4[pos], 1);
    }

    public void commitSymbolB(int pos) {

        getCurrentInputConnection()
                .commitText(EmojiCodes.category2[pos], 1);
    }

    public void commitSymbolA(int pos) {

        getCurrentInputConnection()
                .commitText(EmojiCodes.category1[pos], 1);
    }

    public void commitSymbolC(int pos) {

        getCurrentInputConnection()
                .commitText(EmojiCodes.category3[pos], 1);
    }

    public void commitSymbolE(int pos) {

        getCurrentInputConnection()
                .commitText(EmojiCodes.category5[pos], 1);
    }


    /**
     * Both fields are final with literal values, so they count as constants and can serve as case
     * labels in onSharedPreferenceChanged.
     */
    private final String LAST_KEYBOARD_ENGLISH = "last_keyboard_english";
    private final String THEME = "theme";
    private boolean emojiPanelShown = false;
    /**
     * Maps boxed theme resource ids to weak references of their drawables. Keys and values are
     * both held weakly, so an entry can vanish after a collection and loadThemeDrawable then loads
     * the drawable again.
     */
    private WeakHashMap drawableCache = new WeakHashMap<>();

    /**
     * Returns the cached drawable when its weak reference still holds one; otherwise it loads the
     * resource and caches it. A null from ContextCompat.getDrawable is returned as is and not
     * cached.
     */
    public Drawable loadThemeDrawable(Context context, int themeResId) {
        WeakReference<Drawable> reference =
                (WeakReference<Drawable>) drawableCache.get(themeResId);

        Drawable drawable = reference != null ? reference.get() : null;

        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, themeResId);
            if (drawable != null) {
                drawableCache.put(themeResId, new WeakReference<>(drawable));
            }
        }
        return drawable;
    }


    // PermissionRequestActivity starts this service with START_VOICE_INPUT once the microphone
    // is granted; voice input then starts as from the mic button.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "START_VOICE_INPUT".equals(intent.getAction())) requestMicOrStartVoice();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Registers for preference changes, reads the saved theme and creates languageListener.
     * keyboardView is normally still null here, because the input view is created later in
     * onCreateInputView, so the theme is applied again there.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        prefs = getApplicationContext()
                .getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        clipboardPrefs = getSharedPreferences(prefsName, MODE_PRIVATE);

        // Registered on the same default preferences file that the switch methods and applyTheme
        // write to, so those writes come back through onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);


        themeId = prefs.getInt(THEME, DrawableIds.theme_default);

        if (this.keyboardView != null) {
            keyboardView.setBackground(loadThemeDrawable(this, themeId));
        }
        instance = this; // Store the instance
        languages = new ArrayList<>();


        // Runs when a language is tapped in the language panel. It saves the choice, shows its
        // flag, and returns from the panel to the keyboard without changing the layout.
        languageListener = new OnLanguageSelectedListener() {

            SharedPreferences languagePrefs =
                    getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);

            @Override
            public void onLanguageSelected(Contact selected, String languageKey) {


                SharedPreferences.Editor editor = languagePrefs.edit();
                // code2 becomes translateSpeech's target language, and lang2 holds the display
                // name under the key that currentLanguage names.
                editor.putString("code2", selected.getCode());

                editor.putString("lang2", selected.getName());
                languageFlag.setImageResource(selected.getFlagResId());

                editor.apply();

                phrasePanel.setVisibility(View.GONE);

                keyboardView.setVisibility(View.VISIBLE);
            }
        };


    }


    /**
     * Creates and initializes the input view for the keyboard.
     * Loads layout, preferences, initializes keyboard keys, sets listeners,
     * and applies themes and input behaviors.
     *
     * @return The root input view.
     */
    @Override
    public View onCreateInputView() {
        try {
            // Inflate the layout for the keyboard view
            View view = getLayoutInflater().inflate(LayoutIds.vozia, null);
            logAdLoaded();

            if (prefs == null) {
                prefs = getApplicationContext()
                        .getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this),
                                MODE_PRIVATE);
            }
            // Both read with defaults, so a first run starts on English and lastWasDefault is
            // false.
            lastKeyboardEnglish = prefs.getBoolean(LAST_KEYBOARD_ENGLISH, true);
            lastWasDefault = prefs.getBoolean("last_was_default", false);

            // Button Setup
            tabButton4 = view.findViewById(ViewIds.armenia);
            tabButton2 = view.findViewById(ViewIds.colombia);
            tabButton1 = view.findViewById(ViewIds.quicke);
            tabButton3 = view.findViewById(ViewIds.alpine);

            themeIcon = view.findViewById(ViewIds.thteme);
            phrasesButton = view.findViewById(ViewIds.phrases);
            voiceToggleButton = view.findViewById(ViewIds.voice);
            translationButton = view.findViewById(ViewIds.translation);
            gridButton = view.findViewById(ViewIds.symbols);

            phrasePanel = view.findViewById(ViewIds.phraseList);
            keyboardView = view.findViewById(ViewIds.keyboardView);
            clipboardRecycler = view.findViewById(ViewIds.clipboardList);
            phraseRecycler = view.findViewById(ViewIds.phraseList0);
            emojiPanel = view.findViewById(ViewIds.emoji);
            voicePanel = view.findViewById(ViewIds.voicePanel);
            languageFlag = view.findViewById(ViewIds.languageflag);
            clipboardButton = view.findViewById(ViewIds.clipboard);
            englishButton = view.findViewById(ViewIds.englishBtn);
            noInternetLayout = view.findViewById(ViewIds.noInternetLayout);

            gridParent = view.findViewById(ViewIds.gridParent);
            languageRecycler = view.findViewById(ViewIds.languageList);
            gridContainer = view.findViewById(ViewIds.gridContainer);
            overlayLayoutA = view.findViewById(ViewIds.overlay_a);
            overlayLayoutB = view.findViewById(ViewIds.overlay_b);

            listeningOverlay = view.findViewById(ViewIds.listeningOverlay);
            // Inflated with no parent; initPanelViews and bindSuggestionViews look up the emoji
            // tabs and suggestion views in it.
            candidateView = getLayoutInflater().inflate(LayoutIds.candidate, null);
            gridContainer.setVisibility(View.GONE);

            // 40 dp in pixels, for example 105 px at density 2.625; buildEmojiGrid subtracts it
            // from the keyboard height.
            gridOffset = dpToPx(this, 40);

            clipboardRef = new WeakReference<>(
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE));
            clipboardManager = (ClipboardManager) clipboardRef.get();
            if (clipboardManager != null) {
                // onClipboardChanged relies on clipboardItems and clipboardAdapter, which
                // setupPhraseList creates further down. A recreated view replaces its listener.
                clipboardManager.removePrimaryClipChangedListener(clipListener);
                clipboardManager.addPrimaryClipChangedListener(clipListener);
            }

            languageRecycler = view.findViewById(ViewIds.languageList);
            languageRecycler.setLayoutManager(new LinearLayoutManager(this));
            languages = LanguageCatalog.getLanguages();
            languageAdapter = new LanguageAdapter(getApplicationContext(), languages, currentLanguage, languageListener);
            languageRecycler.setAdapter(languageAdapter);


            clipboardPrefs = getSharedPreferences(prefsName, MODE_PRIVATE);

            themeId = prefs.getInt(THEME, DrawableIds.theme_default);

            if (this.keyboardView != null) {
                this.keyboardView.setBackground(this.loadThemeDrawable(this, themeId));
                // The layouts come from onInitializeInterface, which the service runs before
                // creating the input view.
                keyboardView.setKeyboard(
                        lastKeyboardEnglish ? englishKeyboard : arabicKeyboard);
                this.keyboardView.setOnKeyboardActionListener(this);
                // Previews start off; applyPreviewSetting below then applies the prefKeyPreviews
                // value.
                this.keyboardView.setPreviewEnabled(false);
                Log.d("InputMethodView", "Set Successfull");
            }

            // Must run before any clipboard change arrives, because the listener registered above
            // uses clipboardItems and clipboardAdapter.
            setupPhraseList();
            loadPhrases();
            tabButton1.setOnClickListener(v -> onFirstTabClick(v));
            tabButton3.setOnClickListener(v -> onThirdTabClick(v));
            tabButton4.setOnClickListener(v -> onFourthTabClick(v));
            tabButton2.setOnClickListener(v -> onSecondTabClick(v));
            themeIcon.setOnClickListener(v -> openSettingsActivity(v));
            // The flag starts as the first catalog entry's whatever code2 holds; languageListener
            // changes it after a pick, and an empty catalog would throw here.
            languageFlag.setImageResource(((Contact) languages.get(0)).getFlagResId());
            clipboardButton.setOnClickListener(v -> deleteBeforeCursor(v));
            englishButton.setOnClickListener(v -> showKeyboardFromPanel(v));
            languageFlag.setOnClickListener(v -> showLanguagePanel(v));
            translationButton.setOnClickListener(v -> onMicClick(v));
            gridButton.setOnClickListener(v -> onEmojiClick(v));
            voiceToggleButton.setOnClickListener(v -> toggleVoicePanel(v));
            phrasesButton.setOnClickListener(v -> toggleEmojiPanel(v));
            // Replaces the openSettingsActivity listener set on themeIcon above, since a view
            // keeps only one click listener, so openPreferences is the one that runs.
            themeIcon.setOnClickListener(v -> openPreferences(v));


            // Without keyboardView the settings below are not loaded and the view is returned as
            // it is.
            if (this.keyboardView == null) {
                return view;
            }

            pulse();

            applyPreviewSetting(this.prefs);
            loadTranslationSetting(this.prefs);
            loadVibrationSetting(this.prefs);

            return view;

        } catch (Exception e) {
            // Any exception during setup leaves an empty View as the input view, so the keyboard
            // area shows nothing until the view is created again.
            Log.e("ArabicSimple", "Error creating input view",
                    e);
            return new View(this);
        }


    }

    @Override

    public void onDestroy() {
        // Clean up speech recognizer safely
        if (speechRecognizer != null) {
            // Releases the recognizer's connection to the speech service.
            speechRecognizer.destroy();

        }

        // Remove keyboard action listener to prevent memory leaks
        if (keyboardView != null) {
            keyboardView.setOnKeyboardActionListener(null);
        }

        // Removes the same listener object added in onCreateInputView, which is why clipListener
        // is a single field.
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        if (clipboardRef != null) {
            clipboardRef.clear();
            clipboardRef = null;
        }

        // Hide and clear the panels
        if (phrasePanel != null) {
            phrasePanel.setVisibility(View.GONE);
            phrasePanel = null;
        }
        if (voicePanel != null) {
            voicePanel.setVisibility(View.GONE);
            voicePanel = null;
        }
        if (emojiPanel != null) {
            emojiPanel.setVisibility(View.GONE);
            emojiPanel = null;
        }

        // Check if gridParent is not null before using it
        if (gridParent != null) {
            // gridContainer is hidden and the grid detached; gridView itself stays in its field.
            gridContainer.setVisibility(View.GONE);
            gridParent.removeView(gridView);

        }

        super.onDestroy();
    }


    @Override
    public void onFinishInput() {
        super.onFinishInput();
        if (keyboardView != null) {
            keyboardView.closing();
            keyboardView.clearFocus();
        }

        // Hide the panels and the emoji grid
        hidePanels();
    }


    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);

        // Hide the panels and the emoji grid
        hidePanels();
    }


    @Override
    public void onInitializeInterface() {
        // prefs is set in onCreate, which runs before this.
        themeId = prefs.getInt(THEME, DrawableIds.theme_default);
        if (this.keyboardView != null) {
            this.keyboardView.setBackground(loadThemeDrawable(this, themeId));
        }

        // Keyboards are only rebuilt when the available width changed
        if (arabicKeyboard != null) {
            int maxKeyboardWidth = getMaxWidth();
            if (maxKeyboardWidth == this.maxWidth) {
                return;
            }
            this.maxWidth = maxKeyboardWidth;
        }
        // Ten LatinKeyboard objects in all. The switch methods compare keyboardView.getKeyboard()
        // with them by identity, so a layout still on screen from before a rebuild matches none of
        // them until a new one is set.
        this.englishKeyboard = new LatinKeyboard(this, KeyboardXmlIds.gwerty);
        this.englishShiftKeyboard = new LatinKeyboard(this, KeyboardXmlIds.gwerty_shift);
        this.englishSymbolsKeyboard = new LatinKeyboard(this, KeyboardXmlIds.gwerty_symbols);


        this.arabicKeyboard = new LatinKeyboard(this, KeyboardXmlIds.gul);
        this.arabicShiftKeyboard = new LatinKeyboard(this, KeyboardXmlIds.gul_shift);
        this.arabicSymbolsKeyboard = new LatinKeyboard(this, KeyboardXmlIds.arabic_symbols);
        this.arabicSymbolsShiftKeyboard = new LatinKeyboard(this, KeyboardXmlIds.arabic_symbols_shift);

        this.symbolsKeyboard = new LatinKeyboard(this, KeyboardXmlIds.symbols);
        this.symbolsShiftKeyboard = new LatinKeyboard(this, KeyboardXmlIds.symbols_shift);
    }

    /**
     * Pixel height left above the emoji grid, set from 40 dp in onCreateInputView.
     */
    private int gridOffset;

    /**
     * Dispatches every key from keyboardView: framework codes and custom negative codes go to
     * their handlers, and every other code is committed as a character.
     */
    @Override public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        // Without an editor connection every key is ignored, including shift and layout switches.
        if (ic == null) return;

        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                sendBackspace();
                break;
            case Keyboard.KEYCODE_SHIFT:
                handleShift();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                switchToArabicMode();
                break;
            case Keyboard.KEYCODE_CANCEL:
                closeKeyboard();
                break;
            case Keyboard.KEYCODE_DONE:
                // Done sends a down and an up event.
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;

            case KEYCODE_SWITCH_ARABIC:
                switchToArabicKeyboard();
                break;
            case KEYCODE_SWITCH_ENGLISH:
                switchToEnglishKeyboard();
                break;
            case KEYCODE_CYCLE_THEME:
                cycleTheme();
                break;
            case KEYCODE_ENGLISH_LETTERS:
                useEnglishLayout();
                break;
            case KEYCODE_ENGLISH_SYMBOLS:

                useSymbolLayout();

                break;
            case KEYCODE_SHARED_SYMBOLS:
                useSymbolsKeyboard();
                break;
            case KEYCODE_CYCLE_KEYBOARD:

                cycleKeyboardVariant();

                break;
            // Opens the emoji grid like showEmojiGrid, but hides only the keyboard and
            // phrasePanel. A grid reused here keeps the item listener set when it was built.
            case KEYCODE_SHOW_EMOJI_GRID:

                initPanelViews(candidateView);
                highlightTab(0, 0);

                this.gridContainer.setVisibility(View.VISIBLE);
                this.emojiShown = true;

                EmojiState.gridShown = true;
                EmojiState.selectedTab = 0;

                // Create or reuse the grid
                if (this.gridView == null) {
                    buildEmojiGrid();
                }

                // Detach from old parent if needed
                ViewParent parent = this.gridView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this.gridView);
                }

                this.gridParent.addView(this.gridView);

                // Hide the keyboard and the language panel
                this.keyboardView.setVisibility(View.GONE);
                this.phrasePanel.setVisibility(View.GONE);

                break;

            case KEYCODE_OPEN_SETTINGS_FROM_KEYBOARD:
                openSettingsFromKey();
                break;

            default:
                // Code 65 ('A') outside symbol mode first switches to the English letters layout,
                // then commits 'A'. In symbol mode, and for any other code such as 10 (Enter) or
                // 32 (space), the layout stays and commitChar handles the code.
                if (primaryCode >= 'A' && primaryCode <= 'Z') {

                    if (!isSymbolMode) {
                        useEnglishLayout();
                    }

                    commitChar((char) primaryCode);

                } else {
                    commitChar((char) primaryCode);
                }


                break;
        }
    }

    /**
     * Brings the base layout back and closes the emoji grid and the three panels whenever the back
     * key is pressed. It always returns false, and onKeyDown does not use the result.
     */
    private boolean processHardwareBackButton() {

        if (this.gridParent != null) {
            this.gridContainer.setVisibility(View.GONE);
            this.gridParent.removeView(this.gridView);
        }

        // Hide other panels (phrase, emoji, voice)
        if (this.phrasePanel != null) {
            this.phrasePanel.setVisibility(View.GONE);
        }
        if (this.voicePanel != null) {
            this.voicePanel.setVisibility(View.GONE);
        }
        if (this.emojiPanel != null) {
            this.emojiPanel.setVisibility(View.GONE);
        }

        // Make sure keyboard is visible
        if (this.keyboardView != null) {
            this.keyboardView.setKeyboard(lastKeyboardEnglish ? this.englishKeyboard : this.arabicKeyboard);
            this.keyboardView.setVisibility(View.VISIBLE);
        }

        return false;


    }

    /**
     * Back always resets the panels first. It then hides the input window and consumes the event
     * only on the first press, and only when handleBack reports that it dismissed something. Other
     * cases go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                processHardwareBackButton();

                if (event.getRepeatCount() == 0
                        && this.keyboardView != null) {
                    // KeyboardView.handleBack returns true when it closed an open popup keyboard.
                    if (keyboardView.handleBack()) {

                        requestHideSelf(0);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                // Returning false leaves the hardware Enter event unhandled by the input method,
                // so it reaches the application.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns previews off for function keys, Enter and space before they show, and restores the
     * prefKeyPreviews setting for every other key.
     */
    @Override public void onPress(int primaryCode) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_SHIFT:
            case Keyboard.KEYCODE_MODE_CHANGE:
            case KEYCODE_ENGLISH_SYMBOLS:
            case KEYCODE_ENGLISH_LETTERS:
            case KEYCODE_SWITCH_ARABIC:
            case KEYCODE_SWITCH_ENGLISH:
            case KEYCODE_OPEN_SETTINGS_FROM_KEYBOARD:
            case KEYCODE_CYCLE_THEME:
            case 10: // Enter key
            case 32: // Space key
            case KEYCODE_CYCLE_KEYBOARD:
            case KEYCODE_SHARED_SYMBOLS:
            case KEYCODE_SHOW_EMOJI_GRID:
                keyboardView.setPreviewEnabled(false);
                break;
            default:
                try {
                    applyPreviewSetting(prefs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * After every key it reloads the saved theme, reapplies the background and turns previews off,
     * so previews appear only while a key is held.
     */
    @Override public void onRelease(int primaryCode) {
        themeId = prefs.getInt(THEME, DrawableIds.theme_default);
        keyboardView.setBackground(loadThemeDrawable(this, themeId));
        keyboardView.setPreviewEnabled(false);

    }

    /**
     * Reloads whatever a changed key controls; unknown keys are ignored. A null key, which newer
     * Android versions pass after clear(), makes the switch throw, and the catch logs it.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            switch (key) {
                case THEME:
                    // The new theme is applied at once through refreshKeyboard, so theme writes
                    // from applyTheme and cycleTheme also end up here.
                    themeId = sharedPreferences.getInt(THEME, DrawableIds.theme_default);
                    refreshKeyboard();
                    break;

                case "prefVibrate":
                case "prefSound":
                    loadVibrationSetting(sharedPreferences); // Reload vibration and sound settings
                    break;

                case "prefKeyPreviews":
                    applyPreviewSetting(sharedPreferences); // Update key preview setting
                    break;

                case "prefEnableTranslation":
                    loadTranslationSetting(sharedPreferences); // Reload translation toggle state
                    break;

                case LAST_KEYBOARD_ENGLISH:
                    loadLanguageSetting(sharedPreferences); // Reload language toggle flag
                    break;
            }
        } catch (Exception e) {
            Log.e("Preferences", "Error handling preference change", e);
        }
    }

    /**
     * Runs for each new editor connection. It applies the theme and base layout, fits the Enter
     * key to the editor's action, and then shows the shifted or unshifted layout of the last-used
     * language.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        themeId = prefs.getInt(THEME, DrawableIds.theme_default);
        if (keyboardView != null) {
            this.keyboardView.setOnKeyboardActionListener(this);
            refreshKeyboard();
            this.keyboardView.setBackground(loadThemeDrawable(this, themeId));
        }
        // Number, date-time and phone fields select the Arabic symbols layout for the Enter-key
        // update; all other classes select Arabic letters and also update the English layout.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                activeKeyboard = this.arabicSymbolsKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
            default:
                activeKeyboard = this.arabicKeyboard;
                fallbackKeyboard = this.englishKeyboard;
                updateAutoShift(attribute);
        }

        activeKeyboard.updateEnterKey(getResources(), attribute.imeOptions);
        if (fallbackKeyboard != null) {
            fallbackKeyboard.updateEnterKey(getResources(), attribute.imeOptions);
        }


        if (this.keyboardView != null) {

            // With lastKeyboardEnglish true, an empty field gives englishShiftKeyboard and "Hi"
            // before the cursor gives englishKeyboard; Arabic works the same with its own pair.
            this.keyboardView.setKeyboard(isSentenceStart() ?
                    (lastKeyboardEnglish ? this.englishShiftKeyboard : this.arabicShiftKeyboard)
                    : (lastKeyboardEnglish ? this.englishKeyboard : arabicKeyboard));

            this.keyboardView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Initializes the input view and resets its state.
     * Hides the panels, loads the theme, and shows the keyboard shifted when a sentence starts.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);

        try {
            // Hide all panels and clear any active overlays
            hidePanels();

            // Increment counter of how many times input started
            startInputCount++;

            // Load last selected theme
            themeId = prefs.getInt(THEME, DrawableIds.theme_default);
            refreshKeyboard();

            // pulse runs on every fifth start (5, 10, 15) before the count resets.
            if (startInputCount % 5 == 0) {
                pulse();
            }

            // Reset the counter once it exceeds 15
            if (startInputCount > 15) {
                resetCounter();
                startInputCount = 0;
            }

            // Commit any pending text
            if (pendingText != null) {
                InputConnection input = getCurrentInputConnection();
                if (input != null) {
                    input.commitText(pendingText, 1);
                }
                pendingText = null;
            }

            // Restore last-used keyboard language state
            lastKeyboardEnglish = prefs.getBoolean(LAST_KEYBOARD_ENGLISH, true);

            if (keyboardView != null) {
                keyboardView.setVisibility(View.VISIBLE);
                this.keyboardView.setKeyboard(isSentenceStart() ?
                        (lastKeyboardEnglish ? this.englishShiftKeyboard : this.arabicShiftKeyboard)
                        : (lastKeyboardEnglish ? this.englishKeyboard : arabicKeyboard));
            }

        } catch (Exception e) {
            Log.e("ArabicSimple", "Error in onStartInputView", e);
        }
    }


    /**
     * KeyboardView calls this for keys that carry output text instead of a single code; the batch
     * edit groups the commit into one editor update.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {

            ic.beginBatchEdit();

            ic.commitText(text, 1);

            ic.endBatchEdit();

            updateAutoShift(getCurrentInputEditorInfo());

        } else {
            // Without a connection the text is dropped and noInternetLayout is shown.
            noInternetLayout.setVisibility(View.VISIBLE);


        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // Get the extracted text from the input field; an editor may supply none
            ExtractedText extractedText = ic.getExtractedText(new ExtractedTextRequest(), 0);
            CharSequence extracted = extractedText != null ? extractedText.text : null;
            if (extracted != null) {
                // Split the text into words
                String[] words = extracted.toString().split("\\s+");

                // Check if the word array is not empty
                if (words.length > 0) {
                    // Get the last word
                    String lastWord = words[words.length - 1];
                }
            }
        }
    }



    /**
     * Required by KeyboardView.OnKeyboardActionListener; swipes have no action here.
     */
    @Override public void swipeDown() {
    }

    @Override public void swipeLeft() {
    }

    @Override public void swipeRight() {
    }

    @Override public void swipeUp() {
    }

}
