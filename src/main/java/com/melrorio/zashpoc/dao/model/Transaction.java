/*
 * One point in a transaction series. It has day, month, year and hour parts, a date string and a
 * display date string, plus the count and total for that point. Every field maps one to one to its
 * JSON key.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {
    @Expose
    @SerializedName("day")
    public int day;

    @Expose
    @SerializedName("month")
    public int month;

    @Expose
    @SerializedName("year")
    public int year;

    @Expose
    @SerializedName("hour")
    public int hour;
    @Expose
    @SerializedName("date")
    public String date;

    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("total")
    public int total;

    @Expose
    @SerializedName("dateStr")
    public String dateStr;
}
