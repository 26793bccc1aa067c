package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Staff role. id is the value that Staff.roleid and User.roleid hold, so it is read from the same
 * "roleid" key ("id" is accepted as well). Serializable, so a role list can travel in an Intent.
 */
public class Role implements Serializable {

    @Expose
    @SerializedName(value = "roleid", alternate = {"id"})
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Returns name, so list dialogs and spinners show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
