/*
 * Reads a saved language code and pushes it into both the process default locale and one context's
 * resource configuration.
 */
package com.sytalia.arabic.keyboard.speak.translate.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * Applies the app language saved as "app_language" in MyPREFERENCES to the given context's
     * resources in place. Does nothing when no language is saved.
     */
    public static void setLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        String code = prefs.getString("app_language", "");
        if (code == null || code.isEmpty()) {
            return;
        }
        Locale locale = new Locale(code);
        // Changes the process-wide default, which locale-aware formatting then uses everywhere,
        // not just in this context.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        // Text already loaded keeps its language; only resources read after this call use the new
        // locale. For example, a saved "ar" gives new Locale("ar").
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
