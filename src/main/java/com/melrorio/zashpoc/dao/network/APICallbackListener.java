package com.melrorio.zashpoc.dao.network;

import com.google.gson.JsonObject;

/**
 * Result of one ApiClient request. A 401 reaches neither method: ApiClient logs out and opens
 * LoginActivity instead.
 */
public interface APICallbackListener {

    /**
     * The server answered with status 1. payload is the response's "payload" object and may be
     * null when the response has none.
     */
    void onSuccess(JsonObject payload, String message);

    /**
     * The server refused the request (an HTTP error code, or status other than 1 with the HTTP
     * code), or the request could not be sent (400).
     */
    void onError(int code, String message);
}
