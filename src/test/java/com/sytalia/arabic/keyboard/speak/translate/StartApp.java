/*
 * Runs the app as a launcher would and prints rather than asserts. It resolves the launch intent
 * from the package manager, builds that activity with the intent, idles the main looper and prints
 * the texts of visible views. It then creates the ArabicSimple input method service and binds it
 * to an EditText's input connection through startInput. Next it creates, sets and starts the input
 * view, and prints every key of the keyboard view found in the IME window. The connection comes
 * before the view, the order the framework uses.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: opens the manifest's launcher activity and the ArabicSimple input method on an
 * editor, as Android would, and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails when the manifest has no launcher activity (the intent is null) or when the named
        // class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        // Passing the launcher intent lets the activity read the same MAIN intent it would get on
        // a real launch.
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + cls.getSimpleName() + " shows:" + texts);

        ArabicSimple ime = Robolectric.setupService(ArabicSimple.class);
        EditText editor = new EditText(activity);
        EditorInfo info = new EditorInfo();
        // The service's InputMethod interface; startInput hands it the editor's connection, as the
        // system does before showing the keyboard.
        InputMethod method = (InputMethod) ime.onCreateInputMethodInterface();
        method.startInput(editor.onCreateInputConnection(info), info);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(info, false);
        LatinKeyboardView keys = ime.getWindow().findViewById(app.ViewIds.keyboardView);
        StringBuilder labels = new StringBuilder();
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            // A key without a label prints its first code in brackets, e.g. a key whose codes
            // begin with 32 prints [32].
            labels.append(' ').append(key.label != null ? key.label : "[" + key.codes[0] + "]");
        }
        System.out.println("Keyboard ArabicSimple shows:" + labels);
    }

    /**
     * Appends " [text]" for each visible TextView with text, in depth-first order. A view that is
     * INVISIBLE or GONE is skipped together with all its children, and empty texts are left out.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
