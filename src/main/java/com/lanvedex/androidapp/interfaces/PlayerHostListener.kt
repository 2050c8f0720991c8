package com.lanvedex.androidapp.interfaces

/** Implemented by the activity that hosts the player sheet. */
interface PlayerHostListener {
    fun openPlayer()
    fun closePlayer()
    fun showPlayer()
    fun hidePlayer()
    fun getPlayerBottomSheetState(): Int
    fun onUpdateMiniPlayerInset()
}
