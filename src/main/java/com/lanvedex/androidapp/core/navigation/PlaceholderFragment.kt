/*
 * Shows a centered title as a whole screen, for tabs and routes that have no screen of their own,
 * taking the title's string resource from its arguments.
 */
package com.lanvedex.androidapp.core.navigation

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** The plain screen a route or tab opens until its own screen is joined: it shows the title. */
open class PlaceholderFragment : Fragment() {
    /**
     * requireArguments throws when no arguments were set, so create this through newInstance or
     * override title in a subclass.
     */
    @get:StringRes
    protected open val title: Int get() = requireArguments().getInt(KEY_TITLE)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            setText(title)
        }

    companion object {
        private const val KEY_TITLE = "title"

        fun newInstance(@StringRes title: Int) = PlaceholderFragment().apply { arguments = bundleOf(KEY_TITLE to title) }
    }
}
