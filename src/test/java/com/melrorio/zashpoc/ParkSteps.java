package com.melrorio.zashpoc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Steps shared by the parking, tables and online-order tests: rows, list dialogs, buttons. */
final class ParkSteps {
    private ParkSteps() {
    }

    /** The row of a list that shows the text (the list laid out as on screen). */
    static View row(RecyclerView list, String text) {
        JobTestBase.idleFor(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        fail("no row shows " + text);
        return null;
    }

    /** Clicks the view with this id in the row that shows the text (the row itself for 0). */
    static void clickIn(RecyclerView list, String text, int id) {
        View r = row(list, text);
        View v = id == 0 ? r : r.findViewById(id);
        assertNotNull(v);
        v.performClick();
        JobTestBase.idleFor(350);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Where the list dialog showing now offers the text (MaterialDialog items or AlertDialog adapter), else -1. */
    static int offers(String text) {
        Dialog d = dialog();
        if (d == null || !d.isShowing()) return -1;
        if (d instanceof MaterialDialog) {
            List<CharSequence> items = ((MaterialDialog) d).getItems();
            for (int i = 0; items != null && i < items.size(); i++) {
                if (items.get(i).toString().contains(text)) return i;
            }
        } else if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
            ListView lv = ((AlertDialog) d).getListView();
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                if (shows(lv.getAdapter().getView(i, null, lv), text)) return i;
            }
        }
        return -1;
    }

    /** Picks the entry of the list dialog once it offers the text. */
    static void pick(String text) {
        JobTestBase.waitUntil("a dialog offering " + text, () -> offers(text) >= 0);
        Dialog d = dialog();
        if (d instanceof MaterialDialog) {
            clickIn(((MaterialDialog) d).getRecyclerView(), text, 0);
        } else {
            ListView lv = ((AlertDialog) d).getListView();
            int i = offers(text);
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            JobTestBase.idle();
        }
    }

    /** Answers the MaterialDialog showing now. */
    static void answer(DialogAction action) {
        ((MaterialDialog) dialog()).getActionButton(action).performClick();
        JobTestBase.idle();
    }
}
