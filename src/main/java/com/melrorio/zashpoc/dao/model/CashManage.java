/*
 * Holds one invoice entry with its type name, creation date in two string forms, and amount. Gson
 * fills it from JSON, or code builds it through the full constructor.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashManage {

    @SerializedName("invoiceId")
    @Expose
    public int invoiceId;
    @SerializedName("invoiceNumber")
    @Expose
    public int invoiceNumber;
    @SerializedName("typeName")
    @Expose
    public String typeName;
    @SerializedName("createdDate")
    @Expose
    public String createdDate;
    @SerializedName("createdDateStr")
    @Expose
    public String createdDateStr;
    @SerializedName("amount")
    @Expose
    public float amount;

    /**
     * Leaves numbers at 0 and strings null. The six-argument constructor instead copies each value
     * as given.
     */
    public CashManage() {
    }

    public CashManage(int invoiceId, int invoiceNumber, String typeName, String createdDate, String createdDateStr, float amount) {
        this.invoiceId = invoiceId;
        this.invoiceNumber = invoiceNumber;
        this.typeName = typeName;
        this.createdDate = createdDate;
        this.createdDateStr = createdDateStr;
        this.amount = amount;
    }
}
