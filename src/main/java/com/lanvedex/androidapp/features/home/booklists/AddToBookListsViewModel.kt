/*
 * Lets the user pick which of their own book lists should receive one book, then pushes those
 * choices to the repository. myLists pages the user's lists and flags each one that already holds
 * the book. addBookToBookList and removeBookFromBookList edit a LiveData map of pending lists, and
 * submitData sends one repository update per map entry.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.lanvedex.androidapp.model.AddToBookListsAdapterModel
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListsSort
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.network.bookListService
import com.lanvedex.base.repository.booklist.BookListRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AddToBookListsViewModel(
    var args: Bundle? = null,
    private val bookListRepository: BookListRepository = BookListRepository(bookListService())
) : ViewModel() {
    /**
     * Falls back to 0 when args is null or has no book id.
     */
    private var bookId: Int = args?.getInt(AddBookToBookListsDialogFragment.KEY_BOOK_ID, 0) ?: 0
    /**
     * Keyed by the parsed customBooklistId; each value is the list's complete new set of book id
     * strings, not only the added id.
     */
    private val _selectedBookLists = MutableLiveData<HashMap<Int, List<String>>>(hashMapOf())
    val selectedBookLists: LiveData<HashMap<Int, List<String>>> get() = _selectedBookLists
    /**
     * The getter builds a new flow and a new cachedIn on every read, so callers should read it
     * once.
     */
    val myLists: Flow<PagingData<AddToBookListsAdapterModel>>
        get() {
            return bookListRepository.fetchBookListsForListType(
                BookListsType.MY_LIST,
                BookListsSort.POPULARITY
            ).map { pagingData ->
                pagingData.map { bookList ->
                    AddToBookListsAdapterModel(
                        bookList,
                        bookList.bookIds?.contains(bookId.toString()) == true
                    )
                }
            }
                .cachedIn(viewModelScope)
        }

    /**
     * Lists whose customBooklistId is null or not numeric are skipped; for example, id "42" with
     * bookIds ["7","9"] and bookId 5 stores 42 -> ["7","9","5"].
     */
    fun addBookToBookList(bookList: BookList) {
        val hash = _selectedBookLists.value
        bookList.customBooklistId?.toIntOrNull()?.let { bookListId ->
            val list = bookList.bookIds?.toMutableList()
            list?.add(bookId.toString())
            list?.let { hash?.put(bookListId, it) }
        }
        // The same map instance is assigned back so observers are notified.
        _selectedBookLists.value = hash
    }

    /**
     * Only drops the pending entry; nothing is sent for this list.
     */
    fun removeBookFromBookList(bookList: BookList) {
        val hash = _selectedBookLists.value
        bookList.customBooklistId?.toIntOrNull()?.let { bookListId ->
            hash?.remove(bookListId)
        }
        _selectedBookLists.value = hash
    }

    /**
     * Updates run one after another; non-numeric ids are dropped. It returns true whenever it
     * finishes, including when the map is null.
     */
    suspend fun submitData(): Boolean {
        val selected = _selectedBookLists.value ?: return true
        selected.forEach { (bookListId, bookIdsString) ->
            val bookIds = bookIdsString.mapNotNull { bookId -> bookId.toIntOrNull() }
            bookListRepository.updateBookListBooks(bookListId, bookIds)
        }

        return true
    }
}
