/*
 * Maps an API response envelope through Gson: a status code, a message and an unparsed JSON
 * payload.
 */
package com.melrorio.zashpoc.dao.model.wrapper;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiWrapper<T> {

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("message")
    public String message;

    /**
     * Left as a raw JsonObject rather than typed as T.
     */
    @Expose
    @SerializedName("payload")
    public JsonObject payload;

}
