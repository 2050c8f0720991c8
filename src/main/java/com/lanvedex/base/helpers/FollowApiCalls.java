/*
 * Each call posts followId and followType, plus location for a follow, through APIRequest and
 * waits for the answer. Only a response whose status is "success" changes the stored list for that
 * type, after which the optional callback's onSuccess runs. Any other status, or a request error,
 * calls onFailure instead and leaves the stored list as it was.
 */
package com.lanvedex.base.helpers;

import com.lanvedex.base.interfaces.GeneralSuccessFailCallbackInterface;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.preferences.PreferencesManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Follows and unfollows. type: 0 series, 1 author, 2 narrator, 3 customer. A confirmed change is
 * also made to the local list of followed ids that FollowItem and the review panels read.
 */
public class FollowApiCalls {
    /**
     * Preference keys indexed by type, so reordering them would file follows under the wrong kind.
     */
    private static final String[] LISTS = {"SERIES_FOLLOWS_LIST", "AUTHOR_FOLLOWS_LIST", "NARRATOR_FOLLOWS_LIST", "CUSTOMER_FOLLOWS_LIST"};

    public static void followItem(String id, int type, String location) {
        followItem(id, type, location, null);
    }

    public static void followItem(String id, int type, String location, GeneralSuccessFailCallbackInterface callback) {
        ArrayList<NameValuePair> params = params(id, type);
        // A null location is sent as an empty value rather than left out.
        params.add(new BasicNameValuePair("location", location == null ? "" : location));
        send(APIRequests.V2_FOLLOW, params, id, type, true, callback);
    }

    public static void unFollowItem(String id, int type) {
        unFollowItem(id, type, null);
    }

    public static void unFollowItem(String id, int type, GeneralSuccessFailCallbackInterface callback) {
        send(APIRequests.V2_UNFOLLOW, params(id, type), id, type, false, callback);
    }

    private static ArrayList<NameValuePair> params(String id, int type) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("followId", id));
        params.add(new BasicNameValuePair("followType", String.valueOf(type)));
        return params;
    }

    private static void send(APIRequests request, ArrayList<NameValuePair> params, String id, int type, boolean follow,
                             GeneralSuccessFailCallbackInterface callback) {
        APIRequest.connect(request).withPostParameters(params).setWaiter(new APIWaiter() {
            @Override
            public void executionCompleted(String requestType, JSONObject result, boolean isCached, String tag) {
                // A result with no status, or any status other than "success", goes to onFailure.
                if ("success".equals(result.optString("status"))) {
                    updateLocalList(id, type, follow);
                    if (callback != null) callback.onSuccess();
                } else if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void executionError(String requestType, int errorCode) {
                if (callback != null) callback.onFailure();
            }
        }).fire();
    }

    /** The lists are JSON arrays of ids kept as strings. */
    private static void updateLocalList(String id, int type, boolean follow) {
        // A null id or an unknown type leaves the stored lists untouched, though the callback
        // still reports success.
        if (id == null || type < 0 || type >= LISTS.length) return;
        PreferencesManager preferences = PreferencesManager.getInstance();
        JSONArray ids;
        try {
            String stored = preferences.getStringPreference(LISTS[type]);
            ids = stored == null ? new JSONArray() : new JSONArray(stored);
        } catch (Exception e) {
            ids = new JSONArray();
        }
        // Rebuilds the list without any copy of id, then appends it when following, so id appears
        // at most once and a follow moves it to the end; e.g. ["4","7"] followed with 4 becomes
        // ["7","4"], and unfollowed with 4 becomes ["7"].
        JSONArray updated = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            if (!id.equals(ids.optString(i))) updated.put(ids.optString(i));
        }
        if (follow) updated.put(id);
        preferences.setStringPreference(LISTS[type], updated.toString());
    }
}
