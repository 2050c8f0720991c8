// Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase:firebase-analytics), which is not on Maven
// Central. Only the members the code calls; events go nowhere.
package com.google.firebase.analytics;

import android.os.Bundle;

public final class FirebaseAnalytics {

    public void logEvent(String name, Bundle params) {
    }

    public void setUserProperty(String name, String value) {
    }
}
