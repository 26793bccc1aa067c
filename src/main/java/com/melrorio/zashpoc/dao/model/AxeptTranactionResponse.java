/*
 * Carries the result of a card transaction, filled by Gson from JSON and passed between Android
 * components as a Parcelable. Gson sets the public fields from the keys in their annotations.
 * writeToParcel flattens the fields into a Parcel, and the protected constructor, reached through
 * CREATOR, reads them back. The two sides share nothing but their call order, so each field must
 * be read at the same position and with the same type it was written.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AxeptTranactionResponse implements Parcelable, Cloneable {

    @SerializedName("TransResponse")
    @Expose
    public boolean TransResponse;
    @SerializedName("IsSuccess")
    @Expose
    public boolean IsSuccess;
    @SerializedName("Tid")
    @Expose
    public String Tid;
    @SerializedName("Mid")
    @Expose
    public String Mid;
    @SerializedName("TransactionType")
    @Expose
    public String TransactionType;
    @SerializedName("UTI")
    @Expose
    public String UTI;
    /**
     * Boxed Long, so an absent amount stays null, whereas Tip and Cashback are primitive longs
     * that default to 0.
     */
    @SerializedName("Amount")
    @Expose
    public Long Amount;
    @SerializedName("MsgStatus")
    @Expose
    public String MsgStatus;
    @SerializedName("Approved")
    @Expose
    public boolean Approved;
    @SerializedName("Tip")
    @Expose
    public long Tip;
    @SerializedName("Cashback")
    @Expose
    public long Cashback;
    @SerializedName("Cancelled")
    @Expose
    public boolean Cancelled;
    @SerializedName("LastStatus")
    @Expose
    public String LastStatus;
    @SerializedName("SigRequired")
    @Expose
    public boolean SigRequired;
    @SerializedName("PINVerified")
    @Expose
    public boolean PINVerified;
    @SerializedName("AuthMode")
    @Expose
    public String AuthMode;
    @SerializedName("Currency")
    @Expose
    public String Currency;
    @SerializedName("Version")
    @Expose
    public String Version;
    @SerializedName("Reference")
    @Expose
    public String Reference;
    @SerializedName("FlightReference")
    @Expose
    public String FlightReference;
    /**
     * ReceiptNumber, Stan and PSN are primitive ints, so a missing JSON value arrives as 0 rather
     * than null.
     */
    @SerializedName("ReceiptNumber")
    @Expose
    public int ReceiptNumber;
    @SerializedName("RRN")
    @Expose
    public String RRN;
    @SerializedName("ResponseCode")
    @Expose
    public String ResponseCode;
    @SerializedName("Stan")
    @Expose
    public int Stan;
    @SerializedName("MerchantTokenId")
    @Expose
    public String MerchantTokenId;
    @SerializedName("CardType")
    @Expose
    public String CardType;
    @SerializedName("AuthCode")
    @Expose
    public String AuthCode;
    @SerializedName("AID")
    @Expose
    public String AID;
    @SerializedName("TSI")
    @Expose
    public String TSI;
    @SerializedName("TVR")
    @Expose
    public String TVR;
    @SerializedName("Cryptogram")
    @Expose
    public String Cryptogram;
    @SerializedName("CryptogramType")
    @Expose
    public String CryptogramType;
    @SerializedName("PAN")
    @Expose
    public String PAN;
    @SerializedName("ExpiryDate")
    @Expose
    public String ExpiryDate;
    @SerializedName("StartDate")
    @Expose
    public String StartDate;
    @SerializedName("Scheme")
    @Expose
    public String Scheme;
    @SerializedName("PSN")
    @Expose
    public int PSN;

    @SerializedName("CardHolder")
    @Expose
    public String CardHolder;


    /**
     * Every field keeps its Java default until Gson or a caller sets it.
     */
    public AxeptTranactionResponse() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and one out-of-place read would
     * shift every later value into the wrong field or type. Each boolean comes back from a single
     * byte, and any non-zero byte means true.
     */
    protected AxeptTranactionResponse(Parcel in) {

        TransResponse = in.readByte() != 0;
        IsSuccess = in.readByte() != 0;
        Tid = in.readString();
        Mid = in.readString();
        TransactionType = in.readString();
        UTI = in.readString();
        // Amount travels as a value, so a null Amount reads back as null.
        Amount = (Long) in.readValue(Long.class.getClassLoader());
        MsgStatus = in.readString();
        Approved = in.readByte() != 0;
        Tip = in.readLong();
        Cashback = in.readLong();
        Cancelled = in.readByte() != 0;
        LastStatus = in.readString();
        SigRequired = in.readByte() != 0;
        PINVerified = in.readByte() != 0;
        AuthMode = in.readString();
        Currency = in.readString();
        Version = in.readString();
        Reference = in.readString();
        FlightReference = in.readString();
        // Currency has a second slot here, matching the second write in writeToParcel, so this
        // read keeps the stream aligned and sets Currency to the same value again.
        Currency = in.readString();
        ReceiptNumber = in.readInt();
        RRN = in.readString();
        ResponseCode = in.readString();
        Stan = in.readInt();
        MerchantTokenId = in.readString();
        CardType = in.readString();
        AuthCode = in.readString();
        AID = in.readString();
        TSI = in.readString();
        TVR = in.readString();
        Cryptogram = in.readString();
        CryptogramType = in.readString();
        PAN = in.readString();
        ExpiryDate = in.readString();
        StartDate = in.readString();
        Scheme = in.readString();
        PSN = in.readInt();
        CardHolder = in.readString();

    }

    /**
     * Writes each field in a fixed order that the Parcel constructor mirrors. Text goes through
     * writeString, which accepts null, so null strings survive the round trip. The flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is packed into one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (TransResponse ? 1 : 0));
        dest.writeByte((byte) (IsSuccess ? 1 : 0));
        dest.writeString(Tid);
        dest.writeString(Mid);
        dest.writeString(TransactionType);
        dest.writeString(UTI);
        // writeValue keeps a null Amount null.
        dest.writeValue(Amount);
        dest.writeString(MsgStatus);
        dest.writeByte((byte) (Approved ? 1 : 0));
        dest.writeLong(Tip);
        dest.writeLong(Cashback);
        dest.writeByte((byte) (Cancelled ? 1 : 0));
        dest.writeString(LastStatus);
        dest.writeByte((byte) (SigRequired ? 1 : 0));
        dest.writeByte((byte) (PINVerified ? 1 : 0));
        dest.writeString(AuthMode);
        dest.writeString(Currency);
        dest.writeString(Version);
        dest.writeString(Reference);
        dest.writeString(FlightReference);
        // Second write of Currency, matched by the second read in the constructor. Changing only
        // one side would misalign ReceiptNumber and every field after it.
        dest.writeString(Currency);

        dest.writeInt(ReceiptNumber);
        dest.writeString(RRN);
        dest.writeString(ResponseCode);
        dest.writeInt(Stan);
        dest.writeString(MerchantTokenId);
        dest.writeString(CardType);
        dest.writeString(AuthCode);
        dest.writeString(AID);
        dest.writeString(TSI);
        dest.writeString(TVR);
        dest.writeString(Cryptogram);
        dest.writeString(CryptogramType);
        dest.writeString(PAN);
        dest.writeString(ExpiryDate);
        dest.writeString(StartDate);
        dest.writeString(Scheme);
        dest.writeInt(PSN);
        dest.writeString(CardHolder);

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to allocate arrays of them.
     * createFromParcel just hands the Parcel to the protected constructor.
     */
    public static final Creator<AxeptTranactionResponse> CREATOR = new Creator<AxeptTranactionResponse>() {
        @Override
        public AxeptTranactionResponse createFromParcel(Parcel in) {
            return new AxeptTranactionResponse(in);
        }

        @Override
        public AxeptTranactionResponse[] newArray(int size) {
            return new AxeptTranactionResponse[size];
        }
    };
}
