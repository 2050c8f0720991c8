/*
 * Reports the device type, the Android release and the app's version name as plain strings.
 */
package com.lanvedex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvedex.base.ContextHolder;

/** The device and app facts sent to the server at start-up and sign-in. */
public class AppUtils {
    public static String getDeviceType() {
        // Only these two values exist, picked by ContextHolder's tablet check.
        return ContextHolder.isTablet() ? "androidTablet" : "androidPhone";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null if the package manager does not know the app's own package name.
            return null;
        }
    }
}
