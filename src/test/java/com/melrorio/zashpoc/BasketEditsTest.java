/*
 * Drives one whole sale through the basket-editing screens in a landscape tablet configuration,
 * checking the figures each screen shows and what the stored sale holds. It then checks the entry
 * rules of the custom item, price, discount and tip screens one at a time. Screens are either
 * reached by tapping through the point-of-sale flow or started directly with intent extras. Each
 * opened screen's result goes back to its caller through returnResult before the caller's values
 * are read. Amounts are compared as the two-decimal text the screens display.
 */
package com.melrorio.zashpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.model.Variation;
import com.melrorio.zashpoc.main.activity.DiscountActivity;
import com.melrorio.zashpoc.main.activity.POSActivity;
import com.melrorio.zashpoc.main.activity.POSCashActivity;
import com.melrorio.zashpoc.main.activity.POSCustomItemActivity;
import com.melrorio.zashpoc.main.activity.POSEditAmountActivity;
import com.melrorio.zashpoc.main.activity.POSItemActivity;
import com.melrorio.zashpoc.main.activity.POSSplitActivity;
import com.melrorio.zashpoc.main.activity.POSThanksActivity;
import com.melrorio.zashpoc.main.activity.POSTipActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J11: custom item, variable price, item info, discount, tip. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class BasketEditsTest extends SellingSteps {

    /**
     * One sale of three lines (Coffee, a custom Gift wrap and a repriced Cake). A 10 % discount
     * and then a 10 % tip are applied before it is paid in cash and read back from the stored
     * sale.
     */
    @Test
    public void editTheBasket() {
        owner(false);
        catalogue();
        POSActivity pos = openPos();
        longPress(tile(pos, "Coffee"));
        POSItemActivity info = next(pos, POSItemActivity.class);
        assertEquals(0, basketSize(pos)); // the press shows the item, it does not sell it
        assertEquals("Coffee Fresh filter coffee", text(info, R.id.titleTV) + " " + text(info, R.id.detailTV));
        tap(pos, "Coffee");

        tap(pos, "Custom amount");
        POSCustomItemActivity custom = next(pos, POSCustomItemActivity.class);
        // The amount is typed first so that the refusal that follows concerns the missing name
        // alone.
        type(custom, R.id.amountTV, "1.20");
        click(custom, R.id.addBtn); // no name yet: refused on the field
        assertEquals("A name is required.", ((TextView) custom.findViewById(R.id.nameET)).getError().toString());
        type(custom, R.id.nameET, "Gift wrap");
        click(custom, R.id.addBtn);
        returnResult(pos, custom);

        // Tapping Cake opens the price screen prefilled with its 4.00 list price instead of adding
        // it to the basket at once.
        tap(pos, "Cake");
        POSEditAmountActivity price = next(pos, POSEditAmountActivity.class);
        assertEquals("4.00", text(price, R.id.amountTV));
        type(price, R.id.amountTV, "5.50");
        click(price, R.id.addBtn);
        returnResult(pos, price);
        assertEquals(3, basketSize(pos));
        // 9.70 = 3.00 for Coffee + 1.20 for Gift wrap + 5.50 for Cake.
        assertEquals("9.70", posTotal(pos));

        // The discount is set from the split screen, so its total must already show the discounted
        // figure before a payment method is chosen.
        POSSplitActivity split = splitCheck(pos);
        click(split, R.id.addDiscountBtn);
        DiscountActivity discount = next(split, DiscountActivity.class);
        type(discount, R.id.discountAmountTV, "10");
        // 10 % off 9.70 is 0.97, which leaves 8.73.
        assertEquals("8.73", text(discount, R.id.newAmountTV));
        click(discount, R.id.doneBtn);
        returnResult(split, discount);
        assertEquals("8.73", text(split, R.id.totalTV));

        click(split, R.id.cashBtn);
        POSCashActivity cash = next(split, POSCashActivity.class);
        // The ten shortcut is pressed before the tip is added. The change shown later is therefore
        // measured against 10.00: 10.00 - 9.60 = 0.40.
        click(cash, R.id.tenTV);
        click(cash, R.id.btnAddTip);
        POSTipActivity tip = next(cash, POSTipActivity.class);
        // 10 % of the discounted 8.73 is 0.873, shown as 0.87, so the new total is 8.73 + 0.87 =
        // 9.60.
        click(tip, R.id.Btn_tip10);
        assertEquals("9.60", text(tip, R.id.newAmountTV));
        click(tip, R.id.doneBtn);
        returnResult(cash, tip);
        assertEquals("9.60", text(cash, R.id.amountTV));
        assertEquals("0.40", text(cash, R.id.giveChangeTV)); // the change follows the new total
        click(cash, R.id.exactTV);
        click(cash, R.id.payTV);
        // The next screen only starts once the sale has been stored, so the test waits for it
        // instead of checking at once.
        waitUntil("the stored sale", () -> shadowOf(cash).peekNextStartedActivity() != null);
        next(cash, POSThanksActivity.class);

        // The stored sale keeps the discount as a percentage (10) next to its money amount, and
        // its grand total includes the tip.
        JsonObject sale = lastSale();
        assertEquals(10, sale.get("discount").getAsDouble(), 0.001);
        assertEquals(0.81, sale.get("discountAmount").getAsDouble(), 0.005); // 10 % of the net 8.08
        assertEquals(0.87, sale.get("tipAmount").getAsDouble(), 0.005);       // 10 % of 8.73
        assertEquals(9.60, sale.get("grandTotal").getAsDouble(), 0.005);
        // saleDetails follows basket order, and Cake carries the typed 5.50 rather than its 4.00
        // list price.
        assertEquals("Gift wrap", sale.getAsJsonArray("saleDetails").get(1).getAsJsonObject().get("itemName").getAsString());
        assertEquals(5.50, sale.getAsJsonArray("saleDetails").get(2).getAsJsonObject().get("sellingPrice").getAsDouble(), 0.001);
    }

    /**
     * What the custom-item and price screens refuse, the net shown, and a variant's new price; the
     * category field tapped while the categories are still on their way.
     */
    @Test
    public void entryRules() {
        owner(false);
        POSCustomItemActivity custom;
        synchronized (server) { // the backend answers nothing meanwhile
            custom = start(POSCustomItemActivity.class);
            click(custom, R.id.productCategoryET);
        }
        // A dialog is showing after the tap, even though the backend gave no answer while the
        // field was clicked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type(custom, R.id.nameET, "Gift wrap");
        // With a name but no amount the refusal is about the missing value. The typed 0 that
        // follows is also refused, so an amount must be above zero.
        click(custom, R.id.addBtn);
        assertEquals("Please enter a value.", lastToast());
        type(custom, R.id.amountTV, "0");
        click(custom, R.id.addBtn);
        assertEquals("Invalid amount.", lastToast());
        // The tax is typed before the amount. A 20 % tax included in 1.20 leaves 1.20 / 1.20 =
        // 1.00 net.
        type(custom, R.id.taxET, "20");
        type(custom, R.id.amountTV, "1.20");
        assertEquals("Net amount: 1.00", text(custom, R.id.netAmountTV)); // the amount includes the tax

        // Cake costs 4.00 and its Large variation 1.50, so the price screen should show 5.50 and
        // name the item together with its variation.
        Item cake = new Item(0, "Cake", 20, 4.00f);
        cake.itemid = 7;
        cake.variation = new Variation();
        cake.variation.itemvariationid = 9;
        cake.variation.name = "Large";
        cake.variation.salesprice = 1.50f;
        POSEditAmountActivity price = start(POSEditAmountActivity.class, new Intent().putExtra("ITEM", cake));
        assertEquals("Cake - Large 5.50", text(price, R.id.nameET) + " " + text(price, R.id.amountTV));
        // An empty price is refused with the same message as an empty custom amount.
        type(price, R.id.amountTV, "");
        click(price, R.id.addBtn);
        assertEquals("Please enter a value.", lastToast());
        type(price, R.id.amountTV, "6");
        click(price, R.id.addBtn);
        // The typed 6 is the whole price: base and variation prices together come to 6.00.
        Item result = shadowOf(price).getResultIntent().getParcelableExtra("ITEM");
        assertEquals(6.00f + 0f, result.salesprice + result.variation.salesprice, 0.001f); // the variant price is not added again

        DiscountActivity discount = start(DiscountActivity.class, new Intent().putExtra("AMOUNT", 9.70f));
        // A lone point is no number, and the screen returns a discount of 0 for it. The -1 default
        // tells a missing extra apart from that 0.
        type(discount, R.id.discountAmountTV, ".");
        click(discount, R.id.doneBtn); // no number: no discount
        assertEquals(0f, shadowOf(discount).getResultIntent().getFloatExtra("DISCOUNT", -1), 0.001f);
    }

    /** The tip screen as the cash screen opens it for 40.00: the caps, a new total, a fixed tip. */
    @Test
    public void tipRules() {
        owner(false);
        // Opened with 40.00, no tip yet and TIPP 1, the tip field takes a percentage: 60 % gives
        // 40 + 24 = 64.00.
        POSTipActivity tip = start(POSTipActivity.class, new Intent().putExtra("AMOUNT", 40f).putExtra("TIP", 0f).putExtra("TIPP", 1));
        type(tip, R.id.tipAmountTV, "60");
        assertEquals("64.00", text(tip, R.id.newAmountTV));
        click(tip, R.id.doneBtn);
        assertEquals("The tip is too high.", lastToast()); // over 50 %
        // In fixed-amount mode the cap is half of 40.00, i.e. 20.00, so 25 is refused.
        click(tip, R.id.radioButton1); // a fixed amount
        type(tip, R.id.tipAmountTV, "25");
        click(tip, R.id.doneBtn);
        assertEquals("The tip is too high.", lastToast()); // over half the amount
        type(tip, R.id.newAmountTV, "30");
        click(tip, R.id.doneBtn);
        assertEquals("The new total cannot be less than the sale amount.", lastToast());
        // Typing the new total works backwards to the tip: 46 - 40 = 6.00, which is within the
        // 20.00 cap.
        type(tip, R.id.newAmountTV, "46");
        assertEquals("6.00", text(tip, R.id.tipAmountTV));
        click(tip, R.id.doneBtn);
        Intent result = shadowOf(tip).getResultIntent();
        assertEquals(6f, result.getFloatExtra("TIP", -1), 0.001f);
        // TIPP comes back as 0 because the fixed-amount button was chosen, not the 1 the screen
        // was opened with.
        assertEquals(0, result.getIntExtra("TIPP", -1));

        // A fresh screen in percentage mode, where an empty tip field is accepted as a tip of 0.
        POSTipActivity none = start(POSTipActivity.class, new Intent().putExtra("AMOUNT", 40f).putExtra("TIP", 0f).putExtra("TIPP", 1));
        type(none, R.id.tipAmountTV, ""); // a percentage tip left empty
        click(none, R.id.doneBtn);
        assertEquals(0f, shadowOf(none).getResultIntent().getFloatExtra("TIP", -1), 0.001f);
    }
}
