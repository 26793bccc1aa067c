package com.melrorio.zashpoc.main.adapter.viewholder;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiWrapper<T> {

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("payload")
    public JsonObject payload;

}
