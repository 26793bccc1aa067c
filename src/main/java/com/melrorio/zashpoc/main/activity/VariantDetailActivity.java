/*
 * Shows a form for adding or editing one product variation and hands the result back to the screen
 * that started it. getInstance packs the variation, the category tax and a list index into the
 * intent. onCreate unpacks them and initComponent fills the form, with a negative index meaning a
 * new variation. A ProfitTextWatcher is linked to the price, cost and margin fields and to the
 * profit and retail views, and save reads profit and retail back as float tags on those two views.
 * Save checks the fields and returns a new Variation with RESULT_OK, while delete returns code
 * 1000, and both carry the index back.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Variation;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.ProfitTextWatcher;
import com.melrorio.zashpoc.util.StringUtil;

public class VariantDetailActivity extends BaseActivity implements View.OnClickListener {

    EditText vNameET, salePriceET, costPriceET, marginET;
    TextView taxTV, retailTV, profitTV;
    Variation variation;
    int index;
    float categoryTax;
    Button deleteBtn;

    /**
     * Builds the launch intent. The extra keys must match the ones onCreate reads, and a negative
     * index opens the screen in add mode.
     */
    public static Intent getInstance(Context context, Variation variation, float tax, int index) {
        Intent intent = new Intent(context, VariantDetailActivity.class);
        intent.putExtra("CATEGORY_TAX", tax);
        intent.putExtra("VARIANT", variation);
        intent.putExtra(Intent.EXTRA_INDEX, index);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_variation);
        ButterKnife.bind(this);
        initSwipeToBack();

        // Reads back the three extras written by getInstance. If there are no extras, variation
        // stays null and the two numbers keep their default of 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            this.variation = bundle.getParcelable("VARIANT");
            index = bundle.getInt(Intent.EXTRA_INDEX);
            categoryTax = bundle.getFloat("CATEGORY_TAX");
        }
        initComponent();
    }

    private void initComponent() {
        vNameET = findViewById(R.id.nameET);
        salePriceET = findViewById(R.id.salePriceET);
        costPriceET = findViewById(R.id.costPriceET);
        marginET = findViewById(R.id.marginET);
        taxTV = findViewById(R.id.taxTV);
        retailTV = findViewById(R.id.retailPriceTV);
        profitTV = findViewById(R.id.profitTV);
        // The watcher gets the tax and every price, margin, profit and retail view, so the pricing
        // fields are linked through it rather than through this activity.
        ProfitTextWatcher profitTextWatcher = new ProfitTextWatcher(categoryTax, salePriceET, costPriceET, marginET, profitTV,
                retailTV);
        deleteBtn = findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);

        // For a tax of 7.5 the label reads the VAT label text followed by 7.5%. Float
        // concatenation turns a whole number such as 7 into 7.0%.
        taxTV.setText(getString(R.string.label_vat_rate) + " " + categoryTax + "%");
        // Any index of 0 or more is edit mode. The saved name, prices and margin are written into
        // the fields, the watcher is given the stored profit and retail price, and the delete
        // button is made visible.
        if(index >= 0){
            initToolbar(R.string.label_edit_variation);
            vNameET.setText(variation.name);
            salePriceET.setText(StringUtil.formatNumber(variation.salesprice));
            costPriceET.setText(StringUtil.formatNumber(variation.costprice));
            marginET.setText(StringUtil.formatNumber(variation.margin));
            profitTextWatcher.setProfit(variation.profit);
            profitTextWatcher.setRetailPrice(variation.retailprice);
            deleteBtn.setVisibility(View.VISIBLE);
        }else{
            initToolbar(R.string.label_add_variation);
        }
        // Called last, after any saved values have been written into the fields and the watcher's
        // profit and retail values have been set.
        profitTextWatcher.setWatchers();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Delete returns result code 1000 with only the index in the intent, so the caller
            // identifies the entry by that position alone.
            case R.id.deleteBtn:
                Intent delete = new Intent();
                delete.putExtra(Intent.EXTRA_INDEX, index);
                setResult(1000, delete);
                finish();
                break;
            case R.id.saveBtn:
                String name = vNameET.getText().toString();
                String salePrice = salePriceET.getText().toString().trim();
                String costPrice = costPriceET.getText().toString().trim();
                String margin = marginET.getText().toString().trim();
                // A missing tag counts as 0. A present tag must be a Float, or the cast throws.
                float rPrice = retailTV.getTag() != null ? (float)retailTV.getTag() : 0;
                float profit = profitTV.getTag() != null ? (float)profitTV.getTag() : 0;

                if(StringUtil.isEmpty(name)){
                    vNameET.setError(getString(R.string.error_field_required));
                    return;
                }

                boolean isSPriceEmpty = StringUtil.isEmpty(salePrice);
                boolean isCPriceEmpty = StringUtil.isEmpty(costPrice);
                boolean isMarginEmpty = StringUtil.isEmpty(margin);

                // Checked case by case, the condition rejects the save whenever cost or margin is
                // empty. An empty sale price on its own passes this check and goes on to the
                // isValidDouble check below.
                if((isSPriceEmpty && isCPriceEmpty) || (isSPriceEmpty && isMarginEmpty) || isCPriceEmpty || isMarginEmpty){
                    CommonUtil.showToast(R.string.error_cost_sale_margin_price);
                    return;
                }
                // Each of the three numbers is checked separately, and the first invalid one stops
                // the save with the same invalid-amount toast.
                if(!StringUtil.isValidDouble(salePrice)){
                    CommonUtil.showToast(getString(R.string.invalid_amount));
                    return;
                }
                if(!StringUtil.isValidDouble(costPrice)){
                    CommonUtil.showToast(getString(R.string.invalid_amount));
                    return;
                }
                if(!StringUtil.isValidDouble(margin)){
                    CommonUtil.showToast(getString(R.string.invalid_amount));
                    return;
                }

                // Built from the untrimmed name, the trimmed price and margin strings, and the tag
                // values. The returned index, negative for a new variation, tells the caller which
                // entry this is.
                Variation variation = new Variation(name, categoryTax, salePrice, costPrice, margin, rPrice, profit);
                Intent update = new Intent();
                update.putExtra(Intent.EXTRA_INDEX, index);
                update.putExtra("VARIANT", variation);
                setResult(RESULT_OK, update);
                finish();
                break;
        }
    }
}
