package com.melrorio.zashpoc.dao.model.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melrorio.zashpoc.dao.model.AxeptDetails;
import com.melrorio.zashpoc.dao.model.Company;
import com.melrorio.zashpoc.dao.model.POSPermission;
import com.melrorio.zashpoc.dao.model.PaxDetails;
import com.melrorio.zashpoc.dao.model.PrinterSetting;
import com.melrorio.zashpoc.dao.model.RegisterDetail;
import com.melrorio.zashpoc.dao.model.Role;
import com.melrorio.zashpoc.dao.model.Settings;
import com.melrorio.zashpoc.dao.model.Table;
import com.melrorio.zashpoc.dao.model.User;

import java.util.List;

/**
 * Payload of the login and organisation settings responses, handed whole to UserData.setUserData.
 * The JSON keys are the field names. user and registerDetail must be present, because
 * setUserData reads them without a null check; the others stay null when their keys are missing.
 */
public class Login {

    @Expose
    @SerializedName("user")
    public User user;

    @Expose
    @SerializedName("company")
    public Company company;

    @Expose
    @SerializedName("role")
    public Role role;

    @Expose
    @SerializedName("printsettingsjson")
    public PrinterSetting printsettingsjson;

    @Expose
    @SerializedName("settingsjson")
    public Settings settingsjson;

    @Expose
    @SerializedName("paxDetails")
    public PaxDetails paxDetails;

    @Expose
    @SerializedName("axeptDetails")
    public AxeptDetails axeptDetails;

    @Expose
    @SerializedName("registerDetail")
    public RegisterDetail registerDetail;

    @Expose
    @SerializedName("posPermission")
    public POSPermission posPermission;

    @Expose
    @SerializedName("tableList")
    public List<Table> tableList;
}
