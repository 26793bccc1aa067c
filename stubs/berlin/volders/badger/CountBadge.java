package berlin.volders.badger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Stand-in for the Badger count badge (the library is not served here): a Drawable that draws
 * its BadgeShape (red unless the shape sets its own paint colour) with its text centred on it in
 * white. Badger.sett lays it over an ImageView's drawable.
 */
public class CountBadge extends Drawable {

    private final BadgeShape shape;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    CountBadge(BadgeShape shape) {
        this.shape = shape;
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        shapePaint.setColor(0xFFE53935);
        int direction = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
        Rect region = shape.draw(canvas, getBounds(), shapePaint, direction);
        if (text.isEmpty() || region.isEmpty()) {
            return;
        }
        // The text takes 60% of the badge height, less if it would be wider than 80% of it.
        textPaint.setTextSize(region.height() * 0.6f);
        float width = textPaint.measureText(text);
        if (width > region.width() * 0.8f) {
            textPaint.setTextSize(textPaint.getTextSize() * region.width() * 0.8f / width);
        }
        float baseline = region.exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, region.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Makes count badges of one shape.
     */
    public static class Factory {

        private final BadgeShape shape;

        public Factory(Context context, BadgeShape shape) {
            this.shape = shape;
        }

        CountBadge createBadge() {
            return new CountBadge(shape);
        }
    }
}
