/*
 * Drives the POS split-bill screen under Robolectric on a landscape 1280×800 layout, checking the
 * screen's totals and the sales the test server holds. splitTheBill puts two coffees and a tea on
 * one check, adds a second check and moves a coffee to it, then pays check #1 in cash and the rest
 * by card, reading sale status and grand total after each payment. splitRules checks that the add
 * and split buttons stay disabled until the plan flag is changed, then tests an equal three-way
 * split and removing a check. moveToCheck reaches the move menu through Robolectric's record of
 * the latest popup window, and find digs the ListView out of it.
 */
package com.melrorio.zashpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.POSCardActivity;
import com.melrorio.zashpoc.main.activity.POSCashActivity;
import com.melrorio.zashpoc.main.activity.POSSplitActivity;
import com.melrorio.zashpoc.main.activity.POSThanksActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** J12: split the bill (behind the plan's split flag). */
@Config(qualifiers = "w1280dp-h800dp-land")
public class SplitBillTest extends SellingSteps {

    @Test
    public void splitTheBill() {
        owner(false);
        // The flag is changed before the POS opens, so the split screen starts with adding checks
        // allowed.
        enableAndSignIn("isSplitBillDisabled");
        catalogue();
        POSActivity pos = openPos();
        tap(pos, "Coffee");
        tap(pos, "Coffee");
        tap(pos, "Tea");
        POSSplitActivity split = splitCheck(pos);
        click(split, R.id.addCheckBtn);
        moveToCheck(split, 0, 2); // one coffee to check #2
        // Check #1 keeps one coffee (3.00) and the tea (2.40), so it shows 5.40 only if a coffee
        // really left it. The bill was 8.40 before the move.
        assertEquals("the coffee did not move (POSSplitActivity:323 takes the menu position with its header, as PowerMenu up to 2.1.9 gives it)",
                "5.40", text(split, R.id.totalTV));

        click(split, R.id.cashBtn); // check #1 in cash
        POSCashActivity cash = next(split, POSCashActivity.class);
        click(cash, R.id.exactTV);
        click(cash, R.id.payTV);
        // Paying goes through the server, so the test polls until the cash screen has started its
        // next screen.
        waitUntil("the paid check", () -> shadowOf(cash).peekNextStartedActivity() != null);
        returnResult(cash, next(cash, POSThanksActivity.class)); // returns at once (991)
        // Results pass back innermost first: thanks to cash, then cash to split.
        returnResult(split, cash);
        JsonArray sales = server.snapshot(email).getAsJsonArray("sales");
        assertEquals(2, sales.size());
        // Each check is stored as its own sale. The string reads status then grand total for each,
        // so the 5.40 cash sale and the separate 3.00 sale are both present.
        assertEquals("1 5.4 2 3.0", status(sales.get(0)) + " " + status(sales.get(1))); // paid, rest parked
        // Once check #1 is paid, only the coffee on check #2 remains.
        assertEquals("3.00", text(split, R.id.totalTV));

        click(split, R.id.cardBtn); // the rest by card
        POSCardActivity card = next(split, POSCardActivity.class);
        click(card, R.id.payBtn);
        waitUntil("the second check", () -> shadowOf(card).peekNextStartedActivity() != null);
        POSThanksActivity thanks = next(card, POSThanksActivity.class);
        // The thanks screen reports the card amount and the payment type.
        assertEquals("3.00 Card", text(thanks, R.id.totalTV) + " " + text(thanks, R.id.paymentTypeTV));
        sales = server.snapshot(email).getAsJsonArray("sales");
        // The second sale's status moves from 2 to 1 while its total stays 3.0.
        assertEquals("1 5.4 1 3.0", status(sales.get(0)) + " " + status(sales.get(1))); // the parked rest paid
    }

    /** Without the plan's split feature the split buttons are off; with it, an equal split and removing a check. */
    @Test
    public void splitRules() {
        owner(false);
        catalogue();
        POSActivity pos = openPos();
        tap(pos, "Coffee");
        tap(pos, "Tea");
        POSSplitActivity split = splitCheck(pos);
        // These asserts run before the plan flag is changed, so the owner's plan leaves both split
        // controls off.
        assertFalse(split.findViewById(R.id.addCheckBtn).isEnabled());
        assertFalse(split.findViewById(R.id.splitBtn).isEnabled());

        enableAndSignIn("isSplitBillDisabled");
        // The split screen is reopened from the same POS with the same Coffee and Tea, so it reads
        // the changed plan.
        split = splitCheck(pos);
        click(split, R.id.addCheckBtn);
        click(split, R.id.addCheckBtn);
        click(split, R.id.splitBtn); // 5.40 in three equal shares
        // With three checks, 5.40 / 3 = 1.80 on the selected check.
        assertEquals("1.80", text(split, R.id.totalTV));
        row(split, R.id.checkRV, 2).performClick();
        // Selecting the third check shows its own equal share, also 1.80.
        assertEquals("1.80", text(split, R.id.totalTV));
        row(split, R.id.checkRV, 2).findViewById(R.id.crossIV).performClick(); // back to the whole bill on check #1
        // Lets the removal's posted work finish before the total is read.
        idle();
        assertEquals("5.40", text(split, R.id.totalTV));
        // Three checks minus the removed one leave two in the adapter.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) split.findViewById(R.id.checkRV)).getAdapter().getItemCount());
    }

    private static String status(com.google.gson.JsonElement sale) {
        JsonObject s = sale.getAsJsonObject();
        // The total goes through Double's string form, so 3 reads "3.0" and 5.4 reads "5.4", as
        // the expected strings assume.
        return s.get("status").getAsInt() + " " + s.get("grandTotal").getAsDouble();
    }

    /** Taps a line of the selected check and picks "Check #n" in the menu that opens. */
    private static void moveToCheck(POSSplitActivity split, int line, int check) {
        // Tapping an item row opens the move menu as a popup.
        row(split, R.id.itemsRV, line).performClick();
        idle();
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The check number is passed as both position and id: with the header at 0, "Check #2"
        // sits at position 2.
        menu.performItemClick(null, check, check); // the header is position 0
        idle();
    }

    /**
     * A depth-first search that returns the first ListView in child order, or null when the
     * subtree holds none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
