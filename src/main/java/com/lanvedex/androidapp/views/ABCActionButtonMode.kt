package com.lanvedex.androidapp.views

/** What the toolbar's action button opens. */
enum class ABCActionButtonMode {
    NONE,
    PROFILE,
    SETTINGS,
}
