package com.lanvedex.navigation

/** A screen that handles back itself; true means the press was used. */
interface CustomBackPressedHandling {
    fun onHandleBackPressed(): Boolean
}
