package com.lanvedex.androidapp.core.tabs

import androidx.fragment.app.Fragment

/** A tab root that shows its top tabs as child fragments. */
open class TabbedFragment : Fragment() {
    /** The top tab's screen shown last, if any (none before the tab is attached). */
    fun getLastFragment(): Fragment? = if (isAdded) childFragmentManager.fragments.lastOrNull() else null
}
