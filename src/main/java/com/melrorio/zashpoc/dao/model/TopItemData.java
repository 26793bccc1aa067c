/*
 * Wraps the item list found under the JSON key data. It stays null when that key is missing.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopItemData implements Serializable {
    @Expose
    @SerializedName("data")
    public List<Item> items = null;
}
