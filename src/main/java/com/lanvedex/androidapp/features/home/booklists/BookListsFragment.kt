/*
 * Shows the members' book lists from the shared view-all view model as a paged vertical list. Two
 * header entries open the user's own lists and favourites. Row taps go to the activity. Like taps
 * call the view model in the view's lifecycle scope, then update or rebind the row by its
 * position.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.OnBookListItemClickListener
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListsType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Home's Book lists tab: the members' lists, most liked first; a list opens its books, the heart likes or unlikes it. */
class BookListsFragment : AudiobooksFragment() {

    /**
     * The view-all screen's view model, configured here for the members' lists.
     */
    private val viewModel: BookListViewAllViewModel by viewModels {
        BookListViewAllViewModelFactory(bundleOf(BookListViewAllFragment.VIEW_TYPE to BookListsType.CUSTOMER_LIST))
    }
    private lateinit var adapter: BookListVerticalPagingAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_book_lists, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the activity does not implement the interface; taps then do nothing.
        val listener = activity as? MainActivityListener
        view.findViewById<View>(R.id.book_lists_my_lists).setOnClickListener { listener?.showViewAllBookListsFragment(BookListsType.MY_LIST) }
        view.findViewById<View>(R.id.book_lists_favourites).setOnClickListener { listener?.showViewAllBookListsFragment(BookListsType.FAVOURITE) }
        adapter = BookListVerticalPagingAdapter(object : OnBookListItemClickListener {
            override fun onClick(bookList: BookList) {
                listener?.showBookListDetailFragment(bookList)
            }

            override fun onLikeClick(liked: Boolean, bookListId: Int, position: Int) {
                // liked is the state before the tap; a refused call rebinds the row as it was.
                viewLifecycleOwner.lifecycleScope.launch {
                    // The call matches the state before the tap: unlike when the list was liked,
                    // like otherwise.
                    if (if (liked) viewModel.unlikeBookList(bookListId) else viewModel.likeBookList(bookListId))
                        // The row shows the new state only after a successful call.
                        adapter.updateLikedStateForItem(position, !liked)
                    else adapter.notifyItemChanged(position)
                }
            }
        })
        view.findViewById<RecyclerView>(R.id.book_lists_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BookListsFragment.adapter
        }
        // Collection stops with the view; collectLatest drops an older page generation when a new
        // one arrives.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.loadList().collectLatest(adapter::submitData) }
    }
}
