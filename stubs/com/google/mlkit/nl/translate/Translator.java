// Stand-in for ML Kit's on-device Translator: word by word from a small glossary, no network.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Translator {
    /** Column order of GLOSSARY: the languages the translation catalog offers. */
    private static final List<String> LANGUAGES = Arrays.asList("ar", "en", "fr", "es", "de", "tr");
    private static final String[][] GLOSSARY = {
            {"مرحبا", "hello", "bonjour", "hola", "hallo", "merhaba"},
            {"شكرا", "thanks", "merci", "gracias", "danke", "teşekkürler"},
            {"نعم", "yes", "oui", "sí", "ja", "evet"},
            {"لا", "no", "non", "no", "nein", "hayır"},
            {"جيد", "good", "bon", "bueno", "gut", "iyi"},
            {"صباح", "morning", "matin", "mañana", "Morgen", "sabah"},
            {"صديق", "friend", "ami", "amigo", "Freund", "arkadaş"},
            {"ماء", "water", "eau", "agua", "Wasser", "su"},
    };
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}]+");

    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    /**
     * Marks both languages' models as downloaded in this process.
     */
    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        RemoteModelManager manager = RemoteModelManager.getInstance();
        manager.download(new TranslateRemoteModel.Builder(options.sourceLanguage).build(), conditions);
        return manager.download(new TranslateRemoteModel.Builder(options.targetLanguage).build(), conditions);
    }

    /**
     * Replaces each glossary word (matched case-insensitively in the source column) by the
     * target column's word; other words, spaces and punctuation stay as they are.
     */
    public Task<String> translate(String text) {
        // Translates even when no model was downloaded, and returns the text unchanged for a
        // language outside LANGUAGES; ML Kit's Translator fails the task without its model.
        // Example: "Hello, friend" from en to fr becomes "bonjour, ami".
        int from = LANGUAGES.indexOf(options.sourceLanguage);
        int to = LANGUAGES.indexOf(options.targetLanguage);
        if (from < 0 || to < 0) {
            return Tasks.forResult(text);
        }
        Matcher matcher = WORD.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group();
            for (String[] row : GLOSSARY) {
                if (row[from].equalsIgnoreCase(word)) {
                    word = row[to];
                    break;
                }
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(word));
        }
        matcher.appendTail(result);
        return Tasks.forResult(result.toString());
    }

    /**
     * Holds no model or native resource here, so there is nothing to release.
     */
    public void close() {
    }
}
