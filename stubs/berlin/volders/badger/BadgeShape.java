package berlin.volders.badger;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * Stand-in for the Badger badge shape (the library is not served here): a badge is scale times
 * the smaller side of the badged drawable high, aspectRatio times that wide, and placed in it by
 * gravity. Subclasses draw the shape into that region.
 */
public abstract class BadgeShape {

    private final float scale;
    private final float aspectRatio;
    private final int gravity;
    private final Rect region = new Rect();

    protected BadgeShape(float scale, float aspectRatio, int gravity) {
        this.scale = scale;
        this.aspectRatio = aspectRatio;
        this.gravity = gravity;
    }

    protected abstract void onDraw(Canvas canvas, Rect region, Paint paint);

    /**
     * Works out the region of the badge inside bounds, lets the subclass draw it and returns it.
     */
    Rect draw(Canvas canvas, Rect bounds, Paint paint, int layoutDirection) {
        int height = Math.round(Math.min(bounds.width(), bounds.height()) * scale);
        int width = Math.round(height * aspectRatio);
        Gravity.apply(gravity, width, height, bounds, region, layoutDirection);
        onDraw(canvas, region, paint);
        return region;
    }
}
