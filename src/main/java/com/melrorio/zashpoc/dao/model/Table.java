/*
 * Models a dining table with seat capacity, floor, status and the invoice linked to it, read from
 * JSON. Serializable lets it travel in an Intent or Bundle. toString returns name, so lists that
 * print the object show the table name.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Table implements Serializable {


    @Expose
    @SerializedName("tableId")
    public int tableId;

    @Expose
    @SerializedName("displayOrder")
    public int displayOrder;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("capacity")
    public int capacity;

    @Expose
    @SerializedName("floor")
    public String floor;

    @Expose
    @SerializedName("invoiceId")
    public int invoiceId;

    @Expose
    @SerializedName("invoiceNo")
    public int invoiceNo;

    @Expose
    @SerializedName("status")
    public String status;


    /**
     * Sets only the id and the name; every other field keeps its default.
     */
    public Table(int tableId, String name) {
        this.tableId = tableId;
        this.name = name;
    }

    public Table() {
    }

    public String toString() {
        return name;
    }
}
