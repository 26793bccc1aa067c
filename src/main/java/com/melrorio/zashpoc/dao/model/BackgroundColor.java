/*
 * Names a background colour and its hex value, and toString returns only the name.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BackgroundColor {

    /**
     * id and name have no SerializedName, so their JSON keys are the field names.
     */
    @Expose
    public int id;
    @Expose
    public String name;
    @SerializedName("colorhex")
    @Expose
    public String colorHex;

    @Override
    public String toString() {
        return name;
    }
}
