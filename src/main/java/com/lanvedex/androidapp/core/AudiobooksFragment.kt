package com.lanvedex.androidapp.core

import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.interfaces.MenuLocationTracking

/** Base of the app's screens: each names itself for events and knows the menu it was opened from. */
abstract class AudiobooksFragment : Fragment() {
    open val screenName: String? = null

    val menuLocation: String
        get() = (activity as? MenuLocationTracking)?.menuLocation ?: ""

    protected fun trackScreenName(name: String) {
        (activity as? MenuLocationTracking)?.menuLocation = name
    }
}
