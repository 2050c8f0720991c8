/*
 * Exposes a paged stream of books matching a search query, built by the repository with no
 * book-group filter.
 */
package com.lanvedex.androidapp.features.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lanvedex.androidapp.repository.BookRepository
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.bookListService
import com.lanvedex.base.network.searchService
import kotlinx.coroutines.flow.Flow

/** Book search: titles and authors matching a query, page by page. */
class SearchViewModel : ViewModel() {
    private val repository = BookRepository(searchService(), bookListService())

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a collector that resubscribes after a
     * configuration change gets them back without reloading; each call starts a new pager.
     */
    fun search(query: String): Flow<PagingData<Book>> = repository.searchBook(query, null).cachedIn(viewModelScope)
}
