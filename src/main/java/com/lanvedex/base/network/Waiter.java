/*
 * Callback pair receiving a request type with either its JSON response or an error code.
 */
package com.lanvedex.base.network;

import org.json.JSONObject;

public interface Waiter {

    void executionCompleted(String requestType, JSONObject response);

    void executionError(String requestType, int errorCode);
}
