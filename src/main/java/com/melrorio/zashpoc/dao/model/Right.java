/*
 * A permission right read from JSON: a code plus an isallowed Integer. isallowed stays null when
 * its key is missing, so unboxing it can throw NullPointerException.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Right {

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("isallowed")
    public Integer isallowed;

    public Right() {}

    public Right(String code, Integer isallowed) {
        this.code = code;
        this.isallowed = isallowed;
    }
}
