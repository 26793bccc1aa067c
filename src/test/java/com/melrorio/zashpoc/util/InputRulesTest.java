/*
 * Exercises the input-field rules on real views of the Robolectric application. The ViewUtil
 * checks return true when a field fails, set its error text, and pass on a failure reported by an
 * earlier check. InputFilterMinMax refuses any edit that would leave the text outside 0 to 100.
 * Once setWatchers is called, ProfitTextWatcher keeps sale price, cost, margin, profit and retail
 * price in step. Error texts are compared with the app's string resources, not literals.
 */
package com.melrorio.zashpoc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.melrorio.zashpoc.HostRunner;
import com.melrorio.zashpoc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules of the input fields: required/PIN checks, the min/max filter and the profit watcher. */
@RunWith(HostRunner.class)
public class InputRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private EditText field(String text) {
        EditText e = new EditText(app);
        e.setText(text);
        return e;
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void requiredAndPinFieldsFlagTheirErrorAndKeepAnEarlierFailure() {
        String required = app.getString(R.string.error_field_required);
        for (String empty : new String[]{"", "   "}) {
            EditText e = field(empty);
            // Text made only of spaces counts as empty.
            assertTrue(ViewUtil.validateEmptyEditText(e, false));
            assertEquals(required, e.getError().toString());
        }
        EditText email = field("owner@example.com");
        assertFalse(ViewUtil.validateEmptyEditText(email, false));
        assertNull(email.getError());
        // With true passed in, the result stays true even for a filled field, so a chain of checks
        // still reports an earlier failure.
        assertTrue(ViewUtil.validateEmptyEditText(email, true));

        EditText pin = field("");
        assertTrue(ViewUtil.validatePinEditText(pin, false));
        assertEquals(required, pin.getError().toString());
        // Three and five digits both give the length error, while four digits pass.
        for (String wrong : new String[]{"123", "12345"}) {
            pin = field(wrong);
            assertTrue(ViewUtil.validatePinEditText(pin, false));
            assertEquals(app.getString(R.string.error_pin_length), pin.getError().toString());
        }
        assertFalse(ViewUtil.validatePinEditText(field("1234"), false));
        assertTrue(ViewUtil.validatePinEditText(field("1234"), true));
    }

    @Test
    public void minMaxFilterRefusesTypingOutsideTheRange() {
        EditText tax = new EditText(app);
        tax.setFilters(new InputFilter[]{new InputFilterMinMax(0f, 100f)});
        tax.append("1");
        tax.append("0");
        // This keystroke would make the text 105, above the maximum, so the filter refuses it and
        // the text stays 10.
        tax.append("5");  // 105
        assertEquals("10", text(tax));
        tax.append("0");
        assertEquals("100", text(tax));
        // Inserting a 1 in front would give 1100, so the text stays 100.
        tax.getText().insert(0, "1"); // 1100
        tax.getText().replace(0, 3, "x"); // a refused replacement keeps the selected text
        assertEquals("100", text(tax));
        tax.getText().replace(0, 3, "10.5");
        // Deletions are filtered too: removing the point would leave 105, so the text stays 10.5.
        tax.getText().delete(2, 3); // 105
        assertEquals("10.5", text(tax));
        // Clearing the field is allowed, so empty text passes the filter.
        tax.getText().clear();
        assertEquals("", text(tax));
    }

    @Test
    public void profitWatcherKeepsPricesMarginAndFloatTagsConsistent() {
        EditText sale = field("100.00"), cost = field("60.00"), margin = field("40.00");
        TextView profit = new TextView(app), retail = new TextView(app);
        // 25 is the tax percent used for the retail price. The tags of profit and retail hold the
        // unrounded floats, and their text holds the two-decimal form.
        ProfitTextWatcher watcher = new ProfitTextWatcher(25f, sale, cost, margin, profit, retail);
        watcher.setProfit(41f); // stored values stay until the user edits a price
        watcher.setRetailPrice(126f);
        // The profit and retail set above are still shown after setWatchers. Nothing is recomputed
        // until a price field is edited.
        watcher.setWatchers();
        assertEquals(41f, (float) profit.getTag(), 0f);
        assertEquals("126.00", text(retail));

        // With sale 80 and cost 60 the profit is 20, the margin is 20 / 80 = 25 %, and the retail
        // price is 80 × 1.25 = 100.
        sale.setText("80");       // margin from sale and cost
        assertEquals("25.00", text(margin));
        assertEquals("20.00", text(profit));
        assertEquals(20f, (float) profit.getTag(), 1e-4f);
        assertEquals(100f, (float) retail.getTag(), 1e-4f); // sale with 25 % tax

        // Cost 30 at a 25 % margin gives a sale price of 30 / (1 − 0.25) = 40. At a 50 % margin it
        // gives 30 / 0.5 = 60, so the profit is 30 and the retail price 60 × 1.25 = 75.
        cost.setText("30");       // sale from cost and margin
        assertEquals("40.00", text(sale));
        margin.setText("50");
        assertEquals("60.00", text(sale));
        assertEquals(30f, (float) profit.getTag(), 1e-4f);
        assertEquals(75f, (float) retail.getTag(), 1e-4f);

        // At 100 % the divisor 1 − margin / 100 is zero, so the sale price stays 60. An empty cost
        // leaves the price alone and counts as 0, so the profit becomes 60.
        margin.setText("100");    // no sale price for a margin of 100 % or more
        assertEquals("60.00", text(sale));
        cost.setText("");
        assertEquals("60.00", text(sale));
        assertEquals(60f, (float) profit.getTag(), 1e-4f);
    }
}
