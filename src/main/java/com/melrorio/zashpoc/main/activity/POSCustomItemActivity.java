/*
 * Lets the user enter a one-off sale item with a name, an amount, a category and a tax rate, and
 * returns it to the caller as an Item result. onCreate fills category and tax from an optional
 * CATEGORY extra, starts a fetch of all categories into the shared static categoryList, and adds
 * text watchers so that any change to amount or tax redraws the net amount. Views that reach
 * onClick without a known id add their text to the amount. The add button validates the amount and
 * calls addItem, which checks the name before finishing with RESULT_OK.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Category;
import com.melrorio.zashpoc.dao.model.Item;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.JsonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class POSCustomItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares it and it keeps its last fetched value across launches;
     * showCategoryDialog reads it by the index the user picks.
     */
    public static List<Category> categoryList;
    Category category;
    @BindView(R.id.amountTV)
    EditText amountTV;
    @BindView(R.id.nameET)
    TextView nameET;
    @BindView(R.id.productCategoryET)
    TextView productCategoryET;
    @BindView(R.id.taxET)
    TextView taxET;
    @BindView(R.id.netAmountTV)
    TextView netAmountTV;
    /**
     * Stays -1 until a category comes from the extra or the dialog; addItem puts it into the Item
     * unchanged.
     */
    private int mCategoryId=-1;

    /**
     * Last text the amount watcher wrote; comparing against it lets the watcher ignore the change
     * caused by its own setText.
     */
    private String current = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_custom);
        ButterKnife.bind(this);

        findViewById(R.id.closeBtn).setOnClickListener(this);
        findViewById(R.id.addBtn).setOnClickListener(this);
        findViewById(R.id.productCategoryET).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getParcelable("CATEGORY");
            this.productCategoryET.setText(category.name);
            // Tax is shown with two decimals, so a tax of 7.5 appears as 7.50.
            taxET.setText(String.format("%.2f", category.tax));
            mCategoryId=category.categoryID;
        }

        getCategoriesList();

        // Tax edits only recalculate the net amount; unlike the amount field, their text is never
        // rewritten.
        taxET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateNetAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        amountTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // The listener is removed around setText so that the rewrite does not re-enter
                    // this method, and current then equals the new text, so a later call with the
                    // same text does nothing. The cursor is moved to the end because setText would
                    // otherwise leave it at the start.
                    amountTV.removeTextChangedListener(this);
                    current = StringUtil.cleanAndAdjustAmount(s.toString());
                    amountTV.setText(current);
                    amountTV.setSelection(amountTV.getText().length());
                    amountTV.addTextChangedListener(this);
                    calculateNetAmount();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Treats the amount as tax-inclusive and backs the tax out: for an amount of 110 and a tax of
     * 10, net = 110 / (1 + 10 / 100) = 100.00.
     */
    private void calculateNetAmount() {
        String amount = amountTV.getText().toString().trim();
        String taxStr = taxET.getText().toString().trim();
        float amountVal = StringUtil.parseFloat(amount);
        float taxVal = StringUtil.parseFloat(taxStr);
        float netAmount = amountVal / (1 + (taxVal / 100F));
        netAmountTV.setText(getString(R.string.net_amount_str) + " " + String.format("%.2f", netAmount));
    }

    private void getCategoriesList() {
        APICallbackListener callback = new APICallbackListener() {
            @Override
            public void onSuccess(JsonObject jsonObject, String message) {
                // Runs only on success; on error categoryList keeps its previous value, which may
                // be null, and the message is shown as a toast.
                categoryList = JsonUtil.getObjectList(jsonObject, "allitems",
                        new TypeToken<ArrayList<Category>>() {
                        }.getType());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                CommonUtil.showToast(errorMsg);
            }
        };
        ApiClient.getInstance().getAllItems(callback);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        boolean actionHandled = false;
        // Read before the switch so that the add branch and the append branch below both use the
        // text as it was at the time of the click.
        String amount = amountTV.getText().toString();
        switch (v.getId()) {
            case R.id.productCategoryET:
                actionHandled = true;
                showCategoryDialog();
                break;

            case R.id.closeBtn:
                actionHandled = true;
                finish();
                break;

            case R.id.addBtn:
                actionHandled = true;
                // Checks run in this order: empty text, then non-numeric text, then a value that
                // is not above zero. Only a positive number reaches addItem, so 0.00 is rejected
                // as an invalid amount.
                if (!StringUtil.isEmpty(amount)) {
                    if (StringUtil.isFloatingNumbers(amount)) {
                        float amountVal = Float.parseFloat(amount);
                        if (amountVal > 0) {
                            addItem(amountVal);
                        } else {
                            CommonUtil.showToast(R.string.invalid_amount);
                        }
                    } else {
                        CommonUtil.showToast(R.string.invalid_amount);
                    }
                } else {
                    CommonUtil.showToast(R.string.error_value_required);
                }
                break;
            default:
                break;
        }

        // Any other view is treated as a key, and its text is added to the amount.
        if (!actionHandled) {
            TextView tv = (TextView) v;
            // A lone 0 is replaced rather than extended, so pressing 5 gives 5, not 05.
            if (amount.equals("0")) {
                amountTV.setText(tv.getText());
            } else {
                if (amount.contains(".")) {
                    String[] strings = amount.split("\\.");
                    // Appends only while fewer than two digits follow the point: 12.3 plus 4 gives
                    // 12.34, but 12.34 ignores further keys. A trailing point such as 12. splits
                    // into a single part, so it still accepts input.
                    if (strings.length != 2 || strings[1].length() < 2) {
                        amountTV.append((tv.getText()));
                    }
                } else {
                    amountTV.append((tv.getText()));
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Moves this activity's window to the top of the screen. The cast and the layout update
        // can throw, and any failure is only logged, so the window keeps its default placement.
        try {
            View rootView = getWindow().getDecorView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) rootView.getLayoutParams();
            lp.gravity = Gravity.TOP;
            getWindowManager().updateViewLayout(rootView, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addItem(float amount) {
        String name = nameET.getText().toString().trim();
        String categoryName = productCategoryET.getText().toString().trim();
        String taxStr = taxET.getText().toString().trim();
        float tax = StringUtil.parseFloat(taxStr);

        // Name is the only field checked here, so an empty category name or tax still produces an
        // Item.
        if(StringUtil.isNullOrEmptyString(name)){
            nameET.setError(getString(R.string.label_name_required));
            return;
        }

        Item item = new Item(mCategoryId,name, tax, amount, categoryName);

        Intent intent = new Intent();
        intent.putExtra("ITEM", item);
        // The caller receives the new Item under the ITEM key.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showCategoryDialog() {
        List<String> list = new ArrayList<>();
        // Filled by getCategoriesList(); until a fetch succeeds the dialog lists no category.
        for (int i = 0; categoryList != null && i < categoryList.size(); i++) {
            list.add(categoryList.get(i).name);
        }
        new MaterialDialog.Builder(this)
                .title(R.string.select_product_category_str)
                .items(list)
                .itemsCallback((dialog, view, which, text) -> {
                    POSCustomItemActivity.this.productCategoryET.setText(text);
                    // which indexes the same list the names were built from, so the name, tax and
                    // id that are chosen all belong to one category, provided categoryList was not
                    // replaced while the dialog was open.
                    taxET.setText(String.format("%.2f", categoryList.get(which).tax));
                    mCategoryId = categoryList.get(which).categoryID;
                })
                .negativeText(R.string.nav_cancel)
                .show();
    }
}
