/*
 * Shows one sale, taken from the launching intent, as a receipt-style detail screen with header
 * fields, an item list, totals and a payment type. onCreate inflates the layout and binds the
 * views, then runs initComponents. That method reads the sale and its type from the extras, picks
 * the toolbar title and the labels and enabled state of the three action buttons, and fills the
 * printer view for type 1. It then writes every text field and attaches the item list adapter, so
 * all views must be bound before it runs.
 */
package com.melrorio.zashpoc.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.dao.model.SalePayment;
import com.melrorio.zashpoc.main.adapter.SaleItemListAdapter;
import com.melrorio.zashpoc.util.StringUtil;
import com.melrorio.zashpoc.view.PrinterView;

public class SaleItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sale shown on the screen, taken from the "SALE_LIST" extra; it stays null when the intent
     * has no extras.
     */
    protected SaleList saleList;
    /**
     * Screen mode from the "SALE_TYPE" extra: 2 gives the delete/proceed layout and 1 the
     * email/print/refund layout. Bundle.getInt yields 0 when the key is absent.
     */
    protected int saleType;
    @BindView(R.id.saleIdTV)
    TextView saleIdTV;
    @BindView(R.id.customerTV)
    TextView customerTV;
    @BindView(R.id.createdByTV)
    TextView createdByTV;
    @BindView(R.id.dateTV)
    TextView dateTV;
    @BindView(R.id.tableTV)
    TextView tableTV;
    @BindView(R.id.itemsRV)
    RecyclerView itemsRV;
    @BindView(R.id.subTotalTV)
    TextView subTotalTV;
    @BindView(R.id.taxTV)
    TextView taxTV;
    @BindView(R.id.discountTV)
    TextView discountTV;
    @BindView(R.id.deviceIdTV)
    TextView deviceIdTV;
    @BindView(R.id.tipTV)
    TextView tipTV;
    @BindView(R.id.totalTV)
    TextView totalTV;
    @BindView(R.id.paymentTypeTV)
    TextView paymentTypeTV;
    @BindView(R.id.totalTV2)
    TextView totalTV2;
    @BindView(R.id.actionBtnLeft)
    Button leftBtn;
    @BindView(R.id.actionBtnRight)
    Button rightBtn;
    @BindView(R.id.actionBtnMiddle)
    Button middleBtn;
    @BindView(R.id.printView)
    PrinterView printerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_item);
        ButterKnife.bind(this);
        // Sets a first title before the extras are read; initComponents replaces it for type 1 and
        // sets the same one again for type 2.
        initToolbar(R.string.label_parked_detail);
        initSwipeToBack();
        initComponents();
    }

    private void initComponents() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            saleList = bundle.getParcelable("SALE_LIST");
            saleType = bundle.getInt("SALE_TYPE");
        }

        if (saleType == 2) {
            initToolbar(R.string.label_parked_detail);
            leftBtn.setText(R.string.nav_delete);
            rightBtn.setText(R.string.nav_proceed);
            middleBtn.setVisibility(View.INVISIBLE);
            // Delete stays enabled only for an admin.
            if (!UserData.isAdminLoggedIn()) leftBtn.setEnabled(false);
        } else if (saleType == 1) {
            if (saleList.invoiceTypeId == 3) {
                initToolbar(R.string.str_refund_detail);
            } else {
                initToolbar(R.string.label_sale_detail);
            }
            tableTV.setVisibility(View.GONE);
            leftBtn.setText(R.string.label_email);
            middleBtn.setText(R.string.label_print);
            rightBtn.setText(R.string.label_refund);

            // The checks run in order, so a non-admin or an invoiceTypeId of 3 disables refund
            // before the order type is looked at. A sale that matches none of the branches keeps
            // the button's state as it was.
            if (!UserData.isAdminLoggedIn() || saleList.invoiceTypeId == 3) {
                rightBtn.setEnabled(false);
            } else if (saleList.orderType == 2) {
                rightBtn.setEnabled(false);
                initToolbar(getString(R.string.label_sale_detail) + " (" + getString(R.string.title_online_order) + ")");
            } else if (saleList.invoiceTypeId == 2) {
                // Copies each line's quantity into originalQuantity and counts the sale as fully
                // refunded only when every line's quantity equals its refundQuantity. For example,
                // lines with quantities 2 and 1 and refunds 2 and 0 leave refund enabled. With no
                // lines, allRefunded stays true and refund is disabled.
                boolean allRefunded = true;
                for (int i = 0; i < saleList.saleDetails.size(); i++) {
                    saleList.saleDetails.get(i).originalQuantity = saleList.saleDetails.get(i).quantity;
                    if (saleList.saleDetails.get(i).originalQuantity != saleList.saleDetails.get(i).refundQuantity)
                        allRefunded = false;
                }
                if (allRefunded)
                    rightBtn.setEnabled(false);
                else rightBtn.setEnabled(true);
            }

            printerView.setReceiptNo(saleList.invoiceNumber);
            printerView.setItemsList(saleList, false);
            // Only the first payment decides the printed type, and anything other than a card
            // prints as cash. When salePayments is null or empty, the exception is caught and the
            // printer view gets no payment type.
            try {
                int paymentTypeId = saleList.salePayments.get(0).paymentTypeId;
                printerView.setPaymentType(getString(paymentTypeId == SalePayment.PAYMENT_CARD ? R.string.label_card : R.string.label_cash));
            } catch (Exception ex) {
            }
        }
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);

        // Unlike the printer view, the on-screen label also shows credit; with no payments it
        // falls back to cash.
        int paymentType = R.string.label_cash;
        if (saleList.salePayments != null && saleList.salePayments.size() > 0) {
            if (saleList.salePayments.get(0).paymentTypeId == SalePayment.PAYMENT_CARD) paymentType = R.string.label_card;
            else if (saleList.salePayments.get(0).paymentTypeId == SalePayment.PAYMENT_CREDIT)
                paymentType = R.string.label_credit;
        }
        paymentTypeTV.setText(paymentType);
        saleIdTV.setText(getSpannable(R.string.label_id, saleList.invoiceNumber));
        createdByTV.setText(getSpannable(R.string.label_created_by, saleList.createdby));
        dateTV.setText(getSpannable(R.string.label_time, saleList.invoiceDateStr));
        customerTV.setText(getSpannable(R.string.label_client_name, saleList.accountName));
        deviceIdTV.setText(getSpannable(R.string.label_terminal_id, StringUtil.formatNumber(saleList.userDeviceId)));
        tableTV.setText(getSpannable(R.string.label_table, saleList.tableName));
        subTotalTV.setText(StringUtil.formatCurrency(saleList.netTotal));
        taxTV.setText(StringUtil.formatCurrency(saleList.taxAmount));
        tipTV.setText(StringUtil.formatCurrency(saleList.getTipAmount()));
        // A positive discount gets a leading minus, so 5 becomes "-" plus the formatted 5; zero is
        // shown unsigned.
        discountTV.setText((saleList.discountAmount > 0 ? "-" : "") + StringUtil.formatCurrency(saleList.discountAmount));
        totalTV.setText(StringUtil.formatCurrency(saleList.grandTotal));
        // Both total views show the same grand total.
        totalTV2.setText(StringUtil.formatCurrency(saleList.grandTotal));

        itemsRV.setLayoutManager(new LinearLayoutManager(this));
        itemsRV.setAdapter(new SaleItemListAdapter(saleList.saleDetails, null, false, false));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds "label: value" from a string resource and colours only the value black. For example,
     * a label "ID" with "17" gives "ID: 17", with the span over indices 4 to 6. A null value is
     * concatenated as the text "null".
     */
    private CharSequence getSpannable(int resId, String s) {
        String prefix = getString(resId) + ": ";
        Spannable spannable = new SpannableString(prefix + s);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), prefix.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
