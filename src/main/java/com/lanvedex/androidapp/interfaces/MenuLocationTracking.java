package com.lanvedex.androidapp.interfaces;

import androidx.annotation.Nullable;

/** Keeps where in the app's menus the user is, for events and redeem requests. */
public interface MenuLocationTracking {
    void setMenuLocation(@Nullable String location);

    @Nullable
    String getMenuLocation();
}
