/*
 * Order data read from JSON by Gson. Most numbers are boxed Integer or Double, so a key absent
 * from the JSON leaves them null, and unboxing such a value throws NullPointerException.
 * invoiceNumber is a primitive int, so it defaults to 0 instead.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PoolingOrder {

    @SerializedName("invoiceId")
    @Expose
    public Integer invoiceId;
    @SerializedName("invoiceTypeId")
    @Expose
    public Integer invoiceTypeId;
    @SerializedName("amount")
    @Expose
    public Double amount;
    /**
     * Typed Object, as are note and the invoiceDetailCategory elements, so Gson fills it with
     * whatever the JSON holds: a map for an object, a String, a Double for a number, or null.
     */
    @SerializedName("customer")
    @Expose
    public Object customer;
    @SerializedName("oldInvoiceId")
    @Expose
    public Integer oldInvoiceId;
    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("note")
    @Expose
    public Object note;
    @SerializedName("onlineOrderType")
    @Expose
    public Integer onlineOrderType;
    @SerializedName("invoiceDetailCategory")
    @Expose
    public List<Object> invoiceDetailCategory = null;
    @SerializedName("min")
    @Expose
    public Integer min;
    @SerializedName("time")
    @Expose
    public String time;
    @SerializedName("sec")
    @Expose
    public Integer sec;
    @SerializedName("label")
    @Expose
    public String label;
    @SerializedName("data")
    @Expose
    public String data;
    @SerializedName("invoiceNumber")
    @Expose
    public int invoiceNumber;

    public PoolingOrder() {
    }
}
