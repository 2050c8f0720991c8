/*
 * Runs a paged book search and shows the results in a list, with a message line for prompts, empty
 * results and errors. Each search stores its query in the arguments and cancels the previous
 * collecting job. A blank query then submits an empty page set; any other query collects the view
 * model's flow for the trimmed text. A load state listener, added in onViewCreated and removed in
 * onDestroyView, turns finished or failed refreshes into the message.
 */
package com.lanvedex.androidapp.features.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.base.interfaces.MainActivityListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The Search tab: searches for the query it was opened with (SearchNavigator.performSearch) or the
 * one typed; a blank query searches nothing and asks for one.
 */
class SearchFragment : AudiobooksFragment() {
    override val screenName = "Search"

    private val viewModel: SearchViewModel by viewModels()
    /**
     * Created with the fragment, not with the view, so it outlives each view; this is why the load
     * state listener must be detached in onDestroyView.
     */
    private val adapter = SearchResultsAdapter { (activity as? MainActivityListener)?.displayBookDetails(it) }
    private var searchJob: Job? = null
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null
    private lateinit var message: TextView
    private lateinit var queryText: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        message = view.requireViewById(R.id.search_message)
        queryText = view.requireViewById(R.id.search_query)
        view.requireViewById<RecyclerView>(R.id.search_results).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        view.requireViewById<Button>(R.id.search_go).setOnClickListener { search(queryText.text.toString()) }
        queryText.setOnEditorActionListener { _, _, _ -> search(queryText.text.toString()); true }
        // A finished refresh for a non-blank query hides the message when items came back and
        // shows the no-results text when none did; blank queries keep the prompt that search set.
        // Loading states change nothing, so the last message stays until the refresh ends.
        val listener: (CombinedLoadStates) -> Unit = {
            if (it.refresh is LoadState.NotLoading && queryText.text.isNotBlank()) {
                showMessage(if (adapter.itemCount == 0) getString(R.string.home_search_no_results) else null)
            } else if (it.refresh is LoadState.Error) {
                showMessage(getString(R.string.home_search_error))
            }
        }
        loadStateListener = listener
        adapter.addLoadStateListener(listener)
        // The query comes from the arguments, so a recreated view runs the last search again,
        // since search saved its query there.
        val query = arguments?.getString(KEY_SEARCH_QUERY) ?: ""
        queryText.setText(query)
        search(query)
    }

    override fun onDestroyView() {
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
        super.onDestroyView()
    }

    private fun search(query: String) {
        // Arguments are null only when the fragment was built without newInstance; then the query
        // is not stored.
        arguments?.putString(KEY_SEARCH_QUERY, query)
        // Cancelling the previous job stops its collection, so pages from an older query cannot
        // land after a newer query's pages.
        searchJob?.cancel()
        if (query.isBlank()) {
            showMessage(getString(R.string.home_search_prompt))
            // Submitting an empty PagingData clears the previous results from the list.
            searchJob = viewLifecycleOwner.lifecycleScope.launch { adapter.submitData(PagingData.empty()) }
            return
        }
        // The blank check uses the raw text, but the view model gets it trimmed; for example, "
        // cats " searches for "cats".
        searchJob = viewLifecycleOwner.lifecycleScope.launch { viewModel.search(query.trim()).collectLatest { adapter.submitData(it) } }
    }

    private fun showMessage(text: String?) {
        message.text = text
        // Null hides the line entirely instead of leaving an empty gap.
        message.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    companion object {
        /** The key MainActivity.performSearch puts the query under. */
        const val KEY_SEARCH_QUERY = "KEY_SEARCH_QUERY"

        /**
         * A null bundle becomes an empty one, so search can always store the query in it.
         */
        fun newInstance(args: Bundle?) = SearchFragment().apply { arguments = args ?: bundleOf() }
    }
}
