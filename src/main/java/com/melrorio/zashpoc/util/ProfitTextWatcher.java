package com.melrorio.zashpoc.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps the sale price, cost price and margin fields of an item or variation consistent, and shows
 * the profit and the tax-inclusive retail price.
 *
 * Prices are without tax. The margin is the profit as a percentage of the sale price:
 * profit = sale - cost, margin = profit / sale * 100, retail = sale * (1 + tax / 100).
 * Editing the sale price recomputes the margin; editing the cost price or the margin recomputes
 * the sale price from the other two (for a margin below 100). Empty or unparseable fields count
 * as 0, and a field is only rewritten when the other two it depends on are filled in.
 *
 * The profit and retail views get their value as a Float tag as well as text, because the
 * screens read the tags back with {@code (float) view.getTag()} when saving.
 */
public class ProfitTextWatcher {

    private final float tax;
    private final EditText salePriceET;
    private final EditText costPriceET;
    private final EditText marginET;
    private final TextView profitTV;
    private final TextView retailPriceTV;

    /**
     * True while this class writes a field, so its own writes do not trigger another update.
     */
    private boolean isUpdating;

    public ProfitTextWatcher(float tax, EditText salePriceET, EditText costPriceET, EditText marginET,
                             TextView profitTV, TextView retailPriceTV) {
        this.tax = tax;
        this.salePriceET = salePriceET;
        this.costPriceET = costPriceET;
        this.marginET = marginET;
        this.profitTV = profitTV;
        this.retailPriceTV = retailPriceTV;
    }

    /**
     * Shows a stored profit, e.g. when an existing item is opened.
     */
    public void setProfit(float profit) {
        profitTV.setText(StringUtil.formatCurrency(profit));
        profitTV.setTag(profit);
    }

    /**
     * Shows a stored tax-inclusive retail price.
     */
    public void setRetailPrice(float retailPrice) {
        retailPriceTV.setText(StringUtil.formatCurrency(retailPrice));
        retailPriceTV.setTag(retailPrice);
    }

    /**
     * Attaches the listeners. Call it after the fields have been prefilled, so the prefilled
     * values (and the stored profit and retail price) are kept as they are.
     */
    public void setWatchers() {
        salePriceET.addTextChangedListener(new FieldWatcher() {
            @Override
            void onFieldChanged() {
                onSalePriceChanged();
            }
        });
        costPriceET.addTextChangedListener(new FieldWatcher() {
            @Override
            void onFieldChanged() {
                onCostOrMarginChanged();
            }
        });
        marginET.addTextChangedListener(new FieldWatcher() {
            @Override
            void onFieldChanged() {
                onCostOrMarginChanged();
            }
        });
    }

    private void onSalePriceChanged() {
        float sale = value(salePriceET);
        if (hasValue(costPriceET) && hasValue(salePriceET) && sale != 0) {
            float cost = value(costPriceET);
            write(marginET, (sale - cost) / sale * 100f);
        }
        updateResults();
    }

    private void onCostOrMarginChanged() {
        if (hasValue(costPriceET) && hasValue(marginET)) {
            float margin = value(marginET);
            if (margin < 100f) {
                write(salePriceET, value(costPriceET) / (1f - margin / 100f));
            }
        }
        updateResults();
    }

    private void updateResults() {
        float sale = value(salePriceET);
        float cost = value(costPriceET);
        setProfit(sale - cost);
        setRetailPrice(sale * (1f + tax / 100f));
    }

    private void write(EditText editText, float value) {
        isUpdating = true;
        editText.setText(StringUtil.formatNumber(value));
        isUpdating = false;
    }

    private static boolean hasValue(EditText editText) {
        return !StringUtil.isEmpty(editText.getText().toString());
    }

    private static float value(EditText editText) {
        return StringUtil.parseFloat(editText.getText().toString());
    }

    private abstract class FieldWatcher implements TextWatcher {

        abstract void onFieldChanged();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isUpdating) {
                onFieldChanged();
            }
        }
    }
}
