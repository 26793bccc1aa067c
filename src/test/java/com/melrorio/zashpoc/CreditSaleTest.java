/*
 * Sells two drinks at the POS and then pays on customer credit through the More screen, checking
 * each refusal along the way and the sale that is finally stored. A sale with no customer, and a
 * customer whose balance is too low, are both refused without a sale being stored. Once Bob is
 * attached, the sale is stored on his account and only his balance drops. Each credit check opens
 * a fresh More screen, and the customer choice has to travel from the list back through More to
 * the POS before the check can see it.
 */
package com.melrorio.zashpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.dao.model.Customer;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.main.activity.CreditCheckActivity;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.POSCustomerListActivity;
import com.melrorio.zashpoc.main.activity.POSMoreActivity;
import com.melrorio.zashpoc.main.activity.POSThanksActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J13: pay on customer credit, from the POS "More" button. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class CreditSaleTest extends SellingSteps {

    @Test
    public void payOnCustomerCredit() {
        owner(false);
        catalogue();
        int bob = customer("Bob", 20);
        int cara = customer("Cara", 2);
        POSActivity pos = openPos();
        tap(pos, "Coffee");
        tap(pos, "Tea");

        POSMoreActivity more = more(pos);
        click(more, R.id.creditCheckBtn); // no customer on the sale yet
        assertEquals("Please add a client first.", lastToast());
        pickCustomer(pos, more, "Cara");
        // A fresh More screen is opened because pickCustomer leaves the previous one finished.
        more = more(pos);
        click(more, R.id.creditCheckBtn);
        CreditCheckActivity credit = next(more, CreditCheckActivity.class);
        click(credit, R.id.payBtn); // 5.40 against 2.00 of credit: refused
        waitUntil("the refusal", credit::isFinishing);
        assertEquals("The customer's credit balance is too low.", lastToast());
        assertEquals(0, server.snapshot(email).getAsJsonArray("sales").size());

        pickCustomer(pos, more(pos), "Bob");
        more = more(pos);
        click(more, R.id.creditCheckBtn);
        CreditCheckActivity paid = next(more, CreditCheckActivity.class);
        assertEquals("5.40", text(paid, R.id.amountTV));
        click(paid, R.id.payBtn);
        // The pay screen starts the thanks screen only once the sale has been stored, so the wait
        // is on the next started activity rather than on time.
        waitUntil("the stored sale", () -> shadowOf(paid).peekNextStartedActivity() != null);
        POSThanksActivity thanks = next(paid, POSThanksActivity.class);
        assertEquals("5.40 Credit", text(thanks, R.id.totalTV) + " " + text(thanks, R.id.paymentTypeTV));
        JsonObject sale = lastSale();
        assertEquals(bob, sale.get("accountId").getAsInt());
        assertEquals(7, sale.getAsJsonArray("salePayments").get(0).getAsJsonObject().get("paymentTypeId").getAsInt());
        // Bob's 20.00 less the 5.40 total leaves 14.60. Cara keeps her 2.00 because her refused
        // attempt stored nothing.
        assertEquals(14.60, balance(bob), 0.001);
        assertEquals(2.00, balance(cara), 0.001);
    }

    private int customer(String name, float credit) {
        Customer c = new Customer();
        c.name = name;
        c.creditbalance = credit;
        // The id the backend assigned is read from the account object in the answer.
        return call(l -> ApiClient.getInstance().createUpdateCustomer(c, l)).getAsJsonObject("account").get("accountid").getAsInt();
    }

    private double balance(int customerId) {
        // Each call scans a fresh snapshot, and an unknown id fails the test instead of yielding a
        // default balance.
        for (com.google.gson.JsonElement c : server.snapshot(email).getAsJsonArray("customers")) {
            if (c.getAsJsonObject().get("accountid").getAsInt() == customerId) return c.getAsJsonObject().get("creditbalance").getAsDouble();
        }
        throw new AssertionError("no customer " + customerId);
    }

    private static POSMoreActivity more(POSActivity pos) {
        click(pos, R.id.moreBtn);
        return next(pos, POSMoreActivity.class);
    }

    /** POSMore -> customer list -> a customer; the choice handed back through POSMore to the POS. */
    private static void pickCustomer(POSActivity pos, POSMoreActivity more, String name) {
        click(more, R.id.addClientBtn);
        POSCustomerListActivity list = next(more, POSCustomerListActivity.class);
        waitUntil("the customers", () -> customerRow(list, name) != null);
        customerRow(list, name).performClick();
        // The list's result goes to More, which then finishes and passes the choice on to the POS.
        // Both hand-offs are needed for the sale to carry the customer.
        returnResult(more, list);
        assertTrue(more.isFinishing());
        returnResult(pos, more);
    }

    private static View customerRow(POSCustomerListActivity list, String name) {
        RecyclerView rv = list.findViewById(R.id.clientListRV);
        // Rows are matched by the Customer object stored as their tag. A missing adapter, or a row
        // that is not yet laid out, simply gives no match, so the caller's wait keeps trying.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            View v = row(list, R.id.clientListRV, i);
            if (v != null && v.getTag() instanceof Customer && name.equals(((Customer) v.getTag()).name)) return v;
        }
        return null;
    }
}
