package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gender from the "genders" list. id is the value stored in Customer.gender, and name is the text
 * that Customer.gendername holds.
 */
public class Gender {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Returns name, so list dialogs show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
