package com.lanvedex.base.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the outcome of one APIRequest. Implementers override either the execution* pair, which
 * APIRequest calls, or the executeOn* pair, which the execution* defaults forward to.
 */
public interface APIWaiter {

    default void executionCompleted(String requestType, JSONObject result, boolean isCached, String tag) {
        executeOnSuccess(result);
    }

    default void executionError(String requestType, int errorCode) {
        executeOnError(errorCode, null);
    }

    default void executeOnSuccess(JSONObject result) {
    }

    default void executeOnError(int errorCode, String errorMessage) {
    }

    default void executeOnError(VolleyError error) {
    }
}
