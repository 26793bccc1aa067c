/*
 * A named kitchen read from JSON, with its id under the key kitchenId. It is Serializable, and its
 * toString returns the name, so it appears as its name wherever it is shown as text.
 */
package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Kitchen implements Serializable {

    @Expose
    @SerializedName("kitchenId")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    public Kitchen() {
    }

    public Kitchen(String name) {
        this.id = -1;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
