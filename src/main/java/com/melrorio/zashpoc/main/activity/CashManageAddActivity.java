/*
 * Lets the user enter an amount to add to or take from the cash drawer, shows the resulting
 * balance and sends the entry to the server. The type is 1 for add and 2 for remove; the radio
 * group sets it, starting from the TYPE_ID extra, and it decides the colours, the balance sum and
 * the validation. A text watcher normalises the amount field, and the preset buttons add their
 * value to it. Every change calls setBalance, which recomputes the new balance from the
 * cash-in-hand and amount fields. Saving validates the amount, asks for a note and tag in
 * CashManageDialog, then posts the entry and finishes with RESULT_OK on success.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.main.dialog.CashManageDialog;
import com.melrorio.zashpoc.main.listener.CashManageClickListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

/**
 * Activity for add/remove cash
 */
public class CashManageAddActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    @BindView(R.id.newBalanceTV)
    TextView newBalanceTV;
    @BindView(R.id.amountTV)
    EditText amountTV;
    @BindView(R.id.cashInHandTV)
    TextView cashInHandTV;
    @BindView(R.id.amountLabelTV)
    TextView amountLabelTV;
    @BindView(R.id.saveBtn)
    View saveBtn;
    @BindView(R.id.closeBtn)
    View closeBtn;
    @BindView(R.id.cashboxBtn)
    View cashboxBtn;
    @BindView(R.id.cashListBtn)
    View cashListBtn;
    @BindView(R.id.typeRG)
    RadioGroup typeRG;

    // 1 = add cash, 2 = remove cash
    int typeId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_manage_add);

        ButterKnife.bind(this);

        initToolbar(R.string.home_menu_cash_manage);

        initSwipeToBack();

        // Added before any other listener can change the text, so every typed change passes
        // through the cleaning step.
        amountTV.addTextChangedListener(amountTextWatcher);

        closeBtn.setOnClickListener(this);
        cashboxBtn.setOnClickListener(this);
        cashListBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        typeRG.setOnCheckedChangeListener(this);
        // CashManageActivity passes TYPE_ID 2 from its take cash button; checking that radio
        // button sets typeId through onCheckedChanged.
        if(getIntent().getIntExtra("TYPE_ID", 1) == 2){
            typeRG.check(R.id.takeCashRB);
        }

        // Each preset's label text is parsed as the number it adds, so these labels must be plain
        // numbers.
        findViewById(R.id.tenTV).setOnClickListener(this);
        findViewById(R.id.twentyTV).setOnClickListener(this);
        findViewById(R.id.fiftyTV).setOnClickListener(this);
        findViewById(R.id.hundredTV).setOnClickListener(this);
        findViewById(R.id.twoHundredTV).setOnClickListener(this);
        findViewById(R.id.fiveHundredTV).setOnClickListener(this);

        sendBalanceRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View view) {

        String amount = amountTV.getText().toString();

        switch(view.getId()){

            case R.id.tenTV:
            case R.id.twentyTV:
            case R.id.fiftyTV:
            case R.id.hundredTV:
            case R.id.twoHundredTV:
            case R.id.fiveHundredTV:

                // The watcher is detached while the field is set here, so the composed value is
                // written as is and does not go through cleanAndAdjustAmount again.
                amountTV.removeTextChangedListener(amountTextWatcher);

                // An empty field counts as 0; for example, "15" followed by a tap on the 10 preset
                // gives 25.
                float amountF = Float.parseFloat(((TextView)view).getText().toString()) + (StringUtil.isEmpty(amount) ? 0 : Float.parseFloat(amount));
                String amountString = Double.toString(Math.abs(amountF));
                int decimalIndex = amountString.indexOf('.');
                // Counts digits after the point: 25 becomes "25.0", with one decimal digit, so it
                // is written through formatNumber; a value with two or more decimal digits is
                // written as its plain float string.
                if(amountString.length() - decimalIndex - 1 < 2){

                    amountTV.setText(StringUtil.formatNumber(amountF));
                }else{
                    amountTV.setText(amountF + "");
                }

                setBalance();

                amountTV.addTextChangedListener(amountTextWatcher);
                break;

            case R.id.saveBtn:

                sendAddEntryRequest();
                break;

            case R.id.closeBtn:

                finish();
                break;

            case R.id.cashboxBtn:

                PrinterManager.getInstance(this).openCashbox();
                break;

            case R.id.cashListBtn:

                startActivity(new Intent(this, CashManageListActivity.class));
        }
    }

    protected TextWatcher amountTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // current holds the last cleaned text, so a change that already equals it is not
            // processed again.
            if(!s.toString().equals(current)){
                // Detaching the watcher stops the setText below from calling onTextChanged
                // recursively.
                amountTV.removeTextChangedListener(this);

                String cleanString = StringUtil.cleanAndAdjustAmount(s.toString());

                current = cleanString;
                amountTV.setText(cleanString);
                // Keeps the cursor at the end after the text is replaced.
                amountTV.setSelection(amountTV.getText().length());

                setBalance();

                amountTV.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };
    /**
     * Starts empty, so the first non-empty change is cleaned.
     */
    private String current = "";

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The checked radio button's tag is parsed as the type id, so each button's tag must be an
        // integer string such as 1 or 2.
        setTypeId(Integer.parseInt(((RadioButton)group.findViewById(group.getCheckedRadioButtonId())).getTag().toString()));
    }

    private void setTypeId(int typeId){

        this.typeId = typeId;

        // Only 1 is treated as add; any other id uses the red colours and the subtracting sum.
        if(this.typeId == 1){
            amountTV.setTextColor(getResources().getColor(R.color.buttonGreen));
            amountLabelTV.setTextColor(getResources().getColor(R.color.buttonGreen));
        }else{
            amountTV.setTextColor(getResources().getColor(R.color.buttonRed));
            amountLabelTV.setTextColor(getResources().getColor(R.color.buttonRed));
        }

        setBalance();
    }

    private void setBalance(){

        // Text that does not parse as a number counts as 0, both here and for the amount below.
        float cashInHand = 0;
        try {
            cashInHand = Float.parseFloat(cashInHandTV.getText().toString());
        } catch (Exception e) {}

        float amount = 0;
        try {
            amount = Float.parseFloat(amountTV.getText().toString());
        }catch(Exception e){}

        // For example, 100 in hand with an amount of 30 gives 130 when adding and 70 when
        // removing.
        float balanceF = typeId == 1 ? cashInHand + amount : cashInHand - amount;

        newBalanceTV.setText(StringUtil.formatNumber(balanceF));
    }

    /**
     * Validate amount and show the add/remove cash dialog
     */
    private void sendAddEntryRequest(){

        String amount = amountTV.getText().toString();

        // An empty field stops here before any parsing.
        if(StringUtil.isEmpty(amount)){
            CommonUtil.showToast(R.string.error_amount_required);
            return;
        }

        float cashInHand = 0;
        try {
            cashInHand = Float.parseFloat(cashInHandTV.getText().toString());
        } catch (Exception e) {}

        // Only removals are checked: taking exactly the cash in hand passes, while taking 60
        // against 50 in hand is refused.
        if(typeId == 2 && Float.parseFloat(amount) > cashInHand){

            CommonUtil.showToast(R.string.error_take_cash_error);
            return;
        }

        showCashManageDialog();
    }

    private void showCashManageDialog(){

        // The title follows the type, and the dialog hands back the note and tag that are sent
        // with the entry.
        CashManageDialog.getInstance(typeId == 1 ? getString(R.string.label_add_cash) : getString(R.string.label_remove_cash), new CashManageClickListener() {
            @Override
            public void onActionDone(String note, String tag) {

                addRemoveCash(note, tag);
            }
        }).show(getSupportFragmentManager(), "cashManage");
    }

    /**
     * Add or remove cash
     */
    private void addRemoveCash(String note, String tag){

        if(CommonUtil.isConnectedToNetwork()){

            showProgressDialog();

            // The amount is read again at send time and sent as the field's text, together with
            // the type id.
            String amount = amountTV.getText().toString();

            ApiClient.getInstance().addCashEntry(typeId, amount, note, tag, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {

                    dismissProgressDialog();

                    // CashManageActivity reloads its balance when it gets RESULT_OK for its
                    // request.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(int status, String message) {

                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        }else{
            showInternetAccessDialog(false);
        }
    }

    /**
     * load balance
     */
    private void sendBalanceRequest(){

        if(CommonUtil.isConnectedToNetwork()){

            showProgressDialog();

            ApiClient.getInstance().getBalance(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {

                    dismissProgressDialog();

                    float balance = data.get("cashManagementBalance").getAsFloat();

                    // The fetched balance is written to cash in hand, and the new balance is then
                    // recomputed from it.
                    cashInHandTV.setText(StringUtil.formatCurrency(balance));
                    setBalance();
                }

                @Override
                public void onError(int status, String message) {

                    dismissProgressDialog();
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, message, Snackbar.LENGTH_LONG);
                }
            });
        }else{
            showInternetAccessDialog(false);
        }
    }
}
