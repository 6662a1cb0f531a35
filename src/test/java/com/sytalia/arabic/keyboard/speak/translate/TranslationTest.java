/*
 * Tests the translation screen and its language chooser under Robolectric, reaching views through
 * the ids in resources.Ids. Each test builds TranslationActivity, clicks views and idles the main
 * looper so Task listeners run. It then checks texts, flag drawables by resource id,
 * "MyPREFERENCES" entries such as "code1" and "lang2", the clipboard, toasts and dialogs. It also
 * checks the Robolectric shadows of TextToSpeech and SpeechRecognizer. Translated words come from
 * the Translator glossary, so "hello" from English to Arabic gives that table's Arabic word. Voice
 * input reuses KeyboardTest's allowVoice and hear.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytalia.arabic.keyboard.speak.translate.Activities.ChooseLanguageActivity;
import com.sytalia.arabic.keyboard.speak.translate.Activities.TranslationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import resources.Ids;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    /**
     * Reads the text of any TextView, EditText and Button included; another view type throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id Robolectric recorded for the ImageView's drawable, so flags
     * are compared by resource, such as R.drawable.france, not by pixels.
     */
    private static int flag(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
    }

    // Translation: swap exchanges the seeded pair; translate, copy and speak (only once TTS is ready).
    @Test
    public void swapTranslateCopySpeak() {
        TranslationActivity a = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        // After the swap, the stored pair is source English ("code1" is "en") and target Arabic
        // ("lang2" is "ARABIC"); slot 1 and the target flag follow it.
        a.findViewById(Ids.swapButton).performClick();
        assertEquals("en", prefs(a).getString("code1", null));
        assertEquals("ARABIC", prefs(a).getString("lang2", null));
        assertEquals("ENGLISH", text(a, Ids.lang1Text));
        assertEquals(R.drawable.saudiarabia, flag(a, Ids.targetFlag));
        ((EditText) a.findViewById(Ids.inputEditText)).setText("hello");
        // For "hello" from en to ar, Translator finds en at column 1 and ar at column 0, matches
        // row 0 and returns that row's Arabic word. The screen shows it once the idle runs the
        // Task listener.
        a.findViewById(Ids.translateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("مرحبا", text(a, Ids.sourceText));
        assertEquals("ENGLISH", text(a, Ids.resultLang1Text));
        assertEquals("ARABIC", text(a, Ids.resultLang2Text));
        assertEquals(R.drawable.unitedstates, flag(a, Ids.resultSourceFlag));
        assertEquals(R.drawable.saudiarabia, flag(a, Ids.resultTargetFlag));
        // Copy puts the shown translation on the clipboard as the first item of the primary clip.
        a.findViewById(Ids.copyButton).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("مرحبا", clip.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(Ids.speakButton).performClick();
        // TextToSpeech has not reported init yet, so speaking only shows this toast and nothing is
        // spoken.
        assertEquals("Not ready or text empty", ShadowToast.getTextOfLatestToast());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertNull(tts.getLastSpokenText());
        // The test reports SUCCESS to the activity's init listener by hand; from then on, speak
        // reads the translated text aloud.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        a.findViewById(Ids.speakButton).performClick();
        assertEquals("مرحبا", tts.getLastSpokenText());
    }

    // Speech input: the mic fills the field with what was heard; a second press reuses the recognizer.
    @Test
    public void micFillsFieldWithOneRecognizer() {
        // Called on a fresh KeyboardTest before the activity is built, so whatever it arranges is
        // in place when the screen first uses voice input.
        new KeyboardTest().allowVoice();
        TranslationActivity a = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        a.findViewById(Ids.micButton).performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // KeyboardTest.hear delivers the words as what was heard; the field must then hold exactly
        // them.
        KeyboardTest.hear("hello");
        assertEquals("hello", text(a, Ids.inputEditText));
        a.findViewById(Ids.micButton).performClick();
        // A second recognizer would become the latest one, so sameness shows that the mic reuses
        // the first.
        assertSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        KeyboardTest.hear("good morning");
        // The new result replaces the field's text rather than adding to it: "good morning", not
        // "hello good morning".
        assertEquals("good morning", text(a, Ids.inputEditText));
    }

    // Translation guards: an empty field does not translate; offline shows "No Internet", cancel closes.
    @Test
    public void emptyFieldAndOfflineDoNotTranslate() {
        TranslationActivity a = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        // Saved so the button can be checked for the same label after a click on an empty field.
        String label = text(a, Ids.translateButton);
        a.findViewById(Ids.translateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(a, Ids.sourceText));
        assertEquals(label, text(a, Ids.translateButton));
        // Robolectric clears the latest dialog between tests, so null means the empty field raised
        // no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Leaves the active network in place but gives it no capabilities, the offline state this
        // screen reacts to before translating.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        ((EditText) a.findViewById(Ids.inputEditText)).setText("hello");
        a.findViewById(Ids.translateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(a, Ids.sourceText));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText adds to found without clearing it and matches text that contains the
        // word, ignoring case. Three views, one per word in this order, make found.get(2) the
        // cancel view.
        for (String s : new String[] {"No Internet", "ok", "cancel"}) {
            dialog.findViewsWithText(found, s, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(3, found.size());
        found.get(2).performClick();
        // Cancel closes the translation screen.
        assertTrue(a.isFinishing());
    }

    // Choosing a language: slot 1 opens the chooser, a pick returns to slot 1; "lang2" data fills slot 2.
    @Test
    public void chosenLanguageFillsItsSlot() {
        TranslationActivity a = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        // Tapping slot 1 starts the chooser with "who" set to "lang1", the slot the pick must
        // return to.
        a.findViewById(Ids.lang1Layout).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseLanguageActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("lang1", choose.getStringExtra("who"));
        // The chooser is built with that intent, as a real start would deliver it.
        ChooseLanguageActivity c = Robolectric.buildActivity(ChooseLanguageActivity.class, choose).setup().get();
        RecyclerView list = c.findViewById(Ids.languageRecyclerView);
        // Clicks the item at adapter position 2; its view holder exists because setup laid the
        // list out.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent back = shadowOf(c).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), back.getComponent().getClassName());
        // The pick travels as a list of language code, name, flag drawable name and slot. The
        // chooser starts TranslationActivity again rather than returning a result.
        assertEquals(Arrays.asList("fr", "FRENCH", "france", "lang1"), back.getStringArrayListExtra("data"));
        // A new TranslationActivity built with the chooser's intent applies the data to the slot
        // it names and stores that slot's code.
        a = Robolectric.buildActivity(TranslationActivity.class, back).setup().get();
        assertEquals("FRENCH", text(a, Ids.lang1Text));
        assertEquals(R.drawable.france, flag(a, Ids.sourceFlag));
        assertEquals("fr", prefs(a).getString("code1", null));
        // The same intent now names slot 2. Slot 1 still shows FRENCH, which can only come from
        // what the previous build in this test stored.
        back.putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("es", "SPANISH", "spain", "lang2")));
        a = Robolectric.buildActivity(TranslationActivity.class, back).setup().get();
        assertEquals("FRENCH", text(a, Ids.lang1Text));
        assertEquals("SPANISH", text(a, Ids.lang2Text));
        assertEquals("es", prefs(a).getString("code2", null));
    }
}
