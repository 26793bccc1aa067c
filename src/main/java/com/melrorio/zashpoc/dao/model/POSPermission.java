/*
 * Three payment permission flags read from JSON; a key missing from the JSON leaves its flag
 * false.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class POSPermission {

    @Expose
    @SerializedName("enablecash")
    public boolean enablecash;

    @Expose
    @SerializedName("enablecard")
    public boolean enablecard;

    @Expose
    @SerializedName("enablepark")
    public boolean enablepark;
}
