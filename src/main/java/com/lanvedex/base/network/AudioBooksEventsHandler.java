package com.lanvedex.base.network;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Reports a named app event to the server (V2_APPEVENT); the answer is not read.
 */
public class AudioBooksEventsHandler {

    public static void FireAppEvent(String eventName) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("eventName", eventName));
        APIRequest.connect(APIRequests.V2_APPEVENT).withPostParameters(params).fire();
    }
}
