package com.lanvedex.base.interfaces;

import org.json.JSONObject;

/** Told of a server message (a response's "messages") for the request at url. */
public interface MessageReceivedInterface {
    void onMessageReceived(JSONObject response, String url);
}
