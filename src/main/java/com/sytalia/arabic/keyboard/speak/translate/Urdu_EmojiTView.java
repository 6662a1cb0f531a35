/*
 * A TextView that builds an Html.ImageGetter, which looks up an image source name as a drawable
 * resource of this package and enlarges it to 125% of its intrinsic size.
 */
package com.sytalia.arabic.keyboard.speak.translate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

public class Urdu_EmojiTView extends AppCompatTextView {
    private Context context;
    private Html.ImageGetter imageGetter;

    public Urdu_EmojiTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                int id = getResources().getIdentifier(source, "drawable", Urdu_EmojiTView.this.context.getPackageName());
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), id, null);
                // The casts truncate: a 40 by 33 drawable gets bounds 50 by 41, since 33 × 1.25 =
                // 41.25.
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 1.25),
                        (int) (drawable.getIntrinsicHeight() * 1.25));
                return drawable;
            }
        };
    }
}
