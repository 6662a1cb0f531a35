/*
 * Swaps a static Typeface field by reflection for a font loaded from assets. Everything in the
 * process that reads that field afterwards gets the new value.
 */
package common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public final class FontsOverride {

    private FontsOverride() {
    }

    /**
     * Loads the asset font and puts it in place of Typeface's static field of the given name
     * (e.g. "DEFAULT"). A failure is logged and the default font stays.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            // An unknown field name, a missing asset or refused access all throw here or just
            // above and land in the catch.
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.w("FontsOverride", "Cannot replace " + staticTypefaceFieldName, e);
        }
    }
}
