package com.melrorio.zashpoc;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;



/** Steps the catalogue tests share: dialogs, list rows, a drag by the reorder handle, a picked picture. */
final class CatalogueSteps {
    private CatalogueSteps() {
    }

    /** Taps what shows the given text in the dialog on top (a list row, scrolled to, or a button). */
    static void pick(String text) {
        JobTestBase.idleFor(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View root = dialog.getWindow().getDecorView(), v = find(root, text);
        for (int i = 0; v == null && i < 10; i++) {
            scroll(root);
            JobTestBase.idleFor(50);
            v = find(root, text);
        }
        assertNotNull("no '" + text + "' in the dialog", v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        JobTestBase.idle();
    }

    private static void scroll(View v) {
        if (v instanceof RecyclerView) v.scrollBy(0, v.getHeight() / 2);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
    }

    /** Waits until no progress (or other) dialog shows: the screen's requests are answered. */
    static void settle() {
        JobTestBase.waitUntil("the screen to settle", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row at a position, laid out as on screen (once the list shows it). */
    static View row(RecyclerView rv, int position) {
        JobTestBase.waitUntil("row " + position, () -> {
            JobTestBase.idleFor(20);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the row at from by its reorder handle onto the row at to, as a finger would. */
    static void drag(RecyclerView rv, int from, int to) {
        View item = row(rv, from), target = row(rv, to), handle = item.findViewById(R.id.reorderIV);
        float x = item.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = item.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // A pixel past the target's edge (ItemTouchHelper swaps once the row crossed it), not past
        // the list's edge, which would start the helper's auto-scroll.
        float dx = target.getLeft() - item.getLeft(), dy = target.getTop() - item.getTop();
        dx += Math.signum(dx);
        dy += Math.signum(dy);
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        // Held still at the end for a few frames: the helper skips moves while a layout is pending.
        for (int i = 1; i <= 13; i++) {
            touch(rv, MotionEvent.ACTION_MOVE, x + dx * Math.min(i, 10) / 10, y + dy * Math.min(i, 10) / 10);
            JobTestBase.idleFor(20);
        }
        touch(rv, MotionEvent.ACTION_UP, x + dx, y + dy);
        JobTestBase.idleFor(1000);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * The device's ImageView for file pictures: the host's ImageDecoder can't open a file:// Uri
     * (it answers no decoder, then fails closing the descriptor), so a picture shown with
     * setImageURI is decoded from its file here, as a device decodes it.
     */
    @Implements(ImageView.class)
    public static class DeviceImageView extends ShadowView {
        @RealObject
        private ImageView real;

        @Implementation
        protected void setImageURI(Uri uri) {
            real.setImageBitmap(uri == null ? null : BitmapFactory.decodeFile(uri.getPath()));
        }
    }
}
