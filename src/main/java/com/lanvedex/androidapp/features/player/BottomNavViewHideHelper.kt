package com.lanvedex.androidapp.features.player

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomnavigation.BottomNavigationView

/** Slides the bottom bar out of sight as the player sheet opens, and back as it closes. */
class BottomNavViewHideHelper(container: ConstraintLayout, private val bottomNav: BottomNavigationView) {
    fun onSlide(slideOffset: Float) {
        bottomNav.translationY = bottomNav.height * slideOffset.coerceIn(0f, 1f)
    }
}
