package com.lanvedex.androidapp.core.navigation

/** Which bottom-bar menu is shown: the full one, the logged-out one, or the one with Upgrade. */
enum class BottomBarMode {
    LEGACY,
    LOGGED_OUT,
    LOGGED_IN_UPGRADE,
}
