/*
 * Shows one sale for refunding and sends the refund. onCreate reads the sale from the "SALE_LIST"
 * extra, saves the sold quantities and the tip, and hands saleDetails to RefundItemListAdapter.
 * The adapter's quantity callback and the tip checkbox both run setTotalRefund, which recomputes
 * saleList's totals in place and copies grandTotal into the first payment. The refund button goes
 * through onClick. A card sale with a transaction code is first refunded through SumupApiClient
 * and, on a successful response, recorded with ApiClient.refundSale. Cash sales, and card sales
 * without a code, go straight to refundSale. saleList is the one shared state that all of these
 * methods read and change.
 */
package com.melrorio.zashpoc.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.SalePayment;
import com.melrorio.zashpoc.dao.network.APICallbackListener;
import com.melrorio.zashpoc.dao.network.ApiClient;
import com.melrorio.zashpoc.dao.network.SumupApiClient;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.main.adapter.RefundItemListAdapter;
import com.melrorio.zashpoc.main.listener.QuantityChangeListener;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks only for refundBtn. A click on any other view, or a payment type that is neither
 * cash nor card, does nothing.
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The view fields are filled by ButterKnife.bind in onCreate, through
     * RefundActivity_ViewBinding. They must not be used before that call.
     */
    @BindView(R.id.totalPriceTV)
    TextView totalPriceTV;
    @BindView(R.id.paymentTypeTV)
    TextView paymentTypeTV;
    @BindView(R.id.saleByTV)
    TextView saleByTV;
    @BindView(R.id.customerTV)
    TextView customerTV;
    @BindView(R.id.tipTV)
    TextView tipTV;

    @BindView(R.id.itemsRV)
    RecyclerView itemsRV;
    @BindView(R.id.subTotalTV)
    TextView subTotalTV;
    @BindView(R.id.discountTV)
    TextView discountTV;
    @BindView(R.id.taxTV)
    TextView taxTV;
    @BindView(R.id.refundBtn)
    Button refundBtn;
    @BindView(R.id.cbRefund)
    AppCompatCheckBox cbRefund;
    @BindView(R.id.refundedTV)
    TextView refundedTV;
    /**
     * The sale under refund. It is null until onCreate reads the extras, and it is then edited in
     * place: quantities, tip and totals.
     */
    SaleList saleList;

    /**
     * The type id of the first payment only. It picks the refund path in onClick.
     */
    int paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        ButterKnife.bind(this);

        initSwipeToBack();
        initToolbar(R.string.label_refund_detail);

        Bundle bundle = getIntent().getExtras();

        // The early returns leave the screen open but never attach the click or checkbox
        // listeners, so the refund button does nothing.
        if (bundle == null) {
            CommonUtil.showToast(R.string.error_sale_detail);
            return;
        }

        saleList = bundle.getParcelable("SALE_LIST");
        Log.d("saleList:", new Gson().toJson(saleList));

        // At least one payment is required, because salePayments.get(0) is read below for the type
        // and later written with the refund amount.
        if (saleList == null || saleList.saleDetails == null || saleList.salePayments == null || saleList.salePayments.size() < 1) {
            CommonUtil.showToast(R.string.error_sale_detail);
            return;
        }

        // The original tip is kept because setTotalRefund overwrites the tip on every recompute.
        // Checking the box restores it from this copy.
        saleList.originalTipAmount = saleList.tipAmount;

        // A sale counts as fully refunded when every item's quantity has already been refunded
        boolean isFullyRefunded = true;
        for (int i = 0; i < saleList.saleDetails.size(); i++) {
            // Snapshot of the sold quantity; quantity then holds the refund count the user edits,
            // 1 to start with, or 0 when the item is fully refunded.
            saleList.saleDetails.get(i).originalQuantity = saleList.saleDetails.get(i).quantity;
            if (!(saleList.saleDetails.get(i).originalQuantity == (saleList.saleDetails.get(i).refundQuantity))) {
                isFullyRefunded = false;
            }
            // Example: sold 3 and refunded 1 starts at 1 and clears isFullyRefunded. Sold 2 and
            // refunded 2 starts at 0.
            saleList.saleDetails.get(i).updateQuantity(saleList.saleDetails.get(i).originalQuantity == saleList.saleDetails.get(i).refundQuantity ? 0 : 1);
        }

        // This enabled state is not final. setTotalRefund, called below, sets the button again
        // from netTotal, so only the checkbox dimming here is sure to last.
        if (!isFullyRefunded) {
            refundBtn.setEnabled(true);
        } else {
            refundBtn.setEnabled(false);
            refundBtn.setAlpha(0.6f);
            cbRefund.setEnabled(false);
            cbRefund.setAlpha(0.6f);
        }

        // This pre-refund total is replaced as soon as setTotalRefund runs a few steps later.
        totalPriceTV.setText(StringUtil.formatCurrency(saleList.grandTotal));
        saleByTV.setText(saleList.createdbysurname);
        customerTV.setText(saleList.accountName);
        // The tip shown is always the original tip, formatted with "%.2f" in the default locale
        // rather than with formatCurrency.
        tipTV.setText(String.format("%.2f", saleList.originalTipAmount));

        // When the tip was already refunded, a label replaces the checkbox, so the box stays
        // unchecked and the tip stays at zero in every recompute.
        if (saleList.isTipRefunded) {
            refundedTV.setVisibility(View.VISIBLE);
            cbRefund.setVisibility(View.GONE);
        } else {
            refundedTV.setVisibility(View.GONE);
            cbRefund.setVisibility(View.VISIBLE);
        }

        // A zero tip leaves nothing to refund, so the box is disabled. At this point tipAmount
        // still equals originalTipAmount.
        if (saleList.tipAmount == 0.0f) {
            cbRefund.setEnabled(false);
            cbRefund.setAlpha(0.6f);
        }

        refundBtn.setOnClickListener(this);

        paymentType = saleList.salePayments.get(0).paymentTypeId;
        // Any id other than PAYMENT_CARD is labelled as cash here, but onClick acts only on the
        // two known ids.
        paymentTypeTV.setText(paymentType == SalePayment.PAYMENT_CARD ? R.string.label_card : R.string.label_cash);

        itemsRV.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same saleDetails list that sendRefundRequest later filters. Its
        // callback keeps the totals in step with each quantity edit.
        itemsRV.setAdapter(new RefundItemListAdapter(saleList.saleDetails, new QuantityChangeListener() {
            @Override
            public void onQuantityChange() {
                setTotalRefund();
            }
        }));
        itemsRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Runs once at the start so the totals shown match the starting refund quantities and the
        // unchecked tip box, not the full sale.
        setTotalRefund();

        refundBtn.setOnClickListener(this);

        cbRefund.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setTotalRefund();
            }
        });
    }

    /**
     * Sets the tip to the original amount or to zero from the checkbox, then has saleList
     * recompute netTotal, discountAmount, taxAmount and grandTotal. The tip is set first so the
     * grand-total step that follows sees the current choice. The results go to the views and to
     * the first payment's amount.
     */
    private void setTotalRefund() {
        if (cbRefund.isChecked()) {
            saleList.setTip(saleList.originalTipAmount, 0);
        } else {
            saleList.setTip(0.0f, 0);
        }
        saleList.updateAmount();
        saleList.CalculateGrandWithTipAndDiscount();

        subTotalTV.setText(StringUtil.formatCurrency(saleList.netTotal));
        // The minus sign is added only for a positive discount, so a zero discount shows without a
        // sign.
        discountTV.setText((saleList.discountAmount > 0 ? "-" : "") + StringUtil.formatCurrency(saleList.discountAmount));
        taxTV.setText(StringUtil.formatCurrency(saleList.taxAmount));
        totalPriceTV.setText(StringUtil.formatCurrency(saleList.grandTotal));

        // The refund request sends saleList, so the first payment carries the amount currently
        // shown as the total.
        saleList.salePayments.get(0).amount = saleList.grandTotal;

        // A zero net total disables the button even when the tip box is checked, so the tip cannot
        // be refunded on its own. A non-zero total re-enables it, even for a sale found fully
        // refunded in onCreate.
        if (saleList.netTotal == 0) {
            refundBtn.setEnabled(false);
            refundBtn.setAlpha(0.6f);
        } else {
            refundBtn.setEnabled(true);
            refundBtn.setAlpha(1.0f);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateAvatarMenu(menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.refundBtn) {
            if (paymentType == SalePayment.PAYMENT_CASH) {
                sendRefundRequest();
            } else if (paymentType == SalePayment.PAYMENT_CARD) {
                if (saleList.salePayments != null && saleList.salePayments.size() > 0) {
                    String serverTransactionID = saleList.salePayments.get(0).transactionCode;
                    // A card payment with no transaction code skips the provider refund and is
                    // only recorded on the backend.
                    if (!StringUtil.isEmpty(serverTransactionID)) {
                        sendSumupRefundRequest(serverTransactionID);
                    } else {
                        sendRefundRequest();
                    }
                }
            }
        }
    }

    /**
     * Goes ahead only when the stored "PAYMENT_OPTION" is "SUM_UP" and a SumUp access token is
     * stored. Otherwise it shows a setup error and sends nothing. The local paymentType here is
     * that preference string, not the field.
     */
    private void sendSumupRefundRequest(String serverTransactionID) {
        String paymentType = SharedPreference.getStringPreferences("PAYMENT_OPTION");
        String sumupToken = SharedPreference.getStringPreferences("SUMUP_ACCESS_TOKEN");

        if (paymentType.equals("SUM_UP") && !StringUtil.isEmpty(sumupToken)) {
            showProgressDialog();

            retrofit2.Callback<Void> refundCallback = new retrofit2.Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    dismissProgressDialog();
                    // Retrofit's isSuccessful means a 2xx status. Only then is the refund recorded
                    // through sendRefundRequest, so a failed provider refund leaves no backend
                    // record.
                    if (response.isSuccessful()) {
                        sendRefundRequest();
                    } else {
                        CommonUtil.showDialogAtTop(
                                CommonUtil.createAlertDialog(
                                        RefundActivity.this,
                                        R.string.dialog_title_error,
                                        R.string.error_something,
                                        null
                                )
                        );
                    }
                }

                // Called when no HTTP response arrived, for example on a network error. The user
                // sees the same generic error as for a non-2xx reply.
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    dismissProgressDialog();
                    CommonUtil.showDialogAtTop(
                            CommonUtil.createAlertDialog(
                                    RefundActivity.this,
                                    R.string.dialog_title_error,
                                    R.string.error_something,
                                    null
                            )
                    );
                }
            };
            SumupApiClient.getInstance().refundTransaction(sumupToken, serverTransactionID, refundCallback);
        } else {
            CommonUtil.showDialogAtTop(
                    CommonUtil.createAlertDialog(
                            RefundActivity.this,
                            R.string.dialog_title_error,
                            R.string.error_sumpup_not_setup,
                            null
                    )
            );
        }
    }

    /**
     * Without a connection it only shows the internet dialog and leaves saleList untouched. On
     * success the activity returns RESULT_OK and closes once the user confirms the dialog.
     */
    private void sendRefundRequest() {
        if (CommonUtil.isConnectedToNetwork()) {
            showProgressDialog();

            // Items with quantity 0 are left out of the request. saleDetails is replaced, and the
            // totals are recomputed on the filtered list before sending. A failed request puts the
            // full list, which the adapter edits, back.
            ArrayList<SaleItem> refundItems = new ArrayList<>();
            // Keeps a reference to the full list so onError can restore it. The adapter still
            // holds this same list.
            ArrayList<SaleItem> allItems = saleList.saleDetails;

            for (int i = 0; i < saleList.saleDetails.size(); i++) {
                if (saleList.saleDetails.get(i).quantity > 0) {
                    refundItems.add(saleList.saleDetails.get(i));
                }
            }
            saleList.saleDetails = refundItems;
            saleList.updateAmount();
            saleList.CalculateReturnAndSetDiscountTotal();

            // The tip-refund flag sent to the server follows the checkbox at the moment of
            // sending.
            if (cbRefund.isChecked()) {
                saleList.isTipRefunded = true;
            } else {
                saleList.isTipRefunded = false;
            }

            ApiClient.getInstance().refundSale(RefundActivity.this, saleList, new APICallbackListener() {
                @Override
                public void onSuccess(JsonObject response, String message) {
                    dismissProgressDialog();

                    Gson gson = new Gson();
                    Log.d("refundSale: ", gson.toJson(response));

                    // The result is set before the dialog as well, so leaving the screen by
                    // another way still reports RESULT_OK to the caller.
                    setResult(RESULT_OK);
                    CommonUtil.showDialogAtTop(CommonUtil.createAlertDialog(
                            RefundActivity.this,
                            R.string.label_refund,
                            R.string.success_refund,
                            (dialog, which) -> {
                                setResult(RESULT_OK);
                                finish();
                            }));
                }

                @Override
                public void onError(int httpCode, String errorMessage) {
                    dismissProgressDialog();
                    // Restores the full item list so further edits and a retry still see every
                    // item, including those at zero quantity.
                    saleList.saleDetails = allItems;
                    CommonUtil.showSnackbar(findViewById(android.R.id.content), false, errorMessage, Snackbar.LENGTH_LONG);
                }
            });
        } else {
            showInternetAccessDialog(false);
        }
    }
}
