package com.melrorio.zashpoc.dao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the report's top products. All values are kept as text, because the values go
 * straight into TextViews and the report's header row reuses this class for its column titles
 * ("Product Name", "Count", "Amount"). Gson reads JSON numbers into these String fields as written.
 */
public class TopProduct implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("count")
    private String count;

    @Expose
    @SerializedName("salesprice")
    private String salesprice;

    @Expose
    @SerializedName("total")
    private String total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSalesprice() {
        return salesprice;
    }

    public void setSalesprice(String salesprice) {
        this.salesprice = salesprice;
    }

    public String getTotal() {
        return total;
    }
}
