/*
 * Store settings filled by Gson from lower-case JSON keys. The Java name sendParkToKitchen differs
 * from its key, so renaming a field must keep its @SerializedName value.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Settings {

    @Expose
    @SerializedName("addautotip")
    public boolean addautotip;

    @Expose
    @SerializedName("autotipamount")
    public float autotipamount;

    @Expose
    @SerializedName("sendparktokitchen")
    public boolean sendParkToKitchen;

    @Expose
    @SerializedName("labels")
    public List<String> labels;

    @Expose
    @SerializedName("labelscreenenabled")
    public boolean labelscreenenabled;

    @Expose
    @SerializedName("requestedby")
    public int requestedby;
}
