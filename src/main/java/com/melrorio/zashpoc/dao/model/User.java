/*
 * Holds the logged-in user as returned by the server, including the session token and the
 * subscription plan. USER_ID holds the JSON key used for userid, so code that looks up that key by
 * string can use the constant.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    public static final String USER_ID = "userid";

    @Expose
    @SerializedName("roleid")
    public int roleid;
    @Expose
    @SerializedName("userid")
    public int userid;
    @Expose
    @SerializedName("userdeviceid")
    public int userdeviceid;
    @Expose
    @SerializedName("isexternalaccess")
    public boolean isexternalaccess;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("surname")
    public String surname;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("phonenumber")
    public String phonenumber;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("imageurl")
    public String imageurl;
    /**
     * Stays null when the JSON has no token key.
     */
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("isfirstlogin")
    public boolean isfirstlogin;
    @Expose
    @SerializedName("plan")
    public Plan plan;
}
