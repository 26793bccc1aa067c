/*
 * Groups a named list of icon strings read from the JSON key icon, and toString shows only the
 * name.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IconSegment {

    /**
     * id and name have no SerializedName, so their JSON keys are the field names.
     */
    @Expose
    public int id;

    @Expose
    public String name;
    @SerializedName("icon")
    @Expose
    public ArrayList<String> iconList;


    @Override
    public String toString() {
        return name ;
    }
}
