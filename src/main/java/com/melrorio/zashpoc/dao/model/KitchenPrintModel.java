package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One kitchen ticket: the header of the sale and the categories of its items that go to one
 * kitchen. Built in memory by PrinterViewKitchen.GetKitchenList, never received from the server.
 */
public class KitchenPrintModel {

    @Expose
    @SerializedName("invoiceNumber")
    public String invoiceNumber;

    @Expose
    @SerializedName("tableName")
    public String tableName;

    @Expose
    @SerializedName("createdDate")
    public String createdDate;

    @Expose
    @SerializedName("kitchenName")
    public String kitchenName;

    /**
     * Starts empty and is never null, because GetKitchenList adds to it directly.
     */
    @Expose
    @SerializedName("categories")
    private List<KitchenPrintCategoryModel> categories = new ArrayList<>();

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public List<KitchenPrintCategoryModel> getCategories() {
        return categories;
    }
}
