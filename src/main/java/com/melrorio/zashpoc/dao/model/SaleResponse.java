/*
 * Holds the server's reply to a sale: invoice id, number, reference and creation time. It can be
 * parcelled between Android components. It nests another SaleResponse under parkSplitSalePayload,
 * so parcelling recurses through that chain until the field is null.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaleResponse implements Parcelable {

    @Expose
    @SerializedName("invoiceId")
    public int invoiceId;

    @Expose
    @SerializedName("invoiceNumber")
    public String invoiceNumber;

    @Expose
    @SerializedName("invoiceRefNumber")
    public String invoiceRefNumber;

    /**
     * The JSON key createdAt maps to createdDate, and the value stays a raw string.
     */
    @Expose
    @SerializedName("createdAt")
    public String createdDate;

    @Expose
    @SerializedName("parkSplitSalePayload")
    public SaleResponse parkSplitSalePayload;

    protected SaleResponse(Parcel in) {
        invoiceId = in.readInt();
        invoiceNumber = in.readString();
        invoiceRefNumber = in.readString();
        createdDate = in.readString();
        // readParcelable returns null when a null was written, which ends the recursion.
        parkSplitSalePayload = in.readParcelable(SaleResponse.class.getClassLoader());
    }

    public static final Creator<SaleResponse> CREATOR = new Creator<SaleResponse>() {
        @Override
        public SaleResponse createFromParcel(Parcel in) {
            return new SaleResponse(in);
        }

        @Override
        public SaleResponse[] newArray(int size) {
            return new SaleResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(invoiceId);
        dest.writeString(invoiceNumber);
        dest.writeString(invoiceRefNumber);
        dest.writeString(createdDate);
        // For a null payload, writeParcelable writes a null marker, so a response with no nested
        // payload still parcels.
        dest.writeParcelable(parkSplitSalePayload, flags);
    }
}
