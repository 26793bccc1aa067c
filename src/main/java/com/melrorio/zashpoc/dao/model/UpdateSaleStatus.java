package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of ApiClient.updateSaleStatus: the new status of one sale (online order).
 */
public class UpdateSaleStatus {

    @Expose
    @SerializedName("invoiceId")
    public int invoiceId;

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("requestedBy")
    public int requestedBy;
}
