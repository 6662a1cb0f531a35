/*
 * Exercises the ArabicSimple input method end to end under Robolectric. A plain host activity
 * holds a single EditText, the service is bound to it through the InputMethod interface, and key
 * codes are fed to onKey as a keyboard view would send them. Each layout is identified by the
 * primary codes of keys 0 and 10, so a layout switch is checked by comparing two numbers. Panels
 * are driven by clicking views found in the input method window. Clipboard, speech and theme
 * behaviour is set up through shadows and shared preferences, and every step that can post work is
 * followed by idling the main looper.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sytalia.arabic.keyboard.speak.translate.Activities.ThemesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * Each constant is what layout() returns for one layout: the primary code of key 0, a comma,
     * then that of key 10; two layouts that agree on both keys could not be told apart here.
     */
    private static final String EN = "113,97", EN_SHIFT = "81,65", EN_SYM = "49,64", AR = "1590,1588",
            AR_SHIFT = "1591,1614", AR_SYM = "1633,64", AR_SYM_SHIFT = "49,126", SYM = "126,163",
            SYM_SHIFT = "171,174";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The default preference file holds prefEnableTranslation and theme; the language panel writes
     * to the separate MyPREFERENCES file instead.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private Activity host;
    /**
     * Package-private so OnboardingTest can deliver a start command to this same service instance.
     */
    ArabicSimple ime;
    private EditText editor;

    @Before
    public void setUp() {
        // A plain Activity is enough as host. Its window is marked focused before any editor
        // opens, so focus requests made in open() land in a focused window.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ((ShadowViewRootImpl) Shadow.extract(host.getWindow().getDecorView().getViewRootImpl()))
                .callWindowFocusChanged(true);
        // setupService creates the service and runs onCreate; the input view is made later, by
        // open().
        ime = Robolectric.setupService(ArabicSimple.class);
    }

    /**
     * Package-private for reuse from OnboardingTest. Each call replaces the host's content with a
     * fresh single-line EditText, puts the caret at the end of text and starts input on a new
     * connection carrying action in imeOptions.
     */
    void open(String text, int action) {
        editor = new EditText(host);
        editor.setSingleLine(true);
        editor.setImeOptions(action);
        host.setContentView(editor);
        editor.requestFocus();
        editor.setText(text);
        editor.setSelection(text.length());
        // onCreateInputConnection fills info with the editor's ime options and initial selection,
        // which onStartInputView then reads.
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        // The input view is created only once per service and later opens reuse it, so state such
        // as the applied theme carries across calls.
        if (keyboardView() == null) ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(info, false);
    }

    private <T extends View> T v(int id) {
        return ime.getWindow().findViewById(id);
    }

    private LatinKeyboardView keyboardView() {
        return v(ViewIds.keyboardView);
    }

    private String layout() {
        // Throws IndexOutOfBoundsException if the current keyboard has fewer than 11 keys.
        List<Keyboard.Key> keys = keyboardView().getKeyboard().getKeys();
        return keys.get(0).codes[0] + "," + keys.get(10).codes[0];
    }

    private Keyboard.Key key(int code) {
        // Returns the first key whose primary code matches; a code missing from the current layout
        // fails with the layout signature in the message.
        for (Keyboard.Key k : keyboardView().getKeyboard().getKeys()) if (k.codes[0] == code) return k;
        throw new AssertionError("no key " + code + " on " + layout());
    }

    private void press(int code) {
        // Only the primary code is sent, with a null codes array; idling afterwards runs anything
        // onKey posted.
        ime.onKey(key(code).codes[0], null);
        idle();
    }

    private void type(String s) {
        // Each char is used as a key code, so only characters on the current layout can be typed;
        // for example, Arabic letters need the Arabic layout to be switched on first.
        for (char c : s.toCharArray()) press(c);
    }

    String text() {
        return editor.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds and binds a holder straight from the adapter, so any position can be clicked even if
     * the RecyclerView has not laid it out; the holder is not one of the list's own children.
     */
    private View row(int listId, int position) {
        RecyclerView list = v(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String rowText(int listId, int position) {
        return ((TextView) row(listId, position)).getText().toString();
    }

    /**
     * Sets the system clipboard's primary clip with an empty label; idling lets any clipboard
     * listener run before the list is read.
     */
    private void copy(String s) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", s));
        idle();
    }

    /**
     * Works only for drawables Robolectric inflated from a resource; the shadow records the source
     * id, which tests compare with R.drawable constants.
     */
    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    // Job: typing "hello" on the English keyboard, then an Arabic word after the ع key.
    @Test
    public void typesEnglishAndArabic() {
        open("", 0);
        // The keyboard opens on the shift layout; -12 moves it to plain English, as traced in
        // layoutKeysSwitchLayouts, so hello is found in lower case.
        press(-12);
        type("hello");
        // -14 switches to the Arabic layout, whose keys carry the Arabic letter codes typed next.
        press(-14);
        type("سلام");
        assertEquals("helloسلام", text());
    }

    // Job: shift, delete, symbol and language keys switch layouts as onKey says.
    @Test
    public void layoutKeysSwitchLayouts() {
        open("", 0);
        assertEquals(EN_SHIFT, layout());
        // keys and after are parallel: after[i] is the layout expected once keys[i] is pressed.
        // Traced from EN_SHIFT: -12 gives EN, -1 gives EN_SHIFT, -12 gives EN again, -11 gives
        // EN_SYM, -200 gives SYM, and -3 on SYM stays on SYM.
        int[] keys = {-12, -1, -12, -11, -200, -3, -1, -3, -1, -14, -1, -1, -2, -100, -100, -2, -15};
        String[] after = {EN, EN_SHIFT, EN, EN_SYM, SYM, SYM, SYM_SHIFT, SYM_SHIFT, SYM, AR, AR_SHIFT, AR,
                AR_SYM, AR_SYM_SHIFT, AR_SYM, AR, EN};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
            assertEquals("after " + keys[i], after[i], layout());
        }
        // The run ends on EN, so a and b are present there; -5 then deletes the last character.
        type("ab");
        press(-5);
        assertEquals("a", text());
    }

    // Job: the emoji key and the top-row symbols button show the grid; a tapped cell commits its emoji.
    @Test
    public void emojiGridCommitsTappedCell() {
        open("", 0);
        // -5000 opens the emoji grid and hides the key view.
        press(-5000);
        assertEquals(View.VISIBLE, v(ViewIds.gridContainer).getVisibility());
        assertEquals(View.GONE, keyboardView().getVisibility());
        LinearLayout parent = v(ViewIds.gridParent);
        // The active grid is taken as the last child of gridParent, and it is read again after the
        // symbols click because that click may add another child.
        GridView grid = (GridView) parent.getChildAt(parent.getChildCount() - 1);
        // The cell text is read through the adapter before the click, so the check does not depend
        // on which emoji sits at position 3.
        String cell = ((TextView) grid.getAdapter().getView(3, null, grid)).getText().toString();
        // A null view is passed, so the click handler must rely on position alone; committing a
        // cell also brings the key view back.
        grid.performItemClick(null, 3, 3);
        assertEquals(cell, text());
        assertEquals(View.VISIBLE, keyboardView().getVisibility());
        v(ViewIds.symbols).performClick();
        grid = (GridView) parent.getChildAt(parent.getChildCount() - 1);
        assertEquals(View.VISIBLE, v(ViewIds.gridContainer).getVisibility());
        grid.performItemClick(null, 0, 0);
        // Cell 0 is appended after the earlier cell, so the two commits add up in the field.
        assertEquals(cell + ((TextView) grid.getAdapter().getView(0, null, grid)).getText(), text());
    }

    // Job: a phrase row tap commits the phrase; a copied clip is listed and a tap commits it.
    @Test
    public void phraseAndClipboardCommit() {
        open("", 0);
        // The phrases button shows the emoji container; row 2 of the first phrase list commits its
        // text and hides that container again.
        v(ViewIds.phrases).performClick();
        assertEquals(View.VISIBLE, v(ViewIds.emoji).getVisibility());
        row(ViewIds.phraseList0, 2).performClick();
        assertEquals("كيف حالك؟", text());
        assertEquals(View.GONE, v(ViewIds.emoji).getVisibility());
        // A copy made while the keyboard is open appears as row 0 of clipboardList, and tapping it
        // appends the clip after the phrase.
        copy("copied text");
        assertEquals("copied text", rowText(ViewIds.clipboardList, 0));
        row(ViewIds.clipboardList, 0).performClick();
        assertEquals("كيف حالك؟copied text", text());
    }

    // Job: the language panel stores the picked language, shows its flag and brings the keyboard back.
    @Test
    public void languagePanelStoresPick() {
        open("", 0);
        // The flag opens the language panel and hides the keys; row 2 stores code2 fr and lang2
        // FRENCH in MyPREFERENCES and puts the france flag on the button.
        v(ViewIds.languageflag).performClick();
        assertEquals(View.VISIBLE, v(ViewIds.phraseList).getVisibility());
        assertEquals(View.GONE, keyboardView().getVisibility());
        row(ViewIds.languageList, 2).performClick();
        SharedPreferences my = app.getSharedPreferences("MyPREFERENCES", 0);
        assertEquals("fr", my.getString("code2", null));
        assertEquals("FRENCH", my.getString("lang2", null));
        assertEquals(R.drawable.france, resId(((ImageView) v(ViewIds.languageflag)).getDrawable()));
        assertEquals(View.GONE, v(ViewIds.phraseList).getVisibility());
        assertEquals(View.VISIBLE, keyboardView().getVisibility());
    }

    // Job: recognised Arabic speech is translated when translation is on, committed as spoken when off.
    @Test
    public void voiceCommitsTranslatedOrSpokenText() {
        // Voice input needs the microphone granted and a recognition service registered, or no
        // recognizer can be found.
        allowVoice();
        open("", 0);
        // Clicking translation starts listening; with translation on, the heard Arabic is
        // committed in English.
        v(ViewIds.translation).performClick();
        hear("مرحبا صديق");
        assertEquals("hello friend", text());
        // apply updates the in-memory preferences at once, so the next listening session reads
        // translation as off and commits the words as heard.
        prefs.edit().putBoolean("prefEnableTranslation", false).apply();
        v(ViewIds.translation).performClick();
        hear("مرحبا");
        assertEquals("hello friendمرحبا", text());
    }

    // Grants the microphone and registers a recognition service.
    void allowVoice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The service only has to exist and declare RecognitionService.SERVICE_INTERFACE for the
        // package manager to resolve it.
        ComponentName service = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    // The listening recognizer hears the sentence.
    static void hear(String sentence) {
        // Results go to the most recently created recognizer, so listening must already have
        // started before this is called.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Collections.singletonList(sentence)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    // Job: a Gradient swatch on ThemesActivity is stored and becomes the showing keyboard's background.
    @Test
    public void gradientSwatchThemesShowingKeyboard() {
        open("", 0);
        // The themes screen is a separate activity, but the change must reach the keyboard that
        // open() made visible. Tab 1 holds the gradient swatches, each tagged with its drawable
        // id.
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        ((TabLayout) themes.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        themes.getWindow().getDecorView().findViewWithTag(R.drawable.theme_9).performClick();
        // The swatch stores its drawable id under theme in the default preferences, and the
        // showing keyboard's background comes from that same id.
        assertEquals(R.drawable.theme_9, prefs.getInt("theme", 0));
        assertEquals(R.drawable.theme_9, resId(keyboardView().getBackground()));
    }

    // Rule: the enter key's label or icon follows the editor's action.
    @Test
    public void enterKeyFollowsEditorAction() {
        // actions, labels and icons are parallel. GO and NEXT give text labels and no icon, SEARCH
        // and SEND give icons, and IME_FLAG_NO_ENTER_ACTION overrides SEARCH with the plain enter
        // icon.
        int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_ENTER_ACTION};
        String[] labels = {"Go", "Next", null, null, null};
        int[] icons = {0, 0, R.drawable.ic_search, R.drawable.ic_send, R.drawable.ic_enter};
        for (int i = 0; i < actions.length; i++) {
            // Each pass opens a new editor, since the enter key is set up from the EditorInfo
            // given to onStartInputView.
            open("ab ", actions[i]);
            Keyboard.Key enter = key(10);
            assertEquals(labels[i], enter.label == null ? null : enter.label.toString());
            if (icons[i] == 0) assertNull(enter.icon);
            else assertEquals(icons[i], resId(enter.icon));
        }
        open("abc", EditorInfo.IME_ACTION_GO);
        int[] ran = {0};
        // The listener stores the action it receives and returns true whenever that action is
        // nonzero, which marks it handled.
        editor.setOnEditorActionListener((view, action, event) -> (ran[0] = action) != 0);
        // Enter on a GO editor runs the editor action instead of typing, so the text stays abc.
        press(10);
        assertEquals(EditorInfo.IME_ACTION_GO, ran[0]);
        assertEquals("abc", text());
        open("", 0);
        // This editor was opened with action 0, so enter types a newline. Selection 8 is the end
        // of Good day, giving Good day followed by a newline.
        editor.setSingleLine(false);
        editor.setText("Good day");
        editor.setSelection(8);
        press(10);
        assertEquals("Good day\n", text());
    }

    // Rule: the delete button removes a whole surrogate-pair emoji, a letter alone, and nothing from an empty field.
    @Test
    public void deleteButtonRemovesWholeEmoji() {
        // The field holds a and then one two-unit surrogate pair, with the caret after it. Three
        // clicks on the clipboard view remove the pair as one character, then a, then nothing from
        // the empty field.
        open("a\uD83D\uDE00", 0);
        v(ViewIds.clipboard).performClick();
        assertEquals("a", text());
        v(ViewIds.clipboard).performClick();
        assertEquals("", text());
        v(ViewIds.clipboard).performClick();
        assertEquals("", text());
    }

    // Rule: clipboard history is newest first, trimmed without duplicates, at most 100.
    @Test
    public void clipboardHistoryOrderDuplicatesAndLimit() {
        open("", 0);
        // Traced: a and b are added, the trimmed copy of space b space equals b and is dropped,
        // and the second a is dropped too. That leaves b first and a second, so a repeated clip
        // does not move to the front.
        copy("a");
        copy("b");
        copy(" b ");
        copy("a");
        RecyclerView list = v(ViewIds.clipboardList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("b", rowText(ViewIds.clipboardList, 0));
        assertEquals("a", rowText(ViewIds.clipboardList, 1));
        // 100 more clips bring the total to 102, so the cap of 100 drops the two oldest, b and a,
        // leaving x99 first and x0 last.
        for (int i = 0; i < 100; i++) copy("x" + i);
        assertEquals(100, list.getAdapter().getItemCount());
        assertEquals("x99", rowText(ViewIds.clipboardList, 0));
        assertEquals("x0", rowText(ViewIds.clipboardList, 99));
    }

    // Rules: sentence starts open on the shift layout; an upper-case letter returns to lower case.
    @Test
    public void sentenceStartShiftAndUpperCaseReturn() {
        open("", 0);
        assertEquals(EN_SHIFT, layout());
        // H is pressed on the shift layout, typed, and the keyboard drops back to lower case for
        // the next letter.
        press('H');
        assertEquals("H", text());
        assertEquals(EN, layout());
        // A field ending in a period and a space counts as a sentence start and opens on shift;
        // one ending in a plain word and a space does not.
        open("Hi. ", 0);
        assertEquals(EN_SHIFT, layout());
        open("ab ", 0);
        assertEquals(EN, layout());
    }

    // Rule: the theme key steps through 12 themes and wraps back to the default.
    @Test
    public void themeKeyWrapsToDefault() {
        open("ab ", 0);
        // Each pass goes to EN_SYM with -11 and presses the theme key -17. Twelve presses reach
        // theme_12, and the thirteenth wraps to theme_default, which also becomes the key view's
        // background.
        for (int i = 1; i <= 13; i++) {
            press(-11);
            press(-17);
            if (i == 12) assertEquals(R.drawable.theme_12, prefs.getInt("theme", 0));
        }
        assertEquals(R.drawable.theme_default, prefs.getInt("theme", 0));
        assertEquals(R.drawable.theme_default, resId(keyboardView().getBackground()));
    }

    // Rule: a rotation with no theme stored keeps the default theme on the keyboard.
    @Test
    public void rotationWithoutStoredThemeKeepsDefault() {
        open("", 0);
        // A copy of the current configuration with only the orientation turned to landscape,
        // delivered before reopening while no theme key has been stored.
        Configuration config = new Configuration(ime.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ime.onConfigurationChanged(config);
        open("", 0);
        assertEquals(R.drawable.theme_default, resId(keyboardView().getBackground()));
    }

    // Rule: a selection move in an editor that gives no extracted text leaves typing working.
    @Test
    public void selectionMoveWithoutExtractedText() {
        open("ab", 0);
        EditorInfo info = new EditorInfo();
        // The wrapper forwards every call to the real connection except getExtractedText, which
        // always returns null.
        InputConnectionWrapper noExtract = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
            @Override
            public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
                return null;
            }
        };
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(noExtract, info);
        // Old and new selections are both at 2, and -1 for the candidate bounds means no composing
        // region; typing c must still append.
        ime.onUpdateSelection(2, 2, 2, 2, -1, -1);
        press('c');
        assertEquals("abc", text());
    }
}
