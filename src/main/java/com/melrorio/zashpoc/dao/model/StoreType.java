/*
 * Holds a store category from JSON, with a flag for restaurant types. toString returns title, so
 * any view that prints the object shows that title, or null if it is absent.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreType {

    @Expose
    @SerializedName("storeTypeID")
    public int storeTypeID;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("isResturantType")
    public boolean isResturantType;

    public String toString() {
        return title;
    }
}
