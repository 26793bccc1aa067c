/*
 * Shows the cash management balance fetched from the server and offers take cash, put cash, cash
 * list and open cashbox actions. Take and put both open CashManageAddActivity, with TYPE_ID 2 or
 * 1, under request code 100. A RESULT_OK reply for that code reloads the balance. The balance
 * field holds the last fetched value and is passed along as the "BALANCE" extra. ButterKnife binds
 * the views in onCreate before any listener or request uses them.
 */
package com.melrorio.zashpoc.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

/**
 * Activity for managing cash: takeCash, putCash, cash list, cashbox
 */
public class CashManageActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.balanceTV)
    TextView balanceTV;
    @BindView(R.id.takeCashBtn)
    Button takeCashBtn;
    @BindView(R.id.putCashBtn)
    Button putCashBtn;
    @BindView(R.id.cashListBtn)
    Button cashListBtn;
    @BindView(R.id.openCashboxBtn)
    Button openCashboxBtn;

    /**
     * Last balance from the server; it stays 0 until the first successful response.
     */
    float balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_manage);

        // Must run after setContentView, since the bound views come from that layout.
        ButterKnife.bind(this);

        initToolbar(R.string.home_menu_cash_manage);

        initSwipeToBack();

        takeCashBtn.setOnClickListener(this);
        putCashBtn.setOnClickListener(this);
        cashListBtn.setOnClickListener(this);
        openCashboxBtn.setOnClickListener(this);

        // The balance request needs network access; without it only the internet dialog is shown
        // and the balance label keeps its layout text.
        sendBalanceRequest();
        checkRegisterOpen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            // TYPE_ID 2 marks a removal in CashManageAddActivity.
            case R.id.takeCashBtn:

                Intent intent = new Intent(this, CashManageAddActivity.class);
                intent.putExtra("BALANCE", balance);
                intent.putExtra("TYPE_ID", 2);
                // Code 100 is matched in onActivityResult to reload the balance after an entry is
                // saved.
                startActivityForResult(intent, 100);
                break;

            case R.id.putCashBtn:

                Intent intent2 = new Intent(this, CashManageAddActivity.class);
                intent2.putExtra("BALANCE", balance);
                intent2.putExtra("TYPE_ID", 1);
                startActivityForResult(intent2, 100);
                break;

            case R.id.openCashboxBtn:

                // Opens the cashbox directly through the printer manager, with no server call.
                PrinterManager.getInstance(this).openCashbox();
                break;

            case R.id.cashListBtn:

                startActivity(new Intent(this, CashManageListActivity.class));
        }
    }

    /**
     * Load balance
     */
    private void sendBalanceRequest(){

        if(CommonUtil.isConnectedToNetwork()){

            showProgressDialog();

            ApiClient.getInstance().getBalance(new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject data, String msg) {

                    // The progress dialog is dismissed on both the success and the error path.
                    dismissProgressDialog();

                    // Reads "cashManagementBalance" as a float and keeps it for the take and put
                    // intents.
                    balance = data.get("cashManagementBalance").getAsFloat();
                    balanceTV.setText(StringUtil.formatCurrency(balance));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled add screen returns no RESULT_OK, so the balance is not reloaded.
        if(requestCode == 100 && resultCode == RESULT_OK){

            sendBalanceRequest();
        }
    }
}
