package com.melrorio.zashpoc.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import berlin.volders.badger.BadgeShape;

import com.melrorio.zashpoc.R;

/**
 * Round count badge on the basket icon: a filled circle (a pill when the region is wider than
 * tall) in the app's red, drawn into the region the badge library computes from scale and
 * gravity.
 */
public class CustomBadgeShape extends BadgeShape {

    private final int color;

    /**
     * scale is the badge size relative to the icon (e.g. 0.5f); gravity places it on the icon
     * (e.g. Gravity.TOP | Gravity.END).
     */
    public CustomBadgeShape(Context context, float scale, int gravity) {
        super(scale, 1f, gravity);
        color = ContextCompat.getColor(context, R.color.buttonRed);
    }

    @Override
    protected void onDraw(Canvas canvas, Rect region, Paint paint) {
        // The badge's own paint colour is restored afterwards, since the library shares the paint.
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        float radius = Math.min(region.width(), region.height()) / 2f;
        canvas.drawRoundRect(new RectF(region), radius, radius, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
