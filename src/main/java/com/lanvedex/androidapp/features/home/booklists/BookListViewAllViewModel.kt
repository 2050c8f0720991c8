/*
 * Keeps the list type and sort order for the view-all screen, taken from the fragment arguments or
 * defaulting to MY_LIST and POPULARITY. It turns the repository's paged book lists into adapter
 * models. The setters return true only when state actually changed, telling the caller to collect
 * a fresh flow from loadList.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import androidx.paging.map
import com.lanvedex.base.model.BookListAdapterModel
import com.lanvedex.base.model.BookListsSort
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.network.bookListService
import com.lanvedex.base.repository.booklist.BookListRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class BookListViewAllViewModel(
    var args: Bundle? = null,
    private val bookListRepository: BookListRepository = BookListRepository(bookListService())
) : ViewModel() {
    /**
     * The arguments are read only at construction, so assigning args later leaves type and
     * sortOrder unchanged.
     */
    private var type: BookListsType = args?.getParcelable<BookListsType>(BookListViewAllFragment.VIEW_TYPE) ?: BookListsType.MY_LIST
    private var sortOrder: BookListsSort = args?.getParcelable<BookListsSort>(BookListViewAllFragment.LIST_SORT) ?: BookListsSort.POPULARITY
    fun setSearchTerm(term: String) : Boolean {
        val current = type
        // Only a SEARCH type can be retargeted. For example, with MY_LIST or the same term it
        // returns false and nothing changes.
        return if (current !is BookListsType.SEARCH || current.term == term) {
            false
        } else {
            type = BookListsType.SEARCH(term)
            true
        }
    }
    /**
     * Each call builds a new flow from the current type and sort, so earlier flows keep their old
     * query.
     */
    fun loadList(): Flow<PagingData<BookListAdapterModel>> {
        return bookListRepository.fetchBookListsForListType(type, sortOrder).map { pagingData ->
            pagingData.map { bookList -> BookListAdapterModel(bookList) }
        }
    }

    suspend fun likeBookList(bookListId: Int) = bookListRepository.likeBookList(bookListId)
    suspend fun unlikeBookList(bookListId: Int) = bookListRepository.unlikeBookList(bookListId)
    fun setSortOrder(order: BookListsSort) : Boolean {
        return if(order != sortOrder) {
            sortOrder = order
            true
        } else {
            false
        }
    }
}
