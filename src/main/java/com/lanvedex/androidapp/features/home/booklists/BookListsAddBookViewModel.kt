package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.lanvedex.androidapp.repository.BookRepository
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookListAddBookState
import com.lanvedex.base.network.bookListService
import com.lanvedex.base.network.searchService
import com.lanvedex.base.repository.booklist.BookListRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// View Model for add book in booklist screen

class BookListsAddBookViewModel(
    var args: Bundle? = null,
    // booklist repository
    private val bookListRepository: BookListRepository = BookListRepository(bookListService()),
    // Book repository
    private val bookRepository: BookRepository = BookRepository(searchService(), bookListService()),
) : ViewModel() {
    // Book list Id
    private var bookListId: Int = args?.getInt("KEY_BOOK_LIST_ID", 0) ?: 0

    // Initial Added Book Ids
    var initialBookIds = args?.getString("KEY_BOOK_IDS", "")
        ?.split(",")
        ?.filter { it.toIntOrNull() != null }
        ?.map { it.toInt() } ?: listOf()

    // Book list state
    private val _bookListState = MutableLiveData<BookListAddBookState>(BookListAddBookState.Idle)
    val bookListState: LiveData<BookListAddBookState>
        get() = _bookListState

    /**
     * ArrayList(...) copies the initial ids, so edits to the selection never change initialBookIds
     * and isListChanged keeps comparing against the starting state.
     */
    private val _selectedBookIds = MutableLiveData(ArrayList(initialBookIds))
    val selectedBookIds: LiveData<ArrayList<Int>>
        get() = _selectedBookIds

    // Check list is changed or not, compares the selected ids with the initial ids as sets
    val isListChanged: Boolean
        get() =
            ((selectedBookIds.value ?: listOf()).toSet()) != (initialBookIds.toSet())

    // Add book
    fun addBook(id: Int) {
        // A repeated add keeps the id twice; isListChanged compares sets, so the duplicate alone
        // does not count as a change.
        _selectedBookIds.value?.add(id)

        // post the same list again so the observers are notified
        _selectedBookIds.postValue(_selectedBookIds.value)
    }

    // Remove Book
    fun removeBook(id: Int) {
        // Removes by value, not by index, and only the first match; an absent id leaves the list
        // unchanged.
        _selectedBookIds.value?.remove(id)

        // post the same list again so the observers are notified
        _selectedBookIds.postValue(_selectedBookIds.value)

    }


    // Book list for paging
    fun searchBooks(query: String, bookGroupIds: String? = null): Flow<PagingData<Book>> {
        // Pages are cached in viewModelScope, so collecting the flow again reuses loaded pages
        // while this view model lives.
        return bookRepository
            .searchBook(query, bookGroupIds)
            .cachedIn(viewModelScope)
    }


    // Submit books to booklist
    fun submitBooksToBooklist() {
        // LiveData.value may only be set on the main thread, so each state change switches back to
        // Main from this IO coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                _bookListState.value = (BookListAddBookState.OnSubmitInProgress)
            }

            // Request booklist update
            val result = bookListRepository.updateBookListBooks(
                bookListId = bookListId,
                bookIds = selectedBookIds.value ?: listOf()
            )

            // Process result
            if (result.isSuccess) {
                withContext(Dispatchers.Main) {
                    _bookListState.value = (BookListAddBookState.OnSubmitSuccess)
                }
            } else {
                // The exception is passed on in the error state so observers can report it.
                result.exceptionOrNull()?.let { exception ->
                    withContext(Dispatchers.Main) {
                        _bookListState.value = (BookListAddBookState.OnSubmitError(exception))
                    }
                }
            }
        }
    }
}
