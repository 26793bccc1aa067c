/*
 * Tests cash selling on a landscape tablet configuration: a full sale built by search, tap,
 * barcode scan and a quantity change, then tendering, printing and the stored totals; the cash
 * screen's entry rules and a payment sent twice; and the rules for an empty or emptied basket. The
 * tests build on SellingSteps for the catalogue, the POS screen, its tiles and the basket total.
 */
package com.melrorio.zashpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.POSCashActivity;
import com.melrorio.zashpoc.main.activity.POSThanksActivity;
import com.smartdevice.aidl.ZKCStandInService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** J9: sell for cash. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class SellCashTest extends SellingSteps {

    @Test
    public void sellForCash() {
        owner(false);
        catalogue();
        item("Scone", 2.00f, null, false, ""); // no barcode
        bindPrinterDevice();
        POSActivity pos = openPos();
        assertTrue(pos.findViewById(R.id.itemsRV).isShown()); // the grid, not the customer display's list
        // search, then a tap; a barcode scan; a quantity changed in the basket
        type(pos, R.id.searchET, "te");
        // Searching "te" hides Coffee. The wait ends when its tile is gone, and Tea is then tapped
        // from the filtered grid.
        waitUntil("the search", () -> tile(pos, "Coffee") == null);
        tap(pos, "Tea");
        type(pos, R.id.searchET, "");
        waitUntil("the full list", () -> tile(pos, "Coffee") != null);
        tap(pos, "Coffee");
        // The scanner broadcast with barcode 111 adds a Coffee, and idle() lets the receiver run.
        pos.sendBroadcast(new Intent("android.scan7003.info").putExtra("result", "111"));
        idle();
        pos.sendBroadcast(new Intent("android.scan7003.info").putExtra("result", "999")); // no such item: nothing added
        idle();
        // The first basket entry, Tea, goes to 3. With the two Coffees the basket then holds 5
        // units.
        setQuantity(pos, 0, 3);
        assertEquals("13.20", posTotal(pos)); // 3 x 2.40 + 2 x 3.00

        click(pos, R.id.cashBtn);
        POSCashActivity cash = next(pos, POSCashActivity.class);
        assertEquals("13.20", text(cash, R.id.amountTV));
        // 10 is short of 13.20, so paying is refused with a toast.
        type(cash, R.id.changeTV, "10");
        click(cash, R.id.payTV);
        assertEquals("The amount received is less than the amount due.", lastToast());
        // The twenty note adds to the 10 already tendered: 30.00 received and 30.00 − 13.20 =
        // 16.80 change.
        click(cash, R.id.twentyTV);
        assertEquals("16.80", text(cash, R.id.giveChangeTV));
        click(cash, R.id.payTV);
        waitUntil("the stored sale", () -> shadowOf(cash).peekNextStartedActivity() != null);

        POSThanksActivity thanks = next(cash, POSThanksActivity.class);
        assertEquals("13.20 30.00 16.80 Cash", text(thanks, R.id.totalTV) + " " + text(thanks, R.id.paidTV)
                + " " + text(thanks, R.id.changeTV) + " " + text(thanks, R.id.paymentTypeTV));
        assertTrue(thanks.findViewById(R.id.totalTV).isShown()); // the screen's, not the receipt's
        waitUntil("the receipt on the printer", () -> ZKCStandInService.printedBitmaps.size() == 1);
        JsonObject sale = lastSale();
        assertEquals(13.20, sale.get("grandTotal").getAsDouble(), 0.001);
        // Prices include the 20 % tax: 13.20 / 1.2 = 11.00 net, and 13.20 − 11.00 = 2.20 tax. qty
        // counts units, 3 + 2 = 5.
        assertEquals(2.20, sale.get("taxAmount").getAsDouble(), 0.001);
        assertEquals(11.00, sale.get("netTotal").getAsDouble(), 0.001);
        assertEquals(0, sale.get("tipAmount").getAsDouble(), 0.001);
        assertEquals(5, sale.get("qty").getAsInt());
        // Payment type 1 goes with the Cash label shown on the thanks screen.
        assertEquals(1, sale.getAsJsonArray("salePayments").get(0).getAsJsonObject().get("paymentTypeId").getAsInt());

        click(thanks, R.id.newSaleBtn);
        POSActivity fresh = next(thanks, POSActivity.class);
        // A new sale starts from an empty basket and a zero total.
        assertEquals(0, basketSize(fresh));
        assertEquals("0.00", posTotal(fresh));
    }

    /** The cash screen's keys, change and the sale sent twice. */
    @Test
    public void tenderRules() {
        owner(false);
        catalogue();
        POSActivity pos = openPos();
        tap(pos, "Coffee");
        click(pos, R.id.cashBtn);
        POSCashActivity cash = next(pos, POSCashActivity.class);
        type(cash, R.id.changeTV, "1.259");
        assertEquals("1.25", text(cash, R.id.changeTV)); // at most two decimals
        assertEquals("0.00", text(cash, R.id.giveChangeTV)); // short: no change, never negative
        Locale locale = Locale.getDefault();
        // The German default locale is set only around the key presses, so amounts must still be
        // written with a dot. It is restored in finally so later tests keep their locale.
        Locale.setDefault(Locale.GERMANY); // a device that writes decimals with a comma
        try {
            // 1.25 + 5 = 6.25 tendered, and 6.25 − 3.00 = 3.25 change.
            click(cash, R.id.fiveTV);
            assertEquals("6.25", text(cash, R.id.changeTV)); // a note adds to what is tendered
            assertEquals("3.25", text(cash, R.id.giveChangeTV));
            // Exact sets the tendered amount to the 3.00 due.
            click(cash, R.id.exactTV);
            assertEquals("3.00", text(cash, R.id.changeTV));
            click(cash, R.id.payTV);
        } finally {
            Locale.setDefault(locale);
        }
        waitUntil("the stored sale", () -> shadowOf(cash).peekNextStartedActivity() != null);
        // the same sale sent again is refused (409) and the cash screen closes
        click(cash, R.id.payTV);
        waitUntil("the refusal", cash::isFinishing);
        // Only the first payment was stored.
        assertEquals(1, server.snapshot(email).getAsJsonArray("sales").size());
    }

    /** An empty basket cannot be paid or parked; lines are removed by the delete icon and the quantity dialog. */
    @Test
    public void basketRules() {
        owner(false);
        catalogue();
        POSActivity pos = openPos();
        for (int button : new int[]{R.id.cashBtn, R.id.cardBtn, R.id.moreBtn, R.id.parkBtn}) {
            // The toasts are reset on each pass, so lastToast reads the one this button raised.
            ShadowToast.reset();
            click(pos, button);
            assertEquals("The cart is empty. Add items first.", lastToast());
        }
        // None of the four buttons started a screen.
        assertEquals(null, shadowOf(pos).getNextStartedActivity());
        tap(pos, "Coffee");
        tap(pos, "Tea");
        tap(pos, "Tea");
        // 3.00 + 2 × 2.40 = 7.80. Deleting the first entry, the Coffee, leaves 4.80.
        assertEquals("7.80", posTotal(pos));
        row(pos, R.id.saleItemRV, 0).findViewById(R.id.saleDeleteItemIV).performClick();
        idle();
        assertEquals("4.80", posTotal(pos));
        // Tapping the remaining Tea entry opens the quantity dialog, and its neutral button
        // removes the entry, emptying the basket.
        row(pos, R.id.saleItemRV, 0).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        assertEquals(0, basketSize(pos));
        assertEquals("0.00", posTotal(pos));
    }
}
