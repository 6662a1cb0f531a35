// Stand-in for ML Kit's LanguageIdentifier: tells Arabic script from Latin letters only.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LanguageIdentifier {

    LanguageIdentifier() {
    }

    /**
     * "ar" if the text holds any Arabic-script letter, else "en" if it holds a Latin letter,
     * else "und".
     */
    public Task<String> identifyLanguage(String text) {
        if (hasScript(text, Character.UnicodeScript.ARABIC)) {
            return Tasks.forResult("ar");
        }
        // French or other Latin-script text gives "en" here; ML Kit names that language.
        return Tasks.forResult(hasScript(text, Character.UnicodeScript.LATIN) ? "en" : "und");
    }

    private static boolean hasScript(String text, Character.UnicodeScript script) {
        return text.codePoints().anyMatch(
                c -> Character.isLetter(c) && Character.UnicodeScript.of(c) == script);
    }
}
