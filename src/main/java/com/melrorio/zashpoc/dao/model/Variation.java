/*
 * Models a priced variation of an item: retail, sales and cost prices, margin, profit, tax,
 * barcode, and active and deleted flags held as ints. It is read from JSON and parcelled between
 * Android components through writeValue and readValue, over twelve fields in one fixed order.
 * Three setters parse text into floats and keep the old value when parsing fails. The text-taking
 * constructor parses the same values but lets a parse error propagate to the caller.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Variation implements Parcelable {

    @Expose
    @SerializedName("itemvariationid")
    public int itemvariationid;

    @Expose
    @SerializedName("itemid")
    public int itemid;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("retailprice")
    public float retailprice;

    @Expose
    @SerializedName("salesprice")
    public float salesprice;

    @Expose
    @SerializedName("costprice")
    public float costprice;

    @Expose
    @SerializedName("margin")
    public float margin;

    @Expose
    @SerializedName("profit")
    public float profit;

    @Expose
    @SerializedName("tax")
    public float tax;


    @Expose
    @SerializedName("barcode")
    public String barcode;

    /**
     * Both flags are held as int here, not boolean.
     */
    @Expose
    @SerializedName("isactive")
    public int isactive;

    @Expose
    @SerializedName("isdeleted")
    public int isdeleted;


    public Variation() {
    }

    /**
     * Each readValue returns a boxed Integer, Float or String. The casts unbox these, so the order
     * must mirror writeToParcel field for field.
     */
    protected Variation(Parcel in) {
        itemvariationid = (int) in.readValue(int.class.getClassLoader());
        itemid = (int) in.readValue(int.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        retailprice = (float) in.readValue(float.class.getClassLoader());
        salesprice = (float) in.readValue(float.class.getClassLoader());
        costprice = (float) in.readValue(float.class.getClassLoader());
        margin = (float) in.readValue(float.class.getClassLoader());
        profit = (float) in.readValue(float.class.getClassLoader());
        tax = (float) in.readValue(float.class.getClassLoader());
        barcode = (String) in.readValue(String.class.getClassLoader());
        isactive = (int) in.readValue(int.class.getClassLoader());
        isdeleted = (int) in.readValue(int.class.getClassLoader());

    }

    public static final Creator<Variation> CREATOR = new Creator<Variation>() {
        @Override
        public Variation createFromParcel(Parcel in) {
            return new Variation(in);
        }

        @Override
        public Variation[] newArray(int size) {
            return new Variation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(itemvariationid);
        dest.writeValue(itemid);
        dest.writeValue(name);
        dest.writeValue(retailprice);
        dest.writeValue(salesprice);
        dest.writeValue(costprice);
        dest.writeValue(margin);
        dest.writeValue(profit);
        dest.writeValue(tax);
        dest.writeValue(barcode);
        dest.writeValue(isactive);
        dest.writeValue(isdeleted);
    }

    /**
     * Parses text such as "12.50" into 12.5. For a malformed or null string, the exception is
     * printed and salesprice keeps its previous value.
     */
    public void setSalesprice(String salesprice) {
        try {
            this.salesprice = Float.parseFloat(salesprice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parse rule as setSalesprice: bad input leaves costprice unchanged.
     */
    public void setCostprice(String costprice) {
        try {
            this.costprice = Float.parseFloat(costprice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parse rule: bad input leaves margin unchanged.
     */
    public void setMargin(String margin) {
        try {
            this.margin = Float.parseFloat(margin);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the setters, parses with no catch: a non-numeric or null price string throws
     * NumberFormatException or NullPointerException out of the constructor. Ids, barcode and flags
     * keep their defaults.
     */
    public Variation(String name, float tax, String salesprice, String costprice, String margin, float retailPrice, float profit) {
        this.name = name;
        this.salesprice = Float.parseFloat(salesprice);
        this.costprice = Float.parseFloat(costprice);
        this.margin = Float.parseFloat(margin);
        this.tax = tax;
        this.retailprice = retailPrice;
        this.profit = profit;
    }
}
