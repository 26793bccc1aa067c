package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Customer group from the "customergroups" list. id is the value stored in
 * Customer.customergroupid.
 */
public class CustomerGroup {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Returns name, so list dialogs show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
