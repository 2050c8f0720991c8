/*
 * Searches books and lets the member tick them for a book list. A ViewModel built from the
 * arguments holds the starting ids and the current selection, and checkbox changes add or remove
 * ids there. The selection feeds back into the adapter and enables submit only while the ViewModel
 * reports a change. Each search cancels the previous paging job. Submitting goes through the
 * ViewModel, whose state drives the progress bar, an error alert or a pop on success.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.base.model.BookListAddBookState
import com.lanvedex.base.ui.Alerts
import com.lanvedex.navigation.FragmentNavigator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Finds books by title or author and adds the checked ones to the end of a book list. */
class BookListAddBooksFragment : AudiobooksFragment() {
    override val screenName: String? get() = "Booklist Add Books"

    private lateinit var viewModel: BookListsAddBookViewModel
    /**
     * Kept so that a new search can cancel the collection started by the previous one.
     */
    private var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_book_list_add_books, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory receives the arguments that newInstance wrote.
        viewModel = ViewModelProvider(this, BookListsAddBookViewModelFactory(arguments))[BookListsAddBookViewModel::class.java]
        val searchText = view.findViewById<EditText>(R.id.edit_text_search)
        val list = view.findViewById<RecyclerView>(R.id.recycler_add_books)
        val empty = view.findViewById<TextView>(R.id.text_recyclerView_empty_message)
        val progress = view.findViewById<ProgressBar>(R.id.progress_bar_list)
        val submit = view.findViewById<TextView>(R.id.button_submit_books)

        val adapter = BookListAddBookAdapter(object : BookListAddBookAdapter.OnBookCheckedListener {
            override fun onBookChecked(bookId: Int, isChecked: Boolean) {
                if (isChecked) viewModel.addBook(bookId) else viewModel.removeBook(bookId)
            }
        })
        // Ticks the books the list already holds, taken from the ViewModel's starting ids.
        adapter.setInitialBookIds(viewModel.initialBookIds.toSet())
        adapter.addLoadStateListener { loadStates ->
            progress.isVisible = loadStates.source.refresh is LoadState.Loading
            // && binds tighter than ||. The message shows when a finished refresh has reached the
            // end with no items, or whenever the refresh failed.
            empty.isVisible = loadStates.source.refresh is LoadState.NotLoading &&
                    loadStates.append.endOfPaginationReached && adapter.itemCount < 1 || loadStates.source.refresh is LoadState.Error
        }
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The footer's retry re-runs the failed page load.
        list.adapter = adapter.withLoadStateFooter(PagingListLoadStateAdapter { adapter.retry() })

        // Each change to the selection updates the checkboxes and recomputes whether submit is
        // enabled.
        viewModel.selectedBookIds.observe(viewLifecycleOwner) {
            adapter.updateBookIds(it.toSet())
            submit.isEnabled = viewModel.isListChanged
        }
        viewModel.bookListState.observe(viewLifecycleOwner) { state ->
            progress.isVisible = state is BookListAddBookState.OnSubmitInProgress
            when (state) {
                is BookListAddBookState.OnSubmitSuccess -> (activity as? FragmentNavigator)?.pop()
                is BookListAddBookState.OnSubmitError -> Alerts.displayError(context, state.error.message)
                else -> {}
            }
        }

        // A blank query is ignored and leaves the current results in place.
        val search = {
            val query = searchText.text.toString().trim()
            if (query.isNotEmpty()) {
                searchJob?.cancel()
                searchJob = viewLifecycleOwner.lifecycleScope.launch { viewModel.searchBooks(query).collectLatest(adapter::submitData) }
            }
        }
        view.findViewById<View>(R.id.button_search).setOnClickListener { search() }
        // Returns true, consuming the key, only for the search action.
        searchText.setOnEditorActionListener { _, actionId, _ -> (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() } }
        submit.setOnClickListener { viewModel.submitBooksToBooklist() }
    }

    companion object {
        @JvmStatic
        val TAG: String = BookListAddBooksFragment::class.java.simpleName

        /**
         * Ids are joined with commas, e.g. ["5", "9"] becomes "5,9".
         */
        fun newInstance(bookListId: Int, bookIds: List<String>) = BookListAddBooksFragment().apply {
            arguments = Bundle().apply {
                putInt("KEY_BOOK_LIST_ID", bookListId)
                putString("KEY_BOOK_IDS", bookIds.joinToString(","))
            }
        }
    }
}
