/*
 * Represents a product category with display settings and its list of items, parsed from JSON by
 * Gson and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the same fields in the same order, with items sent as a typed list of Item.
 * Equality and hashing rest only on categoryID, so collections treat two categories with the same
 * ID as one. copy makes a new category with the scalar fields but no items.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category implements Parcelable {


    /**
     * Same text as the JSON key of categoryID.
     */
    public static final String CATEGORY_ID = "categoryID";
    @SerializedName("categoryID")
    @Expose
    public int categoryID;
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("kitchenID")
    @Expose
    public int kitchenId;
    @SerializedName("tax")
    @Expose
    public float tax;
    @SerializedName("categoryiconid")
    @Expose
    public int categoryIconId;

    @SerializedName("categorycolorid")
    @Expose
    public int categoryColorId;
    @SerializedName("imageURL")
    @Expose
    public String imageURL;
    @SerializedName("categorycolorhex")
    @Expose
    public String categoryColorHex;
    @SerializedName("displayOrder")
    @Expose
    public int displayOrder;
    @SerializedName("items")
    @Expose
    public List<Item> items = null;

    public Category() {
    }

    public Category(int categoryID, String name) {
        this.categoryID = categoryID;
        this.name = name;
    }

    /**
     * Reads in the order writeToParcel writes. createTypedArrayList rebuilds each Item through
     * Item.CREATOR and returns null when a null list was written.
     */
    protected Category(Parcel in) {
        categoryID = in.readInt();
        code = in.readInt();
        name = in.readString();
        kitchenId = in.readInt();
        tax = in.readFloat();
        categoryIconId = in.readInt();
        categoryColorId = in.readInt();
        imageURL = in.readString();
        categoryColorHex = in.readString();
        displayOrder = in.readInt();
        items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryID);
        dest.writeInt(code);
        dest.writeString(name);
        dest.writeInt(kitchenId);
        dest.writeFloat(tax);
        dest.writeInt(categoryIconId);
        dest.writeInt(categoryColorId);
        dest.writeString(imageURL);
        dest.writeString(categoryColorHex);
        dest.writeInt(displayOrder);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two categories are equal when their IDs match, whatever their names or items: two categories
     * with ID 7 but different names compare equal. Null and non-Category objects fall to
     * Object.equals, which compares identity, so they are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Category) {
            Category category = (Category) obj;
            return this.categoryID == category.categoryID;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return categoryID;
    }

    /**
     * Copies every scalar field into a fresh Category. items stays null, so the copy carries no
     * item list and shares nothing mutable with the original.
     */
    public Category copy() {
        Category cat = new Category();
        cat.categoryID = this.categoryID;
        cat.name = this.name;
        cat.tax = this.tax;
        cat.kitchenId = this.kitchenId;
        cat.imageURL = this.imageURL;
        cat.displayOrder = this.displayOrder;
        cat.code = this.code;
        cat.categoryColorId = this.categoryColorId;
        cat.categoryIconId = this.categoryIconId;
        cat.categoryColorHex = this.categoryColorHex;
        return cat;
    }


}
