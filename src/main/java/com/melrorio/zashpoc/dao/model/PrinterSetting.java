/*
 * Receipt layout options read from and written to JSON by Gson: whether to print the header,
 * footer, logo and tax section, the header and footer text, and requestedby. It is Serializable
 * because Printer holds one and is serialized with it.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrinterSetting implements Serializable {

    @Expose
    @SerializedName("showheader")
    public boolean showheader;

    @Expose
    @SerializedName("showfooter")
    public boolean showfooter;

    @Expose
    @SerializedName("header")
    public String header;

    @Expose
    @SerializedName("footer")
    public String footer;

    @Expose
    @SerializedName("showlogo")
    public boolean showlogo;

    @Expose
    @SerializedName("showtaxsection")
    public boolean showtaxsection;

    @Expose
    @SerializedName("requestedby")
    public int requestedby;

    public PrinterSetting(){}

    /**
     * The argument order differs from the field order: the four flags come first, then the header
     * and footer strings.
     */
    public PrinterSetting(boolean showheader, boolean showfooter, boolean showlogo, boolean showtaxsection, String header,
                          String footer, int requestedby) {
        this.showheader = showheader;
        this.showfooter = showfooter;
        this.showlogo = showlogo;
        this.showtaxsection = showtaxsection;
        this.header = header;
        this.footer = footer;
        this.requestedby = requestedby;
    }
}
