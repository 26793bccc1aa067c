/*
 * Wraps the list under the JSON key SyncSale. items stays null when that key is absent, so callers
 * must check before iterating.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncSale {

    @SerializedName("SyncSale")
    private List<SyncSaleItem> items = null;

    public List<SyncSaleItem> getItems() {
        return items;
    }

    public void setItems(List<SyncSaleItem> items) {
        this.items = items;
    }

}
