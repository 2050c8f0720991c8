/*
 * Keeps the current Activity and the Application in public static fields, reachable from code that
 * has no context of its own.
 */
package com.lanvedex.base;

import android.app.Activity;
import android.app.Application;

public class ContextHolder {
    public static Activity activity;
    public static Application application;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isTablet() {
        // 600dp or more counts as a tablet; this throws when application was never assigned.
        return application.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
