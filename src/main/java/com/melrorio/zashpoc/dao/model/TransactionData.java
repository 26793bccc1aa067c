/*
 * Report totals for the period between startDate and endDate. They cover counts, amounts by
 * payment kind, returns, discount, VAT, averages and gratuity. It also holds the top products and
 * the per-point Transaction series. Both lists stay null when their keys are absent from the JSON.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TransactionData implements Serializable {

    @Expose
    @SerializedName("startDate")
    public String startDate;

    @Expose
    @SerializedName("endDate")
    public String endDate;

    @Expose
    @SerializedName("label")
    public String label;

    @Expose
    @SerializedName("totalCount")
    public int totalCount;

    /**
     * totalCount and totalAmount are ints, while the per-method payment sums below are floats.
     */
    @Expose
    @SerializedName("totalAmount")
    public int totalAmount;

    @Expose
    @SerializedName("cashPayments")
    public float cashPayments;

    @Expose
    @SerializedName("cardPayments")
    public float cardPayments;

    @Expose
    @SerializedName("otherPayments")
    public float otherPayments;

    @Expose
    @SerializedName("noOfReturns")
    public int noOfReturns;

    @Expose
    @SerializedName("totalReturns")
    public float totalReturns;

    @Expose
    @SerializedName("discount")
    public float discount;

    @Expose
    @SerializedName("netTotal")
    public float netTotal;

    @Expose
    @SerializedName("vat")
    public float vat;

    @Expose
    @SerializedName("avgCount")
    public float avgCount;

    @Expose
    @SerializedName("avgAmount")
    public float avgAmount;

    @Expose
    @SerializedName("avgMargin")
    public float avgMargin;

    @Expose
    @SerializedName("returningCustomersAvg")
    public int returningCustomersAvg;

    @Expose
    @SerializedName("gratuity")
    public float gratuity;

    /**
     * The JSON key products maps to topProductList, and data maps to transactions below.
     */
    @Expose
    @SerializedName("products")
    public List<TopProduct> topProductList = null;

    @Expose
    @SerializedName("data")
    public List<Transaction> transactions = null;


}
