/*
 * Holds a unit of measure from JSON with id, code and name. toString returns name, so anything
 * printing the object shows it.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Unit {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("name")
    public String name;

    public String toString() {
        return name;
    }
}
