/*
 * Shows one sale as a dialog with its invoice number, grand total and a list of its lines.
 * getInstance puts the sale into the fragment arguments as a Parcelable. onCreateDialog reads it
 * back, builds the MaterialDialog and fills its custom view. With no sale in the arguments the
 * dialog still opens, but the two labels keep their layout text and the list gets no adapter.
 */
package com.melrorio.zashpoc.main.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.main.adapter.SaleItemListAdapter;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.StringUtil;

/**
 * Read-only list of the lines of one sale.
 */
public class SaleItemDialog extends BaseDialogFragment {

    /**
     * Kept as a field so the close button's listener can dismiss the dialog that owns it.
     */
    MaterialDialog materialDialog;

    public static SaleItemDialog getInstance(SaleList saleList) {
        Bundle args = new Bundle();
        args.putParcelable("SALE_LIST", saleList);

        SaleItemDialog fragment = new SaleItemDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null when the fragment has no arguments or nothing is stored under this key; the views
        // are then left unfilled below.
        SaleList saleList = getArguments() != null ? getArguments().getParcelable("SALE_LIST") : null;

        // Because of autoDismiss(false), the dialog closes only through the close button or by
        // cancelling. The false second argument of customView keeps the layout out of a scroll
        // view, so the RecyclerView does its own scrolling.
        materialDialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_sale_item, false)
                .cancelable(true)
                .autoDismiss(false)
                .build();

        CommonUtil.setDialogGravity(materialDialog);

        ViewGroup root = (ViewGroup) materialDialog.getCustomView();

        TextView titleTV = root.findViewById(R.id.titleTV);
        TextView totalTV = root.findViewById(R.id.totalTV);
        RecyclerView itemsRV = root.findViewById(R.id.itemsRV);
        // A RecyclerView lays out no rows until it has a layout manager.
        itemsRV.setLayoutManager(new LinearLayoutManager(getContext()));

        if (saleList != null) {
            // A missing or empty invoice number shows as a blank title rather than "null".
            titleTV.setText(StringUtil.isEmpty(saleList.invoiceNumber) ? "" : saleList.invoiceNumber);
            totalTV.setText(StringUtil.formatCurrency(saleList.grandTotal));
            itemsRV.setAdapter(new SaleItemListAdapter(saleList.saleDetails, null, false, false));
        }

        root.findViewById(R.id.closeBtn).setOnClickListener(v -> materialDialog.dismiss());

        return materialDialog;
    }
}
