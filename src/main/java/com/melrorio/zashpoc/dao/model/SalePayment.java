/*
 * Holds one payment applied to a sale, mapped to JSON by Gson and passed between Android
 * components as a Parcelable. The constants give the integer codes stored in paymentTypeId and
 * cardTypeId. Each constructor fills a different subset of fields, and any field it skips keeps
 * the Java default of 0 or null.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SalePayment implements Parcelable {

    /**
     * Payment type codes for paymentTypeId. The values are not contiguous, so code must compare
     * against these constants rather than assume a range.
     */
    public static final int PAYMENT_CASH = 1;
    public static final int PAYMENT_CARD = 2;
    public static final int PAYMENT_OTHER = 4;
    public static final int PAYMENT_CREDIT = 7;

    /**
     * Card type codes for cardTypeId.
     */
    public static final int CARD_TYPE_SUMUP = 1;
    public static final int CARD_TYPE_PAX = 2;
    public static final int CARD_TYPE_AXEPT = 3;

    @Expose
    @SerializedName("invoicePaymentID")
    public int invoicePaymentID;

    @Expose
    @SerializedName("paymentMethodId")
    public int paymentMethodId;

    @Expose
    @SerializedName("paymentTypeId")
    public int paymentTypeId;

    @Expose
    @SerializedName("amount")
    public float amount;

    @Expose
    @SerializedName("note")
    public String note;

    @Expose
    @SerializedName("guid")
    public String guid;

    @Expose
    @SerializedName("cardTypeId")
    public int cardTypeId;

    @Expose
    @SerializedName("transactionCode")
    public String transactionCode;

    @Expose
    @SerializedName("transactionInfo")
    public String transactionInfo;


    public SalePayment() {

    }

    /**
     * Used when a payment method id is already known; cardTypeId, guid and the transaction fields
     * stay at their defaults.
     */
    public SalePayment(int paymentMethodId, int paymentTypeId, float amount, String note) {
        this.paymentMethodId = paymentMethodId;
        this.paymentTypeId = paymentTypeId;
        this.amount = amount;
        this.note = note;
    }

    /**
     * Sets paymentMethodId to 0 explicitly; note stays null.
     */
    public SalePayment(int paymentTypeId, float amount) {
        this.paymentMethodId = 0;
        this.paymentTypeId = paymentTypeId;
        this.amount = amount;
    }
    /**
     * Card form: carries guid, card type and the terminal's transaction code and info.
     * paymentMethodId is 0 and note stays null.
     */
    public SalePayment(String guid,int paymentTypeId,int cardTypeId, float amount,String transactionCode,String transactionInfo) {
        this.guid =guid;
        this.paymentMethodId = 0;
        this.paymentTypeId = paymentTypeId;
        this.cardTypeId=cardTypeId;
        this.amount = amount;
        this.transactionCode =transactionCode;
        this.transactionInfo =transactionInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three ints, a float, then three
     * strings. The two methods must change together, or values land in the wrong fields.
     */
    protected SalePayment(Parcel in) {
        invoicePaymentID = in.readInt();
        paymentMethodId = in.readInt();
        paymentTypeId = in.readInt();
        amount = in.readFloat();
        note = in.readString();
        transactionCode = in.readString();
        transactionInfo = in.readString();
    }

    public static final Creator<SalePayment> CREATOR = new Creator<SalePayment>() {
        @Override
        public SalePayment createFromParcel(Parcel in) {
            return new SalePayment(in);
        }

        @Override
        public SalePayment[] newArray(int size) {
            return new SalePayment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(invoicePaymentID);
        dest.writeInt(paymentMethodId);
        dest.writeInt(paymentTypeId);
        dest.writeFloat(amount);
        dest.writeString(note);
        dest.writeString(transactionCode);
        dest.writeString(transactionInfo);
    }
}
