/*
 * Holds the state for a book details screen: a paged stream of book lists that contain the book,
 * like and unlike calls for those lists, and a row of similar books. Similar books are fetched in
 * viewModelScope and kept twice, as raw Book objects and as tile UI models in the same order. The
 * raw list lets onSimilarBookClicked map a tapped id back to its Book. A failed or null response
 * sets both to empty lists. The default arguments build network-backed dependencies, and other
 * instances can be passed in their place.
 */
package com.lanvedex.androidapp.features.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData

import com.lanvedex.androidapp.repository.BookRepository
import com.lanvedex.base.model.BadgeOption
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookListAdapterModel
import com.lanvedex.base.model.BookListsSort
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.model.BookTileDisplayFormat
import com.lanvedex.base.model.ui.BookTileUIModel
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.network.bookListService
import com.lanvedex.base.network.searchService
import com.lanvedex.base.repository.booklist.BookListRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class NewBookDetailsViewModel(
    private val bookListRepository: BookListRepository = BookListRepository(bookListService()),
    private val bookRepository: BookRepository = BookRepository(searchService = searchService(), bookListService = bookListService()),
    private val eventTracker: EventTracker = EventTracker.getInstance()
): ViewModel() {

    companion object {
        private const val BOOK_LIST_FETCH_SIZE = 10
    }

    private val _errorMessage = MutableLiveData("")
    val errorMessage: LiveData<String> = _errorMessage

    /**
     * Kept in the same order as the UI models so that ids from tapped tiles resolve here.
     */
    private var similarBooks: List<Book> = listOf<Book>()

    private val _similarBooksUIModel = MutableLiveData<List<BookTileUIModel>>(listOf())
    val similarBooksUIModel: LiveData<List<BookTileUIModel>> = _similarBooksUIModel

    /**
     * Each call builds a new flow and LiveData, so callers should keep the returned LiveData and
     * not call again for each observation. Pages hold BOOK_LIST_FETCH_SIZE (10) lists, ordered by
     * popularity.
     */
    fun fetchBookListsForBook(bookId: Int): LiveData<PagingData<BookListAdapterModel>> {
        return bookListRepository
            .fetchBookListsForListType(
                listType = BookListsType.LISTS_WITH_BOOK(bookId),
                sort = BookListsSort.POPULARITY,
                fetchSize = BOOK_LIST_FETCH_SIZE
            )
            .map { BookListAdapterModel.fromDomainModel(bookListModel = it, viewModel = this ) }
            .asLiveData(context = Dispatchers.Main)
    }

    /**
     * Suspends, so it must be called from a coroutine; the Boolean is passed through from the
     * repository.
     */
    suspend fun likeBookList(bookListId: Int): Boolean {
        return bookListRepository.likeBookList(bookListId)
    }

    suspend fun unlikeBookList(bookListId: Int): Boolean {
        return bookListRepository.unlikeBookList(bookListId)
    }

    /** The book whose similar titles are held. */
    private var similarBooksBookId = 0

    /**
     * The call is skipped only when the id matches and the list is non-empty. An earlier empty or
     * failed result therefore allows a retry for the same id. A call made while a fetch for that
     * id is still running is not skipped either, because the list is still empty.
     */
    fun fetchSimilarBooks(bookId: Int) {
        // Already fetched!
        if (bookId == similarBooksBookId && _similarBooksUIModel.value.isNullOrEmpty().not()) return
        similarBooksBookId = bookId

        viewModelScope.launch {
            if (bookId <= 0) return@launch
            val response = bookRepository.getSimilarBooks(bookId)
            if (response.isSuccess) {
                response.getOrNull()?.let { similarBooksBookList ->
                    similarBooks = similarBooksBookList.books?.toSortedMap()?.values?.toList() ?: listOf()
                    // viewModelScope runs on the main dispatcher, so setting value directly is
                    // allowed here.
                    _similarBooksUIModel.value = similarBooks.map {book ->
                        BookTileUIModel.fromBook(book, BookTileDisplayFormat.Standard, BadgeOption.fromId(book.badgeId))
                    }
                } ?: run {
                    similarBooks = emptyList()
                    _similarBooksUIModel.value = emptyList()
                }
            } else {
                similarBooks = emptyList()
                _similarBooksUIModel.value = emptyList()
            }
        }
    }

    /**
     * The tap event is sent whether or not the id is found. The result is null when similarBookId
     * is not in the current similar list.
     */
    fun onSimilarBookClicked(currentBookId: Int, similarBookId: Int, menuLocation: String, source: String, categoryName: String): Book? {
        eventTracker.sendSimilarBookTapEvent(currentBookId, similarBookId, menuLocation, source, categoryName)
        return similarBooks.firstOrNull { book -> book.id == similarBookId }
    }
}
