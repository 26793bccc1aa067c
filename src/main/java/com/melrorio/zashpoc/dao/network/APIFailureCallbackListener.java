package com.melrorio.zashpoc.dao.network;

import com.google.gson.JsonObject;

/**
 * Like APICallbackListener, but a request that never got an answer, or an error response that
 * could not be read, is reported apart through onFailureError, so the caller can fall back.
 */
public interface APIFailureCallbackListener {

    void onSuccess(JsonObject payload, String message);

    void onError(int code, String message);

    /**
     * Network failure or unreadable error body.
     */
    void onFailureError(int code, String message);
}
