/*
 * Holds merchant details and login credentials that Gson fills from JSON, with each field taken
 * from the lowercase key named in its annotation.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AxeptDetails {

    @SerializedName("merchantid")
    @Expose
    public String merchantid;
    @SerializedName("islive")
    @Expose
    public Boolean islive;
    @SerializedName("businessaddress")
    @Expose
    public String businessaddress;
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("username")
    @Expose
    public String username;
    @SerializedName("businessname")
    @Expose
    public String businessname;
    @SerializedName("isgratuityenabled")
    @Expose
    public boolean isgratuityenabled;

}
