package com.lanvedex.base.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.lanvedex.base.ContextHolder;

public class ScreenUtil {
    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return ContextHolder.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /** True while a spoken-feedback service (a screen reader) is on. */
    public static boolean isScreenReaderOn() {
        AccessibilityManager manager = (AccessibilityManager) ContextHolder.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
