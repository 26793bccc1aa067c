/*
 * Tests card payments on a landscape tablet configuration: one paid by hand on the card screen,
 * and one through the reader API, whose sign-in and approval come from static switches on that
 * class. Both follow the card screen to the thanks screen, then read the payment stored on the
 * server, where payment type 2 goes with the Card label.
 */
package com.melrorio.zashpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvevo.merchant.reader.api.ReaderStandInActivity;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.POSCardActivity;
import com.melrorio.zashpoc.main.activity.POSSplitActivity;
import com.melrorio.zashpoc.main.activity.POSThanksActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J10: sell by card, by hand and through the card-reader stand-in. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class SellCardTest extends SellingSteps {

    @Test
    public void sellByCard() {
        owner(false);
        catalogue();
        POSActivity pos = openPos();
        tap(pos, "Coffee");
        tap(pos, "Tea");
        click(pos, R.id.cardBtn);
        POSCardActivity card = next(pos, POSCardActivity.class);
        // Coffee 3.00 plus Tea 2.40 gives the 5.40 shown.
        assertEquals("£ 5.40", text(card, R.id.amountTV));
        click(card, R.id.payBtn);
        // The sale is stored asynchronously. A started next activity shows the card screen has
        // finished with it.
        waitUntil("the stored sale", () -> shadowOf(card).peekNextStartedActivity() != null);
        POSThanksActivity thanks = next(card, POSThanksActivity.class);
        assertEquals("5.40 Card", text(thanks, R.id.totalTV) + " " + text(thanks, R.id.paymentTypeTV));
        JsonObject payment = lastSale().getAsJsonArray("salePayments").get(0).getAsJsonObject();
        assertEquals(2, payment.get("paymentTypeId").getAsInt());
        assertEquals(5.40, payment.get("amount").getAsDouble(), 0.001);
    }

    /** The reader (chosen as PaymentDevice leaves it) signs in, declines by default, approves when told. */
    @Test
    public void cardReader() {
        // The reader's static state is set first: signed out, sign-in refused, payments declined,
        // so the first attempt meets a refused sign-in.
        SumUpAPI.logout();
        SumUpAPI.standInLoginSucceeds = false;
        SumUpAPI.standInApprove = false;
        owner(false);
        catalogue();
        // This preference selects the reader as the payment option, so the card button goes
        // through the reader activity.
        SharedPreference.updatePreferences("PAYMENT_OPTION", "SUM_UP");
        POSActivity pos = openPos();
        tap(pos, "Coffee");

        POSCardActivity card = payOnReader(pos); // sign-in refused
        assertEquals("Not logged in", lastToast());
        assertTrue(card.isFinishing());

        SumUpAPI.standInLoginSucceeds = true;
        card = payOnReader(pos); // signed in, then the reader declines
        returnResult(card, next(card, ReaderStandInActivity.class));
        assertEquals("Declined", lastToast());
        assertTrue(card.isFinishing());
        // Neither failed attempt stores a sale.
        assertEquals(0, server.snapshot(email).getAsJsonArray("sales").size());

        SumUpAPI.standInApprove = true;
        // Still signed in from the last attempt, the reader approves. The payment then carries a
        // card type, a transaction code beginning TX, and the 3.00 Coffee as the checkout total.
        POSCardActivity approved = payOnReader(pos); // still signed in: straight to checkout
        waitUntil("the stored sale", () -> shadowOf(approved).peekNextStartedActivity() != null);
        POSThanksActivity thanks = next(approved, POSThanksActivity.class);
        assertEquals("Card", text(thanks, R.id.paymentTypeTV));
        JsonObject payment = lastSale().getAsJsonArray("salePayments").get(0).getAsJsonObject();
        assertEquals(2, payment.get("paymentTypeId").getAsInt());
        assertEquals(1, payment.get("cardTypeId").getAsInt());
        assertTrue(payment.get("transactionCode").getAsString().startsWith("TX"));
        assertEquals(3.00, SumUpAPI.lastCheckoutTotal.doubleValue(), 0.001);

        POSSplitActivity split = splitCheck(pos); // a refund by card charges nothing on the reader
        click(split, R.id.btnRefund);
        click(split, R.id.cardBtnRefund);
        POSCardActivity refund = next(split, POSCardActivity.class);
        // No reader activity is started for the card refund, before or after paying. The second
        // stored sale is the refund.
        assertNull(shadowOf(refund).getNextStartedActivity());
        click(refund, R.id.payBtn);
        waitUntil("the refund", () -> server.snapshot(email).getAsJsonArray("sales").size() == 2);
        assertNull(shadowOf(refund).getNextStartedActivity());
    }

    /** Card pressed on the POS; the reader's first answer handed back to the card screen. */
    private static POSCardActivity payOnReader(POSActivity pos) {
        click(pos, R.id.cardBtn);
        POSCardActivity card = next(pos, POSCardActivity.class);
        returnResult(card, next(card, ReaderStandInActivity.class));
        return card;
    }
}
