/*
 * Holds a company's profile, store type and currency as Gson fills them from lowercase JSON keys.
 * The nested currency object becomes a Currency, while currencyid holds an ID on its own.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Company {


    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("businessname")
    @Expose
    public String businessname;
    @SerializedName("taxid")
    @Expose
    public String taxid;
    @SerializedName("companyid")
    @Expose
    public int companyid;
    @SerializedName("orgbusinesscontact")
    @Expose
    public String orgbusinesscontact;
    @SerializedName("orgnumber")
    @Expose
    public String orgnumber;
    @SerializedName("logourl")
    @Expose
    public String logourl;
    @SerializedName("siteurl")
    @Expose
    public String siteurl;
    @SerializedName("address")
    @Expose
    public String address;
    /**
     * Nothing here keeps currencyid in step with currency.currencyid, because Gson sets each from
     * its own key.
     */
    @SerializedName("currencyid")
    @Expose
    public int currencyid;
    @SerializedName("storetypeid")
    @Expose
    public int storetypeid;
    @SerializedName("storetype")
    @Expose
    public String storetype;
    @SerializedName("isresturanttype")
    @Expose
    public boolean isresturanttype;
    @SerializedName("currency")
    @Expose
    public Currency currency;

    @SerializedName("orderappenabled")
    @Expose
    public boolean orderappenabled;
}
