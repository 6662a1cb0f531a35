/*
 * A filled oval ShapeDrawable whose intrinsic size is SIZE by SIZE pixels. The constructor sets
 * its look once, and nothing in it animates.
 */
package loading;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/** The translation screen's busy indicator: a plain static dot. */
public class LoadingSprite extends ShapeDrawable {
    private static final int SIZE = 48;

    public LoadingSprite() {
        super(new OvalShape());
        getPaint().setColor(0xFF1E88E5);
        setIntrinsicWidth(SIZE);
        setIntrinsicHeight(SIZE);
    }
}
