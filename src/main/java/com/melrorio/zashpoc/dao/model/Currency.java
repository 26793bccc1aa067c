/*
 * Describes a currency by ID, code, symbol and title, filled by Gson or built from values.
 * toString returns the title.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Currency {


    @SerializedName("currencyid")
    @Expose
    public int currencyid;
    @SerializedName("code")
    @Expose
    public String code;
    @SerializedName("symbol")
    @Expose
    public String symbol;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("contentcode")
    @Expose
    public String contentcode;
    @SerializedName("detail")
    @Expose
    public String detail;

    /**
     * id_ is a boxed Integer unboxed into the int currencyid, so passing null throws
     * NullPointerException.
     */
    public Currency(Integer id_, String code_, String symbol_, String title_, String contentcode_, String detail_) {
      this.currencyid=id_;
      this.code = code_;
      this.symbol = symbol_;
        this.title=title_;
        this.contentcode=contentcode_;
        this.detail=detail_;

    }

    /**
     * Leaves every field at its default, for Gson or for callers that set fields one by one.
     */
    public Currency() {

    }

    @Override
    public String toString() {
        return  title;
    }
}
