/*
 * Shows the current listens by building a CurrentListensListView into the layout's container each
 * time load runs. onResume loads when there is no list view yet or the app reports that a refresh
 * is needed. load clears the old views first, wires up the empty-state display and starts the
 * fetch. References are dropped in onDestroyView, so the next view loads afresh.
 */
package com.lanvedex.androidapp.features.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentCurrentListensBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.model.EmptyListType
import com.lanvedex.androidapp.views.CurrentListensListView
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.network.APIRequests

/** The books the member is listening to, with their progress; reloads after one is removed elsewhere. */
class CurrentListensFragment : AudiobooksFragment() {
    override val screenName: String? = "My Library - Current Listens"

    private var binding: FragmentCurrentListensBinding? = null
    private var listView: CurrentListensListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCurrentListensBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // listView is null on the first resume and after the view has been destroyed.
        if (listView == null || AudiobooksApp.getInstance().isCurrentListensRefreshNeeded) load()
    }

    override fun onPause() {
        // Forwarded so the list view can react to the pause.
        listView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        binding = null
        listView = null
        super.onDestroyView()
    }

    private fun load() {
        // Nothing to do once the view is gone.
        val b = binding ?: return
        // Clearing first keeps repeated loads from stacking list views.
        b.mainContainer.removeAllViews()
        b.emptyViewHolder.removeAllViews()
        b.rotationalSpinner.visibility = View.GONE
        val view = CurrentListensListView(requireContext(), APIRequests.V2_GET_CURRENT_LISTENS, getString(R.string.library_current_listens), null, 0, 0)
        view.setListener(activity as? LibraryFragmentListener)
        view.setLocation(screenName)
        // The empty view shows when the list view reports no data, or when its adapter's count
        // drops to 0.
        view.setEmptyListListener { _, _ -> showEmptyList(b.emptyViewHolder, view, EmptyListType.CurrentListens) }
        view.adapter.setDataChangeListener { if (it == 0) showEmptyList(b.emptyViewHolder, view, EmptyListType.CurrentListens) }
        b.mainContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        listView = view
        view.getAndShowData()
    }
}
