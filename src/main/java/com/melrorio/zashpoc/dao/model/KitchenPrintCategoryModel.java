package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The sale items of one category on a kitchen ticket. kitchenId says which kitchen the category
 * prints to (0 until a stored category matches).
 */
public class KitchenPrintCategoryModel {

    @Expose
    @SerializedName("categoryId")
    public int categoryId;

    @Expose
    @SerializedName("kitchenId")
    public int kitchenId;

    @Expose
    @SerializedName("categoryName")
    public String categoryName;

    /**
     * Starts empty and is never null, because GetKitchenList adds to it directly.
     */
    @Expose
    @SerializedName("saleDetails")
    private List<SaleItem> saleDetails = new ArrayList<>();

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<SaleItem> getSaleDetails() {
        return saleDetails;
    }
}
