/*
 * Merchant settings read from JSON: business name and address, merchant id, secret key and a live
 * flag. The live flag stays false when the isLive key is missing.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaxDetails {

    @Expose
    @SerializedName("businessname")
    public String businessName;

    @Expose
    @SerializedName("businessaddress")
    public String businessAddress;

    @Expose
    @SerializedName("merchantid")
    public String merchantId;

    @Expose
    @SerializedName("secretkey")
    public String secretKey;

    @Expose
    @SerializedName("isLive")
    public boolean isLive;
}
