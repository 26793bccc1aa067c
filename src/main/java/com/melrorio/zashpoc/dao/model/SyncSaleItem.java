/*
 * Describes one sale entry in a sync result: the invoice id and reference, an event name, two
 * error texts and the payments on that sale. Fields carry @SerializedName but no @Expose, so a
 * Gson instance set to require @Expose would skip every one of them. Getters and setters only read
 * and write the public fields.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SyncSaleItem {


    @SerializedName("invoiceId")
    public int invoiceId;

    @SerializedName("invoiceRefNumber")
    public String invoiceRefNumber;

    @SerializedName("eventName")
    public String eventName;

    @SerializedName("errorDetail")
    public String errorDetail;

    /**
     * A second error text kept alongside errorDetail. Either one is null when the JSON lacks its
     * key.
     */
    @SerializedName("paxError")
    public String paxError;

    /**
     * Each element uses SalePayment's JSON mapping.
     */
    @SerializedName("salePayments")
    public ArrayList<SalePayment> salePayments;

    public int getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(int invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceRefNumber() {
        return invoiceRefNumber;
    }

    public void setInvoiceRefNumber(String invoiceRefNumber) {
        this.invoiceRefNumber = invoiceRefNumber;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public ArrayList<SalePayment> getSalePayments() {
        return salePayments;
    }

    public void setSalePayments(ArrayList<SalePayment> salePayments) {
        this.salePayments = salePayments;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getPaxError() {
        return paxError;
    }

    public void setPaxError(String paxError) {
        this.paxError = paxError;
    }
}
