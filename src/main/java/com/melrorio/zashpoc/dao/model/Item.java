/*
 * A point-of-sale catalogue item. Gson fills it from JSON through the @SerializedName keys, and
 * Android passes it between components as a Parcelable. The constructors build it for different
 * callers: a full catalogue entry with prices given as strings, a name-and-price entry, a
 * tax-and-price entry, and custom items with itemid 0 and isCustomItem set to CUSTOM_ITEM.
 * writeToParcel and the Parcel constructor must keep the same field order and types, because a
 * Parcel holds values without names. CREATOR is how Android reaches the Parcel constructor.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Items that are listed on POS
 * This item contains all the necessary information related to that item.
 */
public class Item implements Parcelable {

    /**
     * JSON key for itemid, held as a constant so the annotation below and other code name the key
     * with the same string.
     */
    public static final String ITEM_ID = "itemid";
    /**
     * Value given to isCustomItem by the custom-item constructors; the other constructors leave it
     * 0.
     */
    public static final int CUSTOM_ITEM = 1;

    @Expose
    @SerializedName(ITEM_ID)
    public int itemid;

    @Expose
    @SerializedName("categoryid")
    public int categoryid;

    @Expose
    @SerializedName("unit")
    public int unit;

    @Expose
    @SerializedName("unitamount")
    public String unitamount;

    @Expose
    @SerializedName("displayorder")
    public int displayorder;
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("detaildescription")
    public String detailDescription;

    @Expose
    @SerializedName("detailimageurl")
    public String detailImageUrl;

    @Expose
    @SerializedName("tax")
    public float tax;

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
    @SerializedName("barcode")
    public String barcode;

    @Expose
    @SerializedName("retailprice")
    public float retailprice;

    @Expose
    @SerializedName("profit")
    public float profit;

    @Expose
    @SerializedName("categoryName")
    public String categoryName;

    @Expose
    @SerializedName("imageurl")
    public String imageurl;

    @Expose
    @SerializedName("hasvariations")
    public boolean hasvariations;

    @Expose
    @SerializedName("addvariableprice")
    public boolean addvariableprice;

    @Expose
    @SerializedName("createdBy")
    public int createdBy;

    @Expose
    @SerializedName("createdDate")
    public String createdDate;

    @Expose
    @SerializedName("modifiedBy")
    public int modifiedBy;

    @Expose
    @SerializedName("modifiedDate")
    public String modifiedDate;

    /**
     * Starts as an empty list, which stays when the JSON has no such key. Gson replaces it with
     * null when the JSON holds null for this key, and a null list comes back from the Parcel as
     * null.
     */
    @Expose
    @SerializedName("variations")
    public List<Variation> variations = new ArrayList<>();

    @SerializedName("isCustomItem ")
    public int isCustomItem = 0;

    @Expose
    @SerializedName("requestedBy")
    public int requestedBy;

    @Expose
    @SerializedName("note")
    public String note;

    public Variation variation = null;

    public Item() {
    }

    /**
     * salesprice, costprice and margin arrive as strings and are parsed, so "12.50" becomes 12.5f.
     * A non-numeric string throws NumberFormatException and a null one throws
     * NullPointerException, so no Item is returned.
     */
    public Item(int itemid, int categoryid, String name, String description, String detailDescription, String detailImageUrl,
                String barcode, int unit, String unitamount, float tax, String salesprice, String costprice, String margin,
                float retailprice, float profit) {
        this.itemid = itemid;
        this.categoryid = categoryid;
        if (unit > 0) { // if No unit found, dont override default value.
            this.unit = unit;
        }
        this.unitamount = unitamount;
        this.name = name;
        this.description = description;
        this.detailDescription = detailDescription;

        this.detailImageUrl = detailImageUrl;
        this.tax = tax;
        this.salesprice = Float.parseFloat(salesprice);
        this.costprice = Float.parseFloat(costprice);
        this.margin = Float.parseFloat(margin);
        this.barcode = barcode;
        this.retailprice = retailprice;
        this.profit = profit;
    }

    /**
     * Every other field keeps its Java default (0, false, null), except variations, which is an
     * empty list.
     */
    public Item(String name, float retailprice) {
        this.name = name;
        this.retailprice = retailprice;
    }


    /**
     * Stays a catalogue item: itemid keeps its default 0 and isCustomItem is 0.
     */
    public Item(String name, float tax, float salesprice) {
        this.name = name;
        this.salesprice = salesprice;
        this.tax = tax;
        isCustomItem = 0;
    }

    /**
     * Custom item built from a category, name, tax and price, with isCustomItem set to CUSTOM_ITEM
     * (1).
     */
    public Item(int categoryid, String name, float tax, float salesprice) {
        this.itemid = 0; //Custom item
        this.name = name;
        this.categoryid = categoryid;
        this.salesprice = salesprice;
        this.tax = tax;
        this.isCustomItem = CUSTOM_ITEM;
    }

    /**
     * Same custom item as above plus categoryName; the price passed as retailPrice is stored in
     * salesprice, and retailprice stays 0.
     */
    public Item(int categoryid, String name, float tax, float retailPrice,String categoryName) {
        this.itemid = 0; //Custom item
        this.name = name;
        this.categoryid = categoryid;
        this.salesprice = retailPrice;
        this.tax = tax;
        this.isCustomItem = CUSTOM_ITEM;
        this.categoryName = categoryName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reading one field early or late
     * shifts every later value; swapping two float reads, for example, silently swaps two prices.
     */
    protected Item(Parcel in) {
        isCustomItem = 0;
        itemid = in.readInt();
        categoryid = in.readInt();
        unit = in.readInt();
        unitamount = in.readString();
        displayorder = in.readInt();
        name = in.readString();
        description = in.readString();
        detailDescription = in.readString();
        detailImageUrl = in.readString();
        retailprice = in.readFloat();
        profit = in.readFloat();
        salesprice = in.readFloat();
        costprice = in.readFloat();
        margin = in.readFloat();
        barcode = in.readString();
        tax = in.readFloat();
        imageurl = in.readString();
        hasvariations = in.readByte() != 0;
        addvariableprice = in.readByte() != 0;
        createdBy = in.readInt();
        createdDate = in.readString();
        modifiedBy = in.readInt();
        modifiedDate = in.readString();
        // Reads the count written by writeTypedList and builds each Variation with its CREATOR; a
        // count of -1 gives a null list.
        variations = in.createTypedArrayList(Variation.CREATOR);
        isCustomItem = in.readInt();
        requestedBy = in.readInt();
        categoryName = in.readString();
        note = in.readString();
        // Reads the class name that writeParcelable stored and loads it with Variation's class
        // loader; a null written there comes back as null.
        variation = in.readParcelable(Variation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemid);
        dest.writeInt(categoryid);
        dest.writeInt(unit);
        dest.writeString(unitamount);
        dest.writeInt(displayorder);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(detailDescription);
        dest.writeString(detailImageUrl);
        dest.writeFloat(retailprice);
        dest.writeFloat(profit);
        dest.writeFloat(salesprice);
        dest.writeFloat(costprice);
        dest.writeFloat(margin);
        dest.writeString(barcode);
        dest.writeFloat(tax);
        dest.writeString(imageurl);
        dest.writeByte((byte) (hasvariations ? 1 : 0));
        dest.writeByte((byte) (addvariableprice ? 1 : 0));
        dest.writeInt(createdBy);
        dest.writeString(createdDate);
        dest.writeInt(modifiedBy);
        dest.writeString(modifiedDate);
        // Writes the element count, then each Variation; a null list is written as -1.
        dest.writeTypedList(variations);
        dest.writeInt(isCustomItem);
        dest.writeInt(requestedBy);
        dest.writeString(categoryName);
        dest.writeString(note);
        dest.writeParcelable(variation, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this field by name to rebuild Items from a Parcel and to create arrays of
     * them.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
