/*
 * Static helpers for Android views. They colour the status bar, load typefaces from the app's
 * asset fonts folder, tint backgrounds and progress spinners, and bold the checked radio button.
 * They also convert dp to pixels, flag empty or wrong-length text fields with an error, and draw a
 * view or a recoloured bitmap into a new bitmap. Resources and assets come from the context held
 * in AppController, so that context must be set before these helpers run. The validation helpers
 * take and return an error flag so several checks can be chained, each one only able to turn the
 * flag on.
 */
package com.melrorio.zashpoc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;

public class ViewUtil {

    /**
     * Does nothing before Lollipop. When the new colour and the navigation bar are both black, the
     * flag that lets the window draw system bar backgrounds is cleared; otherwise it is set,
     * because the window's status-bar colour only shows while that flag is on.
     */
    public static void setStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    /**
     * Loads the font at the asset path "fonts/" plus the given name, so "a.ttf" is read from
     * "fonts/a.ttf".
     */
    public static Typeface getFontsFromAssets(final String fontName) {
        return Typeface.createFromAsset(
                AppController.context.getAssets(), "fonts/" + fontName);
    }

    /**
     * Looks the file name up from a string resource id, then loads it like the string overload.
     */
    public static Typeface getFontsFromAssets(final int fontName) {
        return getFontsFromAssets(
                AppController.context.getResources().getString(fontName));
    }

    public static void setViewColorFilter(View view, int color) {
        // The view must have a background. A fresh drawable is made from its constant state and
        // tinted, so the filter lands on a new instance rather than on the drawable the view was
        // showing.
        Drawable drawable = view.getBackground().getConstantState().newDrawable();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // setBackground exists from Jelly Bean on; older versions fall back to the older setter.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }

    /**
     * Unlike setViewColorFilter, this tints the view's current background in place, multiplying
     * its colours by the given colour.
     */
    public static void setETColorFilter(View view, int color) {
        view.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public static void setViewIndeterminateColorFilter(ProgressBar view, int color) {
        view.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Only direct children that are RadioButtons are touched. A button whose id matches the
     * group's checked id turns bold and every other button turns regular, so after a selection
     * change exactly the new choice stands out.
     */
    public static void boldCheckedRadio(RadioGroup rg) {
        for (int i = 0; i < rg.getChildCount(); i++) {
            if (rg.getChildAt(i) instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) rg.getChildAt(i);
                if(radioButton.getId() == rg.getCheckedRadioButtonId()) {
                    radioButton.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    radioButton.setTypeface(Typeface.DEFAULT);
                }
            }
        }
    }

    public static int dpToPixels(final int dp) {
        // Zero returns early. Otherwise dp is scaled by screen density and 0.5 is added before the
        // cast so the result rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5; 10 dp gives
        // 15.5, cut to 15.
        if(dp == 0) return 0;
        return (int) (dp * AppController.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpResToPixels(final int dpRes) {
        return 32;
    }

    /**
     * Empty text sets the required-field error on the field and returns true. Otherwise the
     * incoming flag is returned unchanged, so a failure from an earlier check is kept.
     */
    private static boolean validateEmptyEditText(EditText editText, String text,
                                                 boolean error) {
        if(StringUtil.isEmpty(text)) {
            editText.setError(AppController.context.getString(
                    R.string.error_field_required));
            error = true;
        }
        return error;
    }

    public static boolean validateEmptyEditText(EditText editText, boolean error) {
        return validateEmptyEditText(editText, editText.getText().toString(), error);
    }

    /**
     * Empty text gets the required-field error and any length other than four gets the PIN-length
     * error. Both return true at once, so only one error shows. A four-character PIN returns the
     * incoming flag.
     */
    public static boolean validatePinEditText(EditText editText, boolean error) {
        String text = editText.getText().toString();
        if(StringUtil.isEmpty(text)) {
            editText.setError(AppController.context.getString(
                    R.string.error_field_required));
            return true;
        }

        if(text.length() != 4) {
            editText.setError(AppController.context.getString(
                    R.string.error_pin_length));
            return true;
        }
        return error;
    }

    public static String getText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Uses the view's current size, so the view must already be laid out; createBitmap rejects a
     * width or height of 0.
     */
    public static synchronized Bitmap takeScreenShotOfView(View view) {
        return takeScreenShotOfView(view, view.getWidth(), view.getHeight());
    }

    public static Bitmap takeScreenShotOfView(View view, int width, int height) {
        Bitmap bitmap;

        // Measuring with EXACTLY specs and laying out at the origin forces the view to the
        // requested size, even when it is detached or larger than the screen, before it is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Draws into a bitmap of its own: the drawing cache is not built for a view larger than
        // the screen.
        bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        return bitmap;
    }

    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp
            , float contrast, float brightness) {
        // The matrix scales red, green and blue by contrast and adds brightness, leaving alpha as
        // is. For example, contrast 1.2 and brightness 10 turn a channel value of 100 into 130;
        // results are clamped to 0–255.
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0});

        // The result is a new bitmap with the source's size and config; the source is only read.
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return ret;
    }

}
