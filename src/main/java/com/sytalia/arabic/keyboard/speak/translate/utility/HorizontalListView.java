/*
 * Has only the constructor that layout inflation calls, so it can be declared in XML; it draws
 * nothing of its own.
 */
package com.sytalia.arabic.keyboard.speak.translate.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The candidate strip's suggestion list; the keyboard only shows or hides it. */
public class HorizontalListView extends View {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
