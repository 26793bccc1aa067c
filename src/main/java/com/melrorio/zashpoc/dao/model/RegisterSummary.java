/*
 * One row of a register shift summary, holding shift and payment type, the total, toPost and
 * difference amounts, and counts. Gson reads it from JSON, and Android parcels it, including
 * inside Register.registerSummary. The Parcel constructor and writeToParcel must keep the same
 * order: two ints, a string, three floats, then three ints.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterSummary implements Parcelable {

    @Expose
    @SerializedName("shiftId")
    public int shiftId;

    @Expose
    @SerializedName("paymentTypeId")
    public int paymentTypeId;

    @Expose
    @SerializedName("paymentType")
    public String paymentType;

    @Expose
    @SerializedName("total")
    public float total;

    @Expose
    @SerializedName("toPost")
    public float toPost;

    @Expose
    @SerializedName("difference")
    public float difference;

    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("salesCount")
    public int salesCount;

    @Expose
    @SerializedName("type")
    public int type;


    public RegisterSummary() {
    }

    /**
     * Takes the three amounts as ints and widens them to float, so 1500 becomes 1500.0f. Ints
     * beyond 16,777,216 in magnitude may round to the nearest float the type can hold.
     */
    public RegisterSummary(int shiftId, int paymentTypeId, String paymentType, int totalValue, int toPostValue,
                           int differenceValue, int count, int salesCount, int type) {
        this.shiftId = shiftId;
        this.paymentTypeId = paymentTypeId;
        this.paymentType = paymentType;
        this.total = totalValue;
        this.toPost = toPostValue;
        this.difference = differenceValue;
        this.count = count;
        this.salesCount = salesCount;
        this.type = type;
    }


    /**
     * Reads in the same order writeToParcel writes; changing either side alone shifts every later
     * value.
     */
    protected RegisterSummary(Parcel in) {
        shiftId = in.readInt();
        paymentTypeId = in.readInt();
        paymentType = in.readString();
        total = in.readFloat();
        toPost = in.readFloat();
        difference = in.readFloat();
        count = in.readInt();
        salesCount = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shiftId);
        dest.writeInt(paymentTypeId);
        dest.writeString(paymentType);
        dest.writeFloat(total);
        dest.writeFloat(toPost);
        dest.writeFloat(difference);
        dest.writeInt(count);
        dest.writeInt(salesCount);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Register uses this CREATOR to rebuild each summary in its list.
     */
    public static final Creator<RegisterSummary> CREATOR = new Creator<RegisterSummary>() {
        @Override
        public RegisterSummary createFromParcel(Parcel in) {
            return new RegisterSummary(in);
        }

        @Override
        public RegisterSummary[] newArray(int size) {
            return new RegisterSummary[size];
        }
    };
}
