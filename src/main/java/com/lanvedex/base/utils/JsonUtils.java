/*
 * Helpers for org.json responses. One sorts an object's keys so that its entries are read in key
 * order. The other saves every object or array found under the response's data key into
 * preferences as JSON text.
 */
package com.lanvedex.base.utils;

import com.lanvedex.base.preferences.PreferencesManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class JsonUtils {
    /** The keys in sorted order: the server orders lists by their keys ("0001", "0002", …). */
    public static Iterator<String> getSortedIterator(Iterator<String> keys) {
        List<String> sorted = new ArrayList<>();
        while (keys != null && keys.hasNext()) sorted.add(keys.next());
        // This is plain string order, so keys must be zero-padded: "0002" sorts before "0010", but
        // "2" would come after "10".
        Collections.sort(sorted);
        return sorted.iterator();
    }

    /** Keeps the car start-up answer's objects (splashCategories, …) as "STRING_<key>AUTO". */
    public static void updateSharedPrefsAUTO(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) return;
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = data.opt(key);
            // Strings, numbers and booleans under data are not saved.
            if (value instanceof JSONObject || value instanceof JSONArray) {
                PreferencesManager.getInstance().setStringPreference("STRING_" + key + "AUTO", value.toString());
            }
        }
    }
}
