/*
 * Named access to the global switches. Each method looks up its fixed key in PreferencesManager's
 * global settings, where updatePreferencesFromStartupCall stores the true/false values of the
 * start-up answer. A key the server has not sent reads as false, so every feature here is off
 * until that answer has been stored.
 */
package com.lanvedex.base.preferences;

/** Features the server switches on or off in its start-up answer (global settings). */
public class FeatureCheck {
    public static boolean isContentDiscoveryEnabled() {
        return flag("contentDiscoveryEnabled");
    }

    public static boolean isForceSampleListeningEnabled() {
        return flag("forceSampleListening");
    }

    public static boolean isGoogleBillingEnabled() {
        return flag("googleBillingEnabled");
    }

    public static boolean shouldShowBooklists() {
        return flag("showBooklists");
    }

    public static boolean shouldShowDeals() {
        return flag("showDeals");
    }

    public static boolean shouldShowRecommendations() {
        return flag("showRecommendations");
    }

    private static boolean flag(String key) {
        return PreferencesManager.getInstance().getGlobalBooleanPreference(key);
    }
}
