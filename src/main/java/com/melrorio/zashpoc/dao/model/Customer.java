/*
 * Holds a customer account's contact details, credit balance, group and creation data, mapped to
 * JSON keys by Gson. It implements Serializable, so it can be written with Java serialization. The
 * no-argument constructor turns most text fields into empty strings, while the full constructor
 * stores each argument as given, nulls included.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Customer implements Serializable {

    @SerializedName("accountid")
    @Expose
    public int accountid;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("surname")
    @Expose
    public String surname;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("creditbalance")
    @Expose
    public float creditbalance;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("company")
    @Expose
    public String company;
    @SerializedName("gender")
    @Expose
    public int gender;
    @SerializedName("gendername")
    @Expose
    public String gendername;
    @SerializedName("imageurl")
    @Expose
    public String imageurl;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("website")
    @Expose
    public String website;
    @SerializedName("customergroupid")
    @Expose
    public int customergroupid;
    @SerializedName("customergroup")
    @Expose
    public String customergroup;
    @SerializedName("note")
    @Expose
    public String note;
    @SerializedName("createdby")
    @Expose
    public int createdby;
    @SerializedName("createdbyname")
    @Expose
    public String createdbyname;
    @SerializedName("createddate")
    @Expose
    public String createddate;
    /**
     * Neither constructor sets requestedBy or birthDate, so they stay 0 and null until Gson or a
     * caller assigns them.
     */
    @SerializedName("requestedBy")
    @Expose
    public int requestedBy;

    @SerializedName("birthdate")
    @Expose
    public String birthDate;
    /**
     * Sets most text fields to empty strings, so a fresh object reads back "" rather than null.
     * birthDate is left null, and every number starts at 0.
     */
    public Customer() {
        name = "";
        surname = "";
        email = "";
        phone = "";
        country = "";
        company = "";
        gendername = "";
        imageurl = "";
        address = "";
        website = "";
        customergroup = "";
        note = "";
        createddate = "";
        createdbyname = "";
    }

    /**
     * Copies all nineteen arguments into their fields. The parameter order does not follow the
     * field order, because createddate and createdbyname come before createdby at the end, so
     * positional callers must follow this signature.
     */
    public Customer(int accountid, String name, String surname, String email, String phone, float creditbalance, String country, String company, int gender, String gendername, String imageurl, String address, String website, int customergroupid, String customergroup, String note, String createddate, String createdbyname,int createdby) {
        this.accountid = accountid;
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.phone = phone;
        this.creditbalance = creditbalance;
        this.country = country;
        this.company = company;
        this.gender = gender;
        this.gendername = gendername;
        this.imageurl = imageurl;
        this.address = address;
        this.website = website;
        this.customergroupid = customergroupid;
        this.customergroup = customergroup;
        this.note = note;
        this.createddate = createddate;
        this.createdbyname = createdbyname;
        this.createdby=createdby;
    }

}
