package com.sytalia.arabic.keyboard.speak.translate;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Keyboard view that can put a gesture detector in front of the standard key handling.
 */
public class LatinKeyboardView extends KeyboardView {
    Context context;
    GestureDetector gestureDetector;

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        return super.onLongPress(key);
    }


    /**
     * While gestureDetector is null, the detector step is skipped and every event reaches
     * KeyboardView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {

        // pass the events to the gesture detector
        // a return value of true means the detector is handling it
        // a return value of false means the detector didn't
        // recognize the event
       if(gestureDetector != null && gestureDetector.onTouchEvent(me)) {
            return true;
        }


        // in case the gesture detector didn't handle it,
        // pass the event to the KeyboardView

        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return super.onTouchEvent(me);
            case MotionEvent.ACTION_UP:
                return super.onTouchEvent(me);
            case MotionEvent.ACTION_MOVE:
                return super.onTouchEvent(me);
        }

        return super.onTouchEvent(me);
    }

    /**
     * Covariant override. It throws ClassCastException if a keyboard of any other Keyboard type
     * was set on this view.
     */
    @Override
    public LatinKeyboard getKeyboard() {
        return (LatinKeyboard) super.getKeyboard();
    }
}
