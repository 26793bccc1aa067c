/*
 * Renders kitchen order tickets for printing and splits a sale into one ticket per kitchen.
 * GetKitchenList reads the cached category and kitchen lists from Hawk and buckets the sale items
 * by category. It then attaches each category to the kitchen named by its cached Category and
 * returns one KitchenPrintModel per kitchen id. SetKitchenDetails shows one such model in the
 * RecyclerView and stores the table name and print date. GetKitchenList copies those two values
 * into each model, so they come from the last SetKitchenDetails call, or are empty strings before
 * any call.
 */
package com.melrorio.zashpoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Category;
import com.melrorio.zashpoc.dao.model.Kitchen;
import com.melrorio.zashpoc.dao.model.KitchenPrintCategoryModel;
import com.melrorio.zashpoc.dao.model.KitchenPrintModel;
import com.melrorio.zashpoc.dao.model.SaleItem;
import com.melrorio.zashpoc.dao.model.SaleList;
import com.melrorio.zashpoc.main.adapter.KitchenPrintAdapter;
import com.melrorio.zashpoc.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrinterViewKitchen extends ScrollView {

    ConstraintLayout layout;

    private RecyclerView kitchenRV;
    private List<Category> categoryList;
    private List<Kitchen> kitchenList;
    private String tableNameStr = "";
    private String mPrintDateStr = "";

    public PrinterViewKitchen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_printer_kitchen, this);
        initComponents();
    }

    private void initComponents() {
        layout = findViewById(R.id.constraintLayout);
        kitchenRV = findViewById(R.id.kitchenRV);
        kitchenRV.setLayoutManager(new LinearLayoutManager(getContext()));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Uses the kitchen-specific print width rather than the receipt width, so kitchen tickets
        // can differ in width from receipts.
        layoutParams.width = CommonUtil.getPrintWidthKitchen();
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Wraps the single model in a one-element list because KitchenPrintAdapter takes a list.
     */
    public void SetKitchenDetails(KitchenPrintModel kitchen, String tableName, String mPrintDate) {
        tableNameStr = tableName;
        mPrintDateStr = mPrintDate;
        List<KitchenPrintModel> mKitchenList = new ArrayList<>();
        mKitchenList.add(kitchen);
        KitchenPrintAdapter adapter = new KitchenPrintAdapter(mKitchenList, tableNameStr, mPrintDateStr);
        kitchenRV.setAdapter(adapter);
    }

    public List<KitchenPrintModel> GetKitchenList(SaleList mSaleList) {
        List<KitchenPrintModel> kitchenPrintModelList = new ArrayList<>();
        HashMap<Integer, KitchenPrintCategoryModel> kitchenCategoryHashMap = new HashMap<>();
        HashMap<Integer, KitchenPrintModel> kitchenPrinterHashMap = new HashMap<>();
        // A null sale, null details or an empty details list all yield an empty list without
        // touching Hawk.
        if (mSaleList != null
                && mSaleList.saleDetails != null
                && mSaleList.saleDetails.size() != 0) {

            // The Hawk results are stored in fields and reloaded on every call that has items.
            categoryList = Hawk.get("allitems");
            kitchenList = Hawk.get("kitchens");

            // Creating Category Model
            for (int i = 0; i < mSaleList.saleDetails.size(); i++) {

                SaleItem saleDetail = mSaleList.saleDetails.get(i);

                // The first item seen for a category creates that category's bucket, and later
                // items with the same categoryId reuse it.
                if (!kitchenCategoryHashMap.containsKey(saleDetail.categoryId)) {
                    KitchenPrintCategoryModel kitchenPrintCategoryModel = new KitchenPrintCategoryModel();
                    kitchenPrintCategoryModel.categoryId = saleDetail.categoryId;
                    kitchenCategoryHashMap.put(saleDetail.categoryId, kitchenPrintCategoryModel);
                }
                KitchenPrintCategoryModel categoryModel = kitchenCategoryHashMap.get(saleDetail.categoryId);

                // Takes the kitchen id and display name from the first cached category with a
                // matching id. An item with no match leaves its bucket's kitchenId and name
                // unchanged.
                for (int j = 0; j < categoryList.size(); j++) {
                    if (saleDetail.categoryId == categoryList.get(j).categoryID) {
                        categoryModel.kitchenId = categoryList.get(j).kitchenId;
                        categoryModel.setCategoryName(categoryList.get(j).name);
                        break;
                    }
                }

                // Items are appended in sale order, so within a category they print in the order
                // they were sold.
                categoryModel.getSaleDetails().add(saleDetail);

            }

            // Creating Kitchen Model
            for (Integer key : kitchenCategoryHashMap.keySet()) {
                KitchenPrintCategoryModel kitchenPrintCategoryModel = kitchenCategoryHashMap.get(key);
                // Categories that matched no cached category keep the model's default kitchenId
                // and are grouped under that key.
                int kitchenId = kitchenPrintCategoryModel.kitchenId;

                if (!kitchenPrinterHashMap.containsKey(kitchenId)) {
                    KitchenPrintModel kitchenPrintModel = new KitchenPrintModel();
                    // Invoice, table, date and kitchen name are set only when a cached kitchen has
                    // this id. Otherwise the ticket is still created, with those fields unset.
                    for (int j = 0; j < kitchenList.size(); j++) {
                        if (kitchenId == kitchenList.get(j).id) {
                            kitchenPrintModel.setInvoiceNumber(mSaleList.invoiceNumber);
                            kitchenPrintModel.setTableName(tableNameStr);
                            kitchenPrintModel.setCreatedDate(mPrintDateStr);
                            kitchenPrintModel.setKitchenName(kitchenList.get(j).name);
                            break;
                        }
                    }
                    kitchenPrinterHashMap.put(kitchenId, kitchenPrintModel);
                }

                KitchenPrintModel kitchenPrintModel = kitchenPrinterHashMap.get(kitchenId);
                kitchenPrintModel.getCategories().add(kitchenPrintCategoryModel);

                Gson gson = new Gson();
                gson.toJson(kitchenPrinterHashMap);
            }

            // The ticket order follows HashMap iteration over the kitchen ids, not the order of
            // the sale.
            kitchenPrintModelList.addAll(kitchenPrinterHashMap.values());
        }

        return kitchenPrintModelList;
    }

    /**
     * Returns the content root's laid-out height, which is 0 before layout.
     */
    public int getHeightPx() {
        return getChildAt(0).getHeight();
    }

    public int getWidthPx() {
        return getChildAt(0).getWidth();
    }
}
