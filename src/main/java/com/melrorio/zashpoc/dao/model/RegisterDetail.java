/*
 * Register state read from JSON: the register and shift ids, who opened the register, whether it
 * is open and whether by the same user, flags for logout and register enabled, and a token with an
 * updateToken flag. Any boolean whose key is missing stays false.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterDetail {

    @Expose
    @SerializedName("registerid")
    public int registerId;

    @Expose
    @SerializedName("registernumber")
    public String registerNumber;

    @Expose
    @SerializedName("registeropenuserid")
    public int registerOpenUserId;

    @Expose
    @SerializedName("isregisteropen")
    public boolean isRegisterOpen;

    @Expose
    @SerializedName("isregisteropenwithsameuser")
    public boolean isRegisterOpenWithSameUser;

    @Expose
    @SerializedName("dologout")
    public boolean doLogOut;

    @Expose
    @SerializedName("isregisterenabled")
    public boolean isRegisterEnabled;

    @Expose
    @SerializedName("shiftid")
    public int shiftId;


    @Expose
    @SerializedName("updatetoken")
    public boolean updateToken;

    @Expose
    @SerializedName("token")
    public String token;
}
