package com.lanvedex.base.model;

import com.lanvedex.base.preferences.PreferencesManager;

/** An author, narrator or series that a member can follow. */
public class FollowItem {
    public enum Type { AUTHOR, NARRATOR, SERIES }

    private String name;
    private String uniqueId;

    public String getName() {
        return name;
    }

    public String getFollowName() {
        return name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public static boolean isAuthorItemFollowed(String uniqueId) {
        return isInList("AUTHOR_FOLLOWS_LIST", uniqueId);
    }

    public static boolean isNarratorItemFollowed(String uniqueId) {
        return isInList("NARRATOR_FOLLOWS_LIST", uniqueId);
    }

    public static boolean isSeriesItemFollowed(String uniqueId) {
        return isInList("SERIES_FOLLOWS_LIST", uniqueId);
    }

    /** The lists are JSON arrays of ids kept as strings, like CUSTOMER_FOLLOWS_LIST. */
    private static boolean isInList(String key, String uniqueId) {
        String list = PreferencesManager.getInstance().getStringPreference(key);
        return list != null && uniqueId != null && list.contains("\"" + uniqueId + "\"");
    }
}
