/*
 * A cash register and its current or last shift, read from JSON through Gson and passed between
 * Android components as a Parcelable. It holds open and close details (who, when, note, balance),
 * the shift duration split into hours, minutes and seconds, and a list of RegisterSummary rows.
 * writeToParcel and the Parcel constructor must list fields in the same order with the same types,
 * and each summary row goes through RegisterSummary's own CREATOR. toString returns the title.
 */
package com.melrorio.zashpoc.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Register implements Parcelable {

    public static int STATUS_CLOSE = 1;
    public static int STATUS_OPEN = 2;

    @Expose
    @SerializedName("isRegisterEnabled")
    public boolean isRegisterEnabled;

    @Expose
    @SerializedName("closeBy")
    public String closeBy;

    @Expose
    @SerializedName("openBy")
    public String openBy;

    @Expose
    @SerializedName("isCurrentRegister")
    public boolean isCurrentRegister;

    @Expose
    @SerializedName("registerID")
    public int registerID;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("salesPrefix")
    public String salesPrefix;

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("statusTitle")
    public String statusTitle;

    @Expose
    @SerializedName("isActive")
    public boolean isActive;

    @Expose
    @SerializedName("cashCount")
    public float cashCount;

    @Expose
    @SerializedName("userDeviceId")
    public int userDeviceId;

    @Expose
    @SerializedName("shiftId")
    public int shiftId;

    @Expose
    @SerializedName("openDate")
    public String openDate;

    @Expose
    @SerializedName("openNote")
    public String openNote;

    /**
     * openBalance and closeBalance are ints while cashCount is a float; Gson rejects a fractional
     * JSON value such as 10.5 for these int fields.
     */
    @Expose
    @SerializedName("openBalance")
    public int openBalance;

    @Expose
    @SerializedName("openUserId")
    public int openUserId;

    @Expose
    @SerializedName("closeDate")
    public String closeDate;

    @Expose
    @SerializedName("closeNote")
    public String closeNote;

    @Expose
    @SerializedName("closeBalance")
    public int closeBalance;

    @Expose
    @SerializedName("closeUserId")
    public int closeUserId;

    @Expose
    @SerializedName("duration")
    public String duration;

    /**
     * Hours, minutes and seconds arrive as separate JSON fields, for example 1, 5 and 30; nothing
     * here derives them from duration or from the dates.
     */
    @Expose
    @SerializedName("duration_Hours")
    public int durationHours;

    @Expose
    @SerializedName("duration_Mins")
    public int durationMins;

    @Expose
    @SerializedName("duration_Secs")
    public int durationSecs;

    @Expose
    @SerializedName("openDateStr")
    public String openDateStr;

    @Expose
    @SerializedName("closeDateStr")
    public String closeDateStr;

    /**
     * Stays null when the JSON key is missing, so check it before iterating.
     */
    @Expose
    @SerializedName("registerSummary")
    public List<RegisterSummary> registerSummary = null;


    public Register() {
    }


    /**
     * Reads in the order writeToParcel writes. Booleans come back from single bytes, and any
     * nonzero byte counts as true.
     */
    protected Register(Parcel in) {
        isRegisterEnabled = in.readByte() != 0;
        closeBy = in.readString();
        openBy = in.readString();
        isCurrentRegister = in.readByte() != 0;
        registerID = in.readInt();
        title = in.readString();
        salesPrefix = in.readString();
        status = in.readInt();
        statusTitle = in.readString();
        isActive = in.readByte() != 0;
        cashCount = in.readFloat();
        userDeviceId = in.readInt();
        shiftId = in.readInt();
        openDate = in.readString();
        openNote = in.readString();
        openBalance = in.readInt();
        openUserId = in.readInt();
        closeDate = in.readString();
        closeNote = in.readString();
        closeBalance = in.readInt();
        closeUserId = in.readInt();
        duration = in.readString();
        durationHours = in.readInt();
        durationMins = in.readInt();
        durationSecs = in.readInt();
        openDateStr = in.readString();
        closeDateStr = in.readString();
        // Builds each RegisterSummary through its CREATOR; a count of -1, written for a null list,
        // gives null back.
        registerSummary = in.createTypedArrayList(RegisterSummary.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isRegisterEnabled ? 1 : 0));
        dest.writeString(closeBy);
        dest.writeString(openBy);
        dest.writeByte((byte) (isCurrentRegister ? 1 : 0));
        dest.writeInt(registerID);
        dest.writeString(title);
        dest.writeString(salesPrefix);
        dest.writeInt(status);
        dest.writeString(statusTitle);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeFloat(cashCount);
        dest.writeInt(userDeviceId);
        dest.writeInt(shiftId);
        dest.writeString(openDate);
        dest.writeString(openNote);
        dest.writeInt(openBalance);
        dest.writeInt(openUserId);
        dest.writeString(closeDate);
        dest.writeString(closeNote);
        dest.writeInt(closeBalance);
        dest.writeInt(closeUserId);
        dest.writeString(duration);
        dest.writeInt(durationHours);
        dest.writeInt(durationMins);
        dest.writeInt(durationSecs);
        dest.writeString(openDateStr);
        dest.writeString(closeDateStr);
        // Writes the count, then each RegisterSummary through its writeToParcel; a null list
        // becomes -1.
        dest.writeTypedList(registerSummary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to recreate Registers from a Parcel.
     */
    public static final Creator<Register> CREATOR = new Creator<Register>() {
        @Override
        public Register createFromParcel(Parcel in) {
            return new Register(in);
        }

        @Override
        public Register[] newArray(int size) {
            return new Register[size];
        }
    };

    @Override
    public String toString() {
        return title;
    }
}
