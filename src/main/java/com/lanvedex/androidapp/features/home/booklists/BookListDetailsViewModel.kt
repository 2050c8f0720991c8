/*
 * Holds the state of BookListDetailsFragment across view recreation: the list as LiveData, its id,
 * the like state and a cached paged flow of its books. The paging source reports the list together
 * with its first page, and that report updates both the LiveData and the like fields. The suspend
 * methods change the list through BookListRepository and return whether the call succeeded.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.google.gson.Gson
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListBookItem
import com.lanvedex.base.network.bookListService
import com.lanvedex.base.repository.booklist.BookListRepository

/**
 * One book list: the list (given, or read with its first page of books), its books paged, and the
 * owner's changes. A list made from books has no id until [createList] succeeds.
 */
class BookListDetailsViewModel(
    args: Bundle?,
    private val repository: BookListRepository = BookListRepository(bookListService())
) : ViewModel() {
    /**
     * Null when the arguments carry no list JSON; the paging source fills it in later.
     */
    private val _bookList = MutableLiveData(args?.getString(BookListDetailsFragment.KEY_BOOK_LIST)?.let { Gson().fromJson(it, BookList::class.java) })
    val bookList: LiveData<BookList?> get() = _bookList

    /**
     * 0 when absent; createList replaces it.
     */
    var bookListId: Int = args?.getInt(BookListDetailsFragment.KEY_BOOK_LIST_ID, 0) ?: 0
        private set

    /** The books a new list starts with; null once the list exists. */
    var newListBooks: List<Book>? = if (bookListId == 0) args?.getParcelableArrayList<Book>(BookListDetailsFragment.KEY_BOOKS) else null
        private set

    /**
     * Seeded from the passed list, then replaced by each list the paging source reports and by
     * setLiked.
     */
    var liked = _bookList.value?.liked ?: false
        private set
    var likeCount = _bookList.value?.totalLikes ?: 0
        private set

    /**
     * Both sizes are 10, so the first load fetches one page instead of the default three. The
     * factory runs for each new source and reads bookListId at that moment. postValue lets the
     * callback run off the main thread, and cachedIn keeps the pages for the fragment's next view.
     */
    val books = Pager(PagingConfig(pageSize = PAGE_SIZE, initialLoadSize = PAGE_SIZE)) {
        BookListBooksPagingSource(repository, bookListId) { list ->
            liked = list.liked
            likeCount = list.totalLikes
            _bookList.postValue(list)
        }
    }.flow.cachedIn(viewModelScope)

    /** Every book of the list, for editing. */
    suspend fun loadAllBooks(): MutableList<BookListBookItem>? =
        repository.getBookListBooks(bookListId, 0, maxOf(_bookList.value?.totalBooks ?: 0, 1)).getOrNull()
            ?.books?.toSortedMap()?.values?.map { it.toBookListBookItem() }?.toMutableList()

    suspend fun saveBooks(bookIds: List<Int>): Boolean = repository.updateBookListBooks(bookListId, bookIds).isSuccess

    /**
     * Fails when no list comes back or its id is not a number; "57" becomes 57. Clearing
     * newListBooks makes later saves go through saveBooks.
     */
    suspend fun createList(name: String, description: String, bookIds: List<Int>): Boolean {
        val list = repository.createBookList(name, description, bookIds).getOrNull()?.bookList ?: return false
        bookListId = list.customBooklistId?.toIntOrNull() ?: return false
        newListBooks = null
        // Set with value, so this must run on the main thread, as the fragment's lifecycleScope
        // calls do.
        _bookList.value = list
        return true
    }

    /**
     * Changes the local count only on success: 5 likes plus a like give 6.
     */
    suspend fun setLiked(like: Boolean): Boolean {
        val done = if (like) repository.likeBookList(bookListId) else repository.unlikeBookList(bookListId)
        if (done) {
            liked = like
            likeCount += if (like) 1 else -1
        }
        return done
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
