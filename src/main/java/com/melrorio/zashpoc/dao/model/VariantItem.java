/*
 * A plain name and price pair with no JSON or parcel mapping.
 */
package com.melrorio.zashpoc.dao.model;

public class VariantItem {
    public String name;
    public float price;

    public VariantItem() {
    }

    public VariantItem(String name, float price) {
        this.name = name;
        this.price = price;
    }
}
