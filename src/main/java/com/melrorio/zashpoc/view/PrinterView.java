/*
 * Builds an off-screen receipt layout for printing. The constructor inflates the layout, pins the
 * content width to the print width, and fills the shop-wide fields from stored user data: register
 * number, company, logo, header, footer, staff name and the current time. Callers then fill the
 * sale-specific fields with setItemsList and the small setters, and read the laid-out size through
 * getHeightPx and getWidthPx. setPaymentType copies the grand total that setItemsList writes, so
 * it has to run after setItemsList.
 */
package com.melrorio.zashpoc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.app.UserData;
import com.melrorio.zashpoc.dao.model.Company;
import com.melrorio.zashpoc.dao.model.PrinterSetting;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.main.adapter.MiniSaleItemListAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.DateUtil;
import com.melrorio.zashpoc.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PrinterView extends ScrollView {

    ImageView logoIV;
    TextView infraNoTV;
    TextView nameTV;
    TextView headerTV;
    TextView footerTV;
    TextView tableTV;
    TextView terminalIdTV;
    TextView receiptTV;
    TextView clientTV;
    TextView paymentTypeTV;
    TextView staffTV;
    TextView orgNoTV;
    TextView dateTV;

    TextView totalTV;
    TextView totalTV2;
    TextView discountAmountTV;
    TextView taxAmountTV;
    TextView netAmountTV;
    TextView tipAmountTV;
    TextView refundTV;

    TextView tipLabelTV;
    View taxDivider;

    RecyclerView itemsRV;
    RecyclerView taxRV;
    RecyclerView kitchenRV;
    /**
     * Holds the item adapter created by the most recent setItemsList call; the tax summary adapter
     * is kept only in the RecyclerView.
     */
    MiniSaleItemListAdapter adapter;

    ConstraintLayout layout;

    public PrinterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_printer, this);
        initComponents();
    }

    private void initComponents() {
        layout = findViewById(R.id.constraintLayout);
        logoIV = findViewById(R.id.logoIV);
        infraNoTV = findViewById(R.id.infraNoTV);
        nameTV = findViewById(R.id.businessNameTV);
        headerTV = findViewById(R.id.headerTV);
        footerTV = findViewById(R.id.footerTV);
        terminalIdTV = findViewById(R.id.terminalTV);
        receiptTV = findViewById(R.id.receiptTV);
        clientTV = findViewById(R.id.clientTV);
        paymentTypeTV = findViewById(R.id.paymentTypeTV);
        staffTV = findViewById(R.id.staffTV);
        orgNoTV = findViewById(R.id.orgNoTV);
        dateTV = findViewById(R.id.dateTV);
        tableTV = findViewById(R.id.tableTV);
        tipLabelTV = findViewById(R.id.tipLabelTV);
        tipAmountTV = findViewById(R.id.tipAmountTV);

        discountAmountTV = findViewById(R.id.discountAmountTV);
        netAmountTV = findViewById(R.id.netAmountTV);
        taxAmountTV = findViewById(R.id.taxAmountTV);
        refundTV = findViewById(R.id.refundTV);
        totalTV = findViewById(R.id.totalTV);
        totalTV2 = findViewById(R.id.totalTV2);

        itemsRV = findViewById(R.id.itemsRV);
        itemsRV.setLayoutManager(new LinearLayoutManager(getContext()));

        taxRV = findViewById(R.id.taxRV);
        taxRV.setLayoutManager(new LinearLayoutManager(getContext()));
        taxDivider = findViewById(R.id.taxDivider);

        kitchenRV = findViewById(R.id.kitchenRV);
        kitchenRV.setLayoutManager(new LinearLayoutManager(getContext()));

        // This ScrollView is a FrameLayout, so its content root carries FrameLayout.LayoutParams.
        // Forcing that width to CommonUtil.getPrintWidth makes the rendered receipt the same width
        // on any screen.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = CommonUtil.getPrintWidth();
        layout.setLayoutParams(layoutParams);

        String infraNumber = UserData.getRegisterNumber();
        // An empty register number hides the row entirely rather than leaving a blank line.
        if (!StringUtil.isEmpty(infraNumber)) {
            infraNoTV.setText(infraNumber);
            infraNoTV.setVisibility(View.VISIBLE);
        } else {
            infraNoTV.setVisibility(View.GONE);
        }

        Company company = UserData.getCompany();
        // With no stored company, the name, terminal and org-number rows keep their layout
        // defaults.
        if (company != null) {
            nameTV.setText(company.businessname);
            terminalIdTV.setText(getContext().getString(R.string.label_terminal_id) + ": " + UserData.getDeviceId());
            orgNoTV.setText(getContext().getString(R.string.label_org_nr) + ": " + company.orgnumber);
        }

        PrinterSetting setting = UserData.getPrinterSetting();
        // With no printer setting, the logo, header, footer and tax divider keep their
        // layout-default visibility.
        if (setting != null) {
            if (setting.showlogo) {
                logoIV.setVisibility(VISIBLE);
                Bitmap bitmap = AppController.getLogoImage();
                // If no logo bitmap is loaded, the ImageView still becomes visible but keeps its
                // layout image.
                if (bitmap != null)
                    logoIV.setImageBitmap(bitmap);
            } else {
                logoIV.setVisibility(GONE);
            }

            if (setting.showheader) {
                headerTV.setVisibility(View.VISIBLE);
                headerTV.setText(setting.header);
            } else {
                headerTV.setVisibility(View.GONE);
            }

            if (setting.showfooter) {
                footerTV.setVisibility(View.VISIBLE);
                // The tax divider is shown and hidden together with the footer, so the divider
                // never appears without a footer below it.
                taxDivider.setVisibility(VISIBLE);
                footerTV.setText(setting.footer);
            } else {
                footerTV.setVisibility(View.GONE);
                taxDivider.setVisibility(GONE);
            }
        }

        staffTV.setText(getContext().getString(R.string.home_menu_staff) + ": " + UserData.getLoggedInUserName());
        // This is a placeholder time; setItemsList replaces it with the sale's creation time when
        // one is present.
        dateTV.setText(DateUtil.formatDate(new Date(), "dd MMM, yy - HH:mm"));
    }

    /**
     * Fills every sale-dependent field and builds both lists. The item list shows the sale lines
     * as they are, and the tax list shows one summed row per distinct tax rate.
     */
    public void setItemsList(SaleList saleList, boolean isMultipleTax) {
        adapter = new MiniSaleItemListAdapter(saleList.saleDetails, MiniSaleItemListAdapter.VIEW_TYPE_PRINT, isMultipleTax);
        itemsRV.setAdapter(adapter);

        tipAmountTV.setText(StringUtil.formatCurrency(saleList.getTipAmount()));
        if (!StringUtil.isEmpty(saleList.createdDate)) {
            // The stored timestamp is read in the ISO-like pattern without a zone and shown in the
            // same short pattern used at construction.
            Date date = DateUtil.parseDate(saleList.createdDate, "yyyy-MM-dd'T'HH:mm:ss");
            dateTV.setText(DateUtil.formatDate(date, "dd MMM, yy - HH:mm"));
        }

        netAmountTV.setText(StringUtil.formatCurrency(saleList.netTotal));
        // A positive discount gets a leading minus, so 5.0 prints as "-" plus the formatted 5.0.
        // Zero and negative values print with no added sign.
        discountAmountTV.setText((saleList.discountAmount > 0 ? "-" : "") + StringUtil.formatCurrency(saleList.discountAmount));
        taxAmountTV.setText(StringUtil.formatCurrency(saleList.taxAmount));
        totalTV.setText(StringUtil.formatCurrency(saleList.grandTotal));
        clientTV.setText(getContext().getString(R.string.label_client_name) + ": " + saleList.accountName);

        // Items are bucketed by tax rate cast to double, so items with equal rates share one key.
        // The map gives no ordering, so the tax rows need not follow the sale order.
        Map<Double, List<SaleItem>> itemsByTax = StreamSupport.stream(new ArrayList<>(saleList.saleDetails))
                .collect(Collectors.groupingBy(p -> (double) p.tax));

        List<SaleItem> taxItems = new ArrayList<>();
        for (Map.Entry<Double, List<SaleItem>> entry : itemsByTax.entrySet()) {
            // Each bucket is folded into one SaleItem, starting from a fresh SaleItem and calling
            // add on each item with the running value.
            taxItems.add(StreamSupport.stream(entry.getValue())
                    .reduce(new SaleItem(), (accu, value) -> value.add(accu)));
        }

        // The tax rows use the print-tax view type, and the multiple-tax flag is always false
        // here.
        MiniSaleItemListAdapter adapter2 = new MiniSaleItemListAdapter(taxItems, MiniSaleItemListAdapter.VIEW_TYPE_PRINT_TAX, false);
        taxRV.setAdapter(adapter2);
    }

    public void setClientName(String customer) {
        clientTV.setText(getContext().getString(R.string.label_client_name) + ": " + customer);
    }

    public void setReceiptNo(String receipt) {
        receiptTV.setText(getContext().getString(R.string.label_receipt) + ": " + receipt);
    }

    public void setTableName(String table) {
        tableTV.setText(getContext().getString(R.string.label_table) + ": " + table);
    }

    public void setIsRefund(boolean isRefund) {
        if (isRefund) refundTV.setVisibility(VISIBLE);
        else refundTV.setVisibility(GONE);
    }

    /**
     * Copies the total text already written by setItemsList into the second total row. If this is
     * called earlier, it copies the layout's initial text instead.
     */
    public void setPaymentType(String paymentType) {
        paymentTypeTV.setText(paymentType);
        totalTV2.setText(totalTV.getText());
    }

    /**
     * Child 0 is the inflated content root. Its height is 0 until the view has been measured and
     * laid out, so call this only after layout.
     */
    public int getHeightPx() {
        return getChildAt(0).getHeight();
    }

    public int getWidthPx() {
        return getChildAt(0).getWidth();
    }
}
