/*
 * A KeyboardView that prepares a white, centered, anti-aliased fill Paint and an optional asset
 * typeface, then scans the current keyboard's keys after the base drawing. The scan only records
 * geometry in fields, namely the y of the done key and the size of ordinary labeled keys. It draws
 * nothing itself.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import common.KeyboardConfig;

import java.util.List;

public class EditorViewKeyboard extends KeyboardView {

    String[] symbols = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "@", "#", "$", "&", "*", "-", "+", "(", ")", "!",
            "\"", "'", ":", ";", "/", "?"
    };
    List allKeys = null, keys = null;
    int keyWidth = 0, keyHeight = 0, keyY;
    Typeface typeface = null;
    Context context;

    Paint paint = new Paint();

    public void initPaint(){
        // Index 0 leaves typeface null; any other index loads the asset at that path, so index 2
        // loads fontPaths[2].
        if(KeyboardConfig.fontIndex != 0) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), KeyboardConfig.fontPaths[KeyboardConfig.fontIndex]);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public EditorViewKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        keys = getKeyboard().getKeys();
        allKeys = getKeyboard().getKeys();

        for (Keyboard.Key key : (List<Keyboard.Key>) keys) {
            if (key.label != null) {
                // Only the first code of each key decides the case, and unlabeled keys are skipped
                // before reaching this switch.
                switch (key.codes[0]) {

                    // The code -978903, shift, space (32) and delete are passed over, so they
                    // never change the stored sizes.
                    case -978903:
                    case Keyboard.KEYCODE_SHIFT:
                    case 32:
                    case Keyboard.KEYCODE_DELETE:
            
                        break;
                        
                    // keyY keeps the y of the last labeled key with this code and is untouched if
                    // there is none.
                    case Keyboard.KEYCODE_DONE:
                        keyY = key.y;
                        break;

                    // Each ordinary labeled key overwrites keyWidth and keyHeight, so after the
                    // loop they hold the size of the last such key.
                    default:
                        keyWidth = key.width;
                        keyHeight = key.height;
                         break;
                }
            }
        }
    }
}
