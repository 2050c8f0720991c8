package com.lanvedex.androidapp.core.tabs

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** A tab root that shows its top tabs as child fragments, each tagged with the id of its top tab's button. */
open class TabbedFragment : Fragment() {
    /** The top tab's screen shown last, if any (none before the tab is attached). */
    fun getLastFragment(): Fragment? = if (isAdded) childFragmentManager.fragments.lastOrNull() else null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whenever a top tab's screen shows (tapped, or built again on coming back), its button alone is selected.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                val tab = view?.findViewById<View>(f.tag?.toIntOrNull() ?: return) ?: return
                (tab.parent as ViewGroup).children.forEach { it.isSelected = it === tab }
            }
        }, false)
    }
}
