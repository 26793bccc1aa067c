package com.melrorio.zashpoc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.main.activity.BaseActivity;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Small steps the customer, report and staff tests share: waiting for answers, dialogs, list rows. */
final class PeopleSteps {
    private PeopleSteps() {
    }

    /** Waits until the screen's progress dialog is gone (every answer it waited for arrived). */
    static void settle(Activity a) {
        JobTestBase.waitUntil("the screen's answers", () -> {
            try {
                Field f = BaseActivity.class.getDeclaredField("progressDialog");
                f.setAccessible(true);
                Dialog d = (Dialog) f.get(a);
                return d == null || !d.isShowing();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", d instanceof MaterialDialog && d.isShowing());
        return (MaterialDialog) d;
    }

    /** Taps the row of the showing list dialog that reads the given text. */
    static void pick(String text) {
        MaterialDialog d = dialog();
        int i = d.getItems().stream().map(CharSequence::toString).toList().indexOf(text);
        assertTrue("no '" + text + "' in " + d.getItems(), i >= 0);
        RecyclerView rv = d.getRecyclerView();
        rv.measure(0, 0);
        rv.layout(0, 0, 800, 2000);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
        assertNotNull(row);
        row.itemView.performClick();
        JobTestBase.idle();
    }

    /** Taps the positive button (yes / save) of the showing dialog. */
    static void yes() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        JobTestBase.idle();
    }

    /** The keyboard's search action on a search field. */
    static void search(Activity a, int id, String text) {
        TextView field = a.findViewById(id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        JobTestBase.idle();
    }

    /** A tap on the clear icon at the right end of a search field. */
    static void clearSearch(Activity a, int id) {
        TextView field = a.findViewById(id);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            field.dispatchTouchEvent(MotionEvent.obtain(now, now, action, field.getRight() - 1, 1, 0));
        }
        JobTestBase.idle();
    }

    /** The row views a list shows now. */
    static java.util.List<View> rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 4000);
        java.util.List<View> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The row of a list whose text view reads the given text. */
    static View row(Activity a, int listId, int textId, String text) {
        for (View r : rows(a, listId)) {
            if (r.findViewById(textId) != null && rowText(r, textId).equals(text)) return r;
        }
        throw new AssertionError("no row '" + text + "'");
    }

    /** The text of the snackbar showing on the screen, or null. */
    static String snackbar(Activity a) {
        View v = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
