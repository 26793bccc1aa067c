/*
 * Drives the sales history screens against the test server: it lists and pages sales, searches by
 * invoice number, and opens a sale's detail to reprint, e-mail and refund it. It also checks a
 * stored sale's receipt time and who may refund what. Each test seeds sales through the API
 * helpers and walks the activities with click, next and returnResult. It then checks the views and
 * the account's server snapshot. The private helpers at the end pick the oldest listed sale, make
 * refunds from outside the screen as another till would, and force a RecyclerView row to be
 * recycled by scrolling.
 */
package com.melrorio.zashpoc;

import static com.melrorio.zashpoc.HistorySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.main.activity.MainActivity;
import com.melrorio.zashpoc.main.activity.POSMoreActivity;
import com.melrorio.zashpoc.main.activity.RefundActivity;
import com.melrorio.zashpoc.main.activity.SaleDetailActivity;
import com.melrorio.zashpoc.main.activity.SaleListActivity;
import com.smartdevice.aidl.ZKCStandInService;

import android.content.Intent;

import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.network.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * J16: sales history, receipt reprint and e-mail, refunds, on the host's default phone screen (a
 * 576 px receipt larger than the screen still prints).
 */
public class SalesHistoryTest extends JobTestBase {

    @Test
    public void salesAreListedSearchedReprintedMailedAndPartlyRefunded() {
        owner(false);
        // Twenty-one single-Tea sales plus the two-line sale make 22, so the list needs a second
        // page: 20 rows first, then 22 after the scroll.
        for (int i = 0; i < 21; i++) cashSale("Tea", 1, 2);
        // The invoice number is kept for the search below. This sale is 3 × 3.50 + 2 × 2.25 =
        // 10.50 + 4.50 = 15.00, the total checked on the detail screen.
        String number = cashSale("Latte", 3, 3.5, "Scone", 2, 2.25).get("invoiceNumber").getAsString();
        bindPrinterDevice();

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.menuSalesView);
        SaleListActivity list = next(main, SaleListActivity.class);
        waitUntil("the first page", () -> count(list, R.id.parkedListRV) == 20);
        endOfListOffline(list.findViewById(R.id.parkedListRV));
        scrollToEnd(list.findViewById(R.id.parkedListRV));
        waitUntil("the second page", () -> count(list, R.id.parkedListRV) == 22);

        EditText search = list.findViewById(R.id.searchET);
        // The text is set before the search action is sent, so the query uses it and should narrow
        // the list to the single matching sale.
        search.setText(number);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> count(list, R.id.parkedListRV) == 1);
        row(list, R.id.parkedListRV, 0).performClick();
        SaleDetailActivity detail = next(list, SaleDetailActivity.class);
        assertEquals("15.00", text(detail, R.id.totalTV));
        assertTrue(detail.findViewById(R.id.totalTV).isShown()); // the screen's, not the receipt's

        // The middle action button reprints. The wait counts the bitmaps the printer service
        // received, and exactly one is expected for this receipt.
        click(detail, R.id.actionBtnMiddle);
        waitUntil("the receipt printed", () -> ZKCStandInService.printedBitmaps.size() == 1);

        click(detail, R.id.actionBtnLeft);
        // Sending with an empty address must leave an error on the field. After a valid address is
        // sent, the wait looks in the server outbox for a mail to it whose body names a sold item.
        clickInDialog(detail, "email", R.id.sendBtn);
        assertNotNull(((EditText) inDialog(detail, "email", R.id.emailET)).getError());
        ((EditText) inDialog(detail, "email", R.id.emailET)).setText("guest@shop.test");
        clickInDialog(detail, "email", R.id.sendBtn);
        waitUntil("the receipt mailed", () -> server.outbox().stream().anyMatch(m ->
                m.get("to").getAsString().equals("guest@shop.test") && m.get("body").getAsString().contains("Latte")));

        click(detail, R.id.actionBtnRight);
        RefundActivity refund = next(detail, RefundActivity.class);
        // Going by the counts noted here, each row starts at one. One plus and one minus leave 2
        // Lattes and no Scones, so the refund is 2 × 3.50 = 7.00.
        row(refund, R.id.itemsRV, 0).findViewById(R.id.plusIV).performClick(); // Latte 2 of 3
        row(refund, R.id.itemsRV, 1).findViewById(R.id.minusIV).performClick(); // Scone 0 of 2
        assertEquals("7.00", text(refund, R.id.subTotalTV)); // the rows hold totalPriceTV too
        click(refund, R.id.refundBtn);
        // RESULT_OK on the refund screen means the server answered. The alert is confirmed, then
        // results are handed back from refund to detail and from detail to list, and the detail
        // screen is expected to finish.
        waitUntil("the refund answer", () -> shadowOf(refund).getResultCode() == RefundActivity.RESULT_OK);
        confirmAlert();
        returnResult(detail, refund);
        assertTrue(detail.isFinishing());
        returnResult(list, detail);

        // One pass over the stored sales finds two of them: the refund, by invoice type 3, and the
        // original, by its invoice number. The refund must total 7.00, and the original's first
        // line, the Latte, must record 2 refunded.
        JsonObject stored = null, original = null;
        for (com.google.gson.JsonElement e : server.snapshot(email).getAsJsonArray("sales")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("invoiceTypeId").getAsInt() == 3) stored = s;
            if (s.get("invoiceNumber").getAsString().equals(number)) original = s;
        }
        assertNotNull("no refund stored", stored);
        assertEquals(7.0, stored.get("grandTotal").getAsDouble(), 0.001);
        assertEquals(2, original.getAsJsonArray("saleDetails").get(0).getAsJsonObject().get("refundQuantity").getAsInt());

        // The sale shows what is left: one Latte and both Scones can still be refunded.
        PeopleSteps.settle(list); // the reload, not the old row
        // One row is expected again after the reload: the searched sale, whose refund button stays
        // enabled because part of it can still be refunded.
        waitUntil("the reloaded list", () -> count(list, R.id.parkedListRV) == 1);
        row(list, R.id.parkedListRV, 0).performClick();
        SaleDetailActivity again = next(list, SaleDetailActivity.class);
        assertTrue(again.findViewById(R.id.actionBtnRight).isEnabled());
        click(again, R.id.actionBtnRight);
        RefundActivity second = next(again, RefundActivity.class);
        // The Latte row of the new refund screen reports the 2 already refunded.
        assertEquals("(Refunded: 2)", ((TextView) row(second, R.id.itemsRV, 0).findViewById(R.id.refundedTV)).getText().toString());
    }

    /** The receipt of a stored sale (here the pre-check of POS More) shows the hour it was made. */
    @Test
    public void theReceiptOfASaleMadeAtNoonKeepsItsHour() {
        owner(false);
        cashSale("Tea", 1, 2);
        SaleList tea = sales().get(0);
        // The creation stamp is overwritten on the fetched sale before POS More opens. The date
        // label must then show the stamp's own hour and minute.
        tea.createdDate = "2024-03-05T12:30:00";
        POSMoreActivity more = start(POSMoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), POSMoreActivity.class).putExtra("SALE_LIST", tea));
        assertEquals("05 Mar, 24 - 12:30", text(more, R.id.dateTV));
    }

    @Test
    public void refundIsRefusedToStaffForARefundAndForAFullyRefundedSale() {
        owner(false);
        cashSale("Tea", 2, 2);
        SaleList tea = sales().get(0);
        // Refunding the whole tea sale through the API leaves it fully refunded and adds a refund
        // sale of type 3. The later cake sale makes the newest-first order cake, refund, tea.
        call(l -> ApiClient.getInstance().refundSale(null, tea, l)); // both teas back
        cashSale("Cake", 1, 4);
        List<SaleList> sales = sales(); // newest first: cake, the refund, tea
        assertEquals(3, sales.get(1).invoiceTypeId);

        // Neither the refund itself nor the fully refunded sale may be refunded again, so both
        // detail screens disable the refund button.
        for (SaleList refused : new SaleList[]{sales.get(1), sales.get(2)}) {
            SaleDetailActivity detail = start(SaleDetailActivity.class, SaleDetailActivity.getInstance(RuntimeEnvironment.getApplication(), refused, 1));
            assertFalse(detail.findViewById(R.id.actionBtnRight).isEnabled());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class).putExtra("SALE_LIST", sales.get(2));
        RefundActivity refund = start(RefundActivity.class, intent);
        // row() is called only to lay the list out, so its rows exist before the refund button is
        // checked.
        row(refund, R.id.itemsRV, 0);
        assertFalse(refund.findViewById(R.id.refundBtn).isEnabled());

        // The open cake sale is refundable for the owner. After signInStaff(3), the same detail
        // screen must disable the button.
        SaleDetailActivity asAdmin = start(SaleDetailActivity.class, SaleDetailActivity.getInstance(RuntimeEnvironment.getApplication(), sales.get(0), 1));
        assertTrue(asAdmin.findViewById(R.id.actionBtnRight).isEnabled());
        signInStaff(3);
        SaleDetailActivity asCashier = start(SaleDetailActivity.class, SaleDetailActivity.getInstance(RuntimeEnvironment.getApplication(), sales.get(0), 1));
        assertFalse(asCashier.findViewById(R.id.actionBtnRight).isEnabled());
    }

    /**
     * A row scrolled out of view and back keeps the sold quantity and the chosen count; a refund
     * refused (another till refunded first) can be changed and sent again; a sale refunded in full
     * offers nothing more.
     */
    @Test
    public void refundRowsKeepTheirCountsAndARefusedRefundIsSentAgainAsChanged() {
        owner(false);
        List<Object> lines = new ArrayList<>(Arrays.asList("Latte", 3, 3.5));
        // One sale holds 3 Lattes at 3.50 and twelve teas at 2.00. That makes the list taller than
        // the 300 px scrolledBack lays it out at, so the Latte row leaves view when scrolled.
        for (int i = 1; i <= 12; i++) lines.addAll(Arrays.asList("Tea " + i, 1, 2));
        cashSale(lines.toArray());
        // One Latte is refunded before the screen opens, so 2 of the 3 remain refundable.
        refundLatteElsewhere(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class).putExtra("SALE_LIST", sold());
        RefundActivity refund = start(RefundActivity.class, intent);
        RecyclerView rv = refund.findViewById(R.id.itemsRV);
        View latte = scrolledBack(rv);
        assertEquals("3.5 x 3 1", text(latte, R.id.priceTV) + " " + text(latte, R.id.valueTV)); // 1 chosen, 1 refunded
        assertTrue(latte.findViewById(R.id.plusIV).isEnabled());
        // After plus, the row is recycled again, and the chosen count of 2 must survive the
        // rebind.
        latte.findViewById(R.id.plusIV).performClick();
        latte = scrolledBack(rv);
        assertEquals("3.5 x 3 2", text(latte, R.id.priceTV) + " " + text(latte, R.id.valueTV));

        row(refund, R.id.itemsRV, 1).findViewById(R.id.minusIV).performClick(); // Tea 1 at 0
        // Two more Lattes refunded elsewhere use up all 3, so the screen's request, still counting
        // Lattes, is refused with a snackbar.
        refundLatteElsewhere(2);
        click(refund, R.id.refundBtn);
        waitUntil("the refusal", () -> refund.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // Two minus clicks take the Latte back to 0 and plus brings Tea 1 back to 1, so the twelve
        // teas are sent: 12 × 2.00 = 24.00.
        row(refund, R.id.itemsRV, 0).findViewById(R.id.minusIV).performClick();
        row(refund, R.id.itemsRV, 0).findViewById(R.id.minusIV).performClick();
        row(refund, R.id.itemsRV, 1).findViewById(R.id.plusIV).performClick();
        assertEquals("24.00", text(refund, R.id.subTotalTV)); // the twelve teas
        click(refund, R.id.refundBtn);
        waitUntil("the refund answer", () -> shadowOf(refund).getResultCode() == RefundActivity.RESULT_OK);

        // all of it refunded now: nothing to refund, rows out of view included
        RefundActivity again = start(RefundActivity.class, new Intent(intent).putExtra("SALE_LIST", sold()));
        // The sale is fetched again after the second refund. With nothing left, the button is off
        // even though some rows are never laid out.
        assertFalse(again.findViewById(R.id.refundBtn).isEnabled());
    }

    /** The sale as the history lists it (the oldest entry; refunds come after it). */
    private static SaleList sold() {
        List<SaleList> sales = sales();
        return sales.get(sales.size() - 1);
    }

    /** Another till refunds this many Lattes of the sale. */
    private static void refundLatteElsewhere(int quantity) {
        SaleList sale = sold();
        // The sale comes fresh from sold(). Its lines are cut to a new list holding only the
        // first, the Latte, and its quantity is set to how many go back, so the refund covers only
        // those Lattes.
        sale.saleDetails = new ArrayList<>(sale.saleDetails.subList(0, 1));
        sale.saleDetails.get(0).updateQuantity(quantity);
        call(l -> ApiClient.getInstance().refundSale(null, sale, l));
    }

    /** The first row after the list, laid out 300 px high, is scrolled to its end and back. */
    private static View scrolledBack(RecyclerView rv) {
        // The list is laid out 1000 × 300 px, so only the top rows fit. Scrolling far down and
        // back recycles the first row's holder, and the returned view has been rebound from the
        // adapter's state rather than keeping view state.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 300);
        rv.scrollBy(0, 100000);
        rv.scrollBy(0, -100000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * An overload that takes a view, so text can be read inside a single row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
