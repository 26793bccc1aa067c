/*
 * Exercises cash management against the test backend. It covers adding and taking cash with a note
 * and PIN, the balance shown after each entry, the stored entries and the paged list of them. It
 * also checks the refusals for a missing amount or PIN and for a wrong PIN, and that a staff
 * sign-in hides the menu row. Screens are reached from settings or started directly. Steps wait on
 * displayed values because the cash in hand and the list pages arrive after the screens open.
 */
package com.melrorio.zashpoc;

import static com.melrorio.zashpoc.HistorySteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.CashManageActivity;
import com.melrorio.zashpoc.main.activity.CashManageAddActivity;
import com.melrorio.zashpoc.main.activity.CashManageListActivity;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.SettingsActivity;

import org.junit.Test;

/** J18: cash put in and taken out with a note and PIN, the balance, the list of entries. */
public class CashInOutTest extends JobTestBase {

    @Test
    public void cashIsAddedAndRemovedAndListedPageByPage() {
        owner(false);
        // Twenty entries of 1 are stored first. They give the 20.00 in hand the first form waits
        // for, and they fill exactly one list page, so the two new entries land on a second page.
        for (int i = 0; i < 20; i++) call(l -> ApiClient.getInstance().addCashEntry(1, "1", "", PIN, l));
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);

        CashManageAddActivity add = openCash(settings, "20.00");
        type(add, R.id.amountTV, "50");
        // 20.00 in hand + 50 = 70.00.
        assertEquals("70.00", text(add, R.id.newBalanceTV));
        click(add, R.id.saveBtn);
        ((EditText) inDialog(add, "cashManage", R.id.notesET)).setText("Float");
        ((EditText) inDialog(add, "cashManage", R.id.pinET)).setText(PIN); // a full PIN submits
        // The form finishing is the sign that the entry went through.
        waitUntil("the cash added", add::isFinishing);

        add = openCash(settings, "70.00");
        click(add, R.id.takeCashRB);
        type(add, R.id.amountTV, "80");
        click(add, R.id.saveBtn);
        assertEquals(add.getString(R.string.error_take_cash_error), lastToast()); // more than in hand
        // The field is cleared before the twenty shortcut so the balance reflects 20 alone: 70.00
        // - 20 = 50.00.
        type(add, R.id.amountTV, "");
        click(add, R.id.twentyTV);
        assertEquals("50.00", text(add, R.id.newBalanceTV));
        click(add, R.id.saveBtn);
        ((EditText) inDialog(add, "cashManage", R.id.notesET)).setText("Bank");
        ((EditText) inDialog(add, "cashManage", R.id.pinET)).setText(PIN);
        waitUntil("the cash removed", add::isFinishing);

        // Indexes 20 and 21 are the two entries made here after the twenty seeded ones, and cash
        // taken out is stored as a negative amount.
        JsonArray cash = server.snapshot(email).getAsJsonArray("cash");
        assertEquals("Float", cash.get(20).getAsJsonObject().get("note").getAsString());
        assertEquals(-20.0, cash.get(21).getAsJsonObject().get("amount").getAsDouble(), 0.001);

        add = openCash(settings, "50.00");
        click(add, R.id.cashListBtn);
        CashManageListActivity list = next(add, CashManageListActivity.class);
        waitUntil("the first page", () -> count(list, R.id.cashManageRV) == 20);
        endOfListOffline(list.findViewById(R.id.cashManageRV));
        // Reaching the end of the list loads the next page, which holds the remaining 2 of the 22
        // entries.
        scrollToEnd(list.findViewById(R.id.cashManageRV));
        waitUntil("the second page", () -> count(list, R.id.cashManageRV) == 22);

        // The cash screen's take cash button opens the form for taking cash out.
        CashManageActivity cashScreen = start(CashManageActivity.class);
        click(cashScreen, R.id.takeCashBtn);
        CashManageAddActivity take = next(cashScreen, CashManageAddActivity.class);
        waitUntil("the cash in hand", () -> text(take, R.id.cashInHandTV).equals("50.00"));
        type(take, R.id.amountTV, "10");
        // This form shows the same 50.00 in hand and subtracts from it: 50 - 10 = 40.00.
        assertEquals("40.00", text(take, R.id.newBalanceTV));
    }

    /**
     * Opens the add form from settings and waits until the shown cash in hand equals inHand, the
     * balance each step expects after the entries before it.
     */
    private static CashManageAddActivity openCash(SettingsActivity settings, String inHand) {
        click(settings, R.id.cashManagementView);
        CashManageAddActivity add = next(settings, CashManageAddActivity.class);
        waitUntil("the cash in hand", () -> text(add, R.id.cashInHandTV).equals(inHand));
        return add;
    }

    @Test
    public void entriesNeedAnAmountAndTheRightPinAndStaffCannotReachThem() {
        owner(false);
        CashManageAddActivity add = start(CashManageAddActivity.class);
        // With no entries stored, the cash in hand is 0.00.
        waitUntil("the cash in hand", () -> text(add, R.id.cashInHandTV).equals("0.00"));
        click(add, R.id.saveBtn);
        assertEquals(add.getString(R.string.error_amount_required), lastToast());
        type(add, R.id.amountTV, "5");
        click(add, R.id.saveBtn);
        // Pressing the dialog's action with the PIN field still empty is refused.
        clickInDialog(add, "cashManage", R.id.actionBtn);
        assertEquals(add.getString(R.string.error_pin_required), lastToast());
        ((EditText) inDialog(add, "cashManage", R.id.pinET)).setText("9999");
        // A wrong four-digit PIN is answered with a snackbar, nothing is stored and the form stays
        // open.
        waitUntil("the wrong PIN refused", () -> add.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(0, server.snapshot(email).getAsJsonArray("cash").size());
        assertFalse(add.isFinishing());

        // After switching to a staff sign-in, the cash management row in settings is gone, so
        // staff can't open these screens from there.
        signInStaff(3);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuSettingsView);
        SettingsActivity settings = next(main, SettingsActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.cashManagementView).getVisibility());
    }
}
