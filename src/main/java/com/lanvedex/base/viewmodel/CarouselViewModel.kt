/*
 * Loads the book list behind a category carousel. Init reads the navigation Bundle (link, request,
 * sort mode, category id, name, text and type, the position and book id to centre, any list
 * already loaded, and the total count). It then either reuses that list or asks the shared
 * BookRepository for the category list. The callback replaces bookList, sets currentIndex and
 * publishes SUCCESS, or it stores the error and publishes SERIES_NOT_FOUND or ERROR. Observers
 * watch loadStatus and then read bookList, currentIndex and errorMessage.
 */
package com.lanvedex.base.viewmodel

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.repository.BookRepListener
import com.lanvedex.base.repository.BookRepository
import com.lanvedex.base.repository.model.CategoryBooklist

import java.util.Locale

class CarouselViewModel(bundle: Bundle?) : ViewModel() {
    private val bookRepository: BookRepository = BookRepository.getInstance()

    //CATEGORY KEY values
    private var title = "null"
    /**
     * Stays -1 until data arrives, then takes positionToCenter.
     */
    var currentIndex = -1
    var categoryId = -1
    var link = "null"
    private var request: APIRequests? = null
    private var sortMode: String? = null
    var positionToCenter: Int = 0
    var bookIdToCenter: Int = 0
    private var totalBooksInTheLink = 0
    var bookList: ArrayList<Book>? = null
    var categoryName: String? = null
    var categoryText: String? = null
    var categoryType: String? = null

    //The Enum Variable
    enum class Status {
        /**
         * Status set for this screen only; onError chooses SERIES_NOT_FOUND from the error text.
         */
        SUCCESS, ERROR, LOADING, IDLE, PAGINATING, PAGINATED, SERIES_NOT_FOUND
    }

    //The Error Message
    var errorMessage: String? = null
    private val _loadStatus = MutableLiveData<Status?>()
    val loadStatus: LiveData<Status?>
        get() = _loadStatus

    //Layout State
    var layoutManagerState: Parcelable? = null

    companion object {
        const val KEY_BOOKLIST = "bookList"
        const val KEY_REQUEST = "request"
        const val KEY_LINK = "link"
        const val KEY_SORT_MODE = "sortMode"
        const val KEY_CATEGORY_ID = "categoryId"
        const val KEY_POSITION_TO_CENTER = "positionToCenter"
        const val KEY_BOOK_ID_TO_CENTER = "bookIdToCenter"
        const val KEY_TITLE = "title"
        const val KEY_TOTAL_BOOKS_IN_THE_LINK = "totalBooksInTheLink"
        const val KEY_CATEGORY_NAME = "categoryName"
        const val KEY_CATEGORY_TEXT = "categoryText"
        const val KEY_CATEGORY_TYPE = "categoryType"
        const val KEY_SOME_DATA_IS_AVAILABLE_FROM_LAST_FRAGMENT =
            "someDataIsAvailableFromLastFragment"
    }

    init {
        _loadStatus.value = Status.LOADING
        if (bundle != null) {
            // Most missing string keys fall back to the literal text "null" and missing ints fall
            // back to -1, so later checks see those values rather than Kotlin nulls.
            link = bundle.getString(KEY_LINK, "null")
            if (bundle.containsKey(KEY_REQUEST)) {
                request = bundle.getSerializable(KEY_REQUEST) as APIRequests?
            }

            //Set Sort Mode
            sortMode = bundle.getString(KEY_SORT_MODE, "null")
            categoryId = bundle.getInt(KEY_CATEGORY_ID, -1)

            //Set Title
            title = bundle.getString(KEY_TITLE, "null")!!
            positionToCenter = bundle.getInt(KEY_POSITION_TO_CENTER, -1)
            bookIdToCenter = bundle.getInt(KEY_BOOK_ID_TO_CENTER, -1)
            totalBooksInTheLink = bundle.getInt(KEY_TOTAL_BOOKS_IN_THE_LINK, -1)
            if (bundle.containsKey(KEY_BOOKLIST)) {
                bookList = bundle.getParcelableArrayList(KEY_BOOKLIST)
            }
            //Set Book Category Name, Text & Type
            categoryName = bundle.getString(KEY_CATEGORY_NAME, "null")
            categoryText = bundle.getString(KEY_CATEGORY_TEXT, "null")
            categoryType = bundle.getString(KEY_CATEGORY_TYPE, "")
        }
        // Wraps a passed list with its category name, text and type and hands it to the
        // repository; it stays null when no list was passed.
        var categoryBooklistToBeUsedAsBackup: CategoryBooklist? = null
        if (bookList != null) categoryBooklistToBeUsedAsBackup =
            CategoryBooklist(bookList, categoryName, categoryText, categoryType)

        //Check if some data is already available
        val someDataAlreadyAvailableFromLastFragment =
            bookList != null && !(bookList != null && bookList!!.size == 0)
        //Check if Previously fetched data is incomplete or not, if complete then don't reload
        // no need to reload anything, as the previous page already loaded everything
        if (!(someDataAlreadyAvailableFromLastFragment && totalBooksInTheLink <= (if (bookList != null) bookList!!.size else 0))) {
            //Loads the Category Data & Book Objects
            bookRepository.getCategoryBookList(
                request,
                categoryId,
                link,
                if (bookList != null) bookList!!.size else 0,
                sortMode,
                categoryBooklistToBeUsedAsBackup,
                object : BookRepListener<CategoryBooklist?> {
                    override fun onDataReceived(data: CategoryBooklist?) {
                        // Set before SUCCESS so observers get the index to centre together with
                        // the new list; a null result keeps the old list but still reports
                        // SUCCESS.
                        currentIndex = positionToCenter
                        if (data != null) {
                            bookList = data.bookList
                        }
                        _loadStatus.setValue(Status.SUCCESS)
                    }

                    override fun onError(errorMessage: String?) {
                        this@CarouselViewModel.errorMessage = errorMessage
                        when {
                            // Matched case-insensitively: "No books were found for this link"
                            // gives SERIES_NOT_FOUND, and any other text gives ERROR.
                            errorMessage!!.lowercase(Locale.getDefault()).contains("no books were found") -> _loadStatus.value = Status.SERIES_NOT_FOUND
                            else -> _loadStatus.value = Status.ERROR
                        }
                    }
                })
        } else _loadStatus.value = Status.SUCCESS
    }
}
