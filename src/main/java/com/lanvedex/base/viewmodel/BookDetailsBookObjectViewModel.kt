/*
 * Supplies a book-details screen with one Book from its navigation Bundle. A parcelled Book is
 * used as is and loadStatus goes straight from LOADING to SUCCESS; otherwise the book is fetched
 * from the shared BookRepository by link, and the listener sets SUCCESS or ERROR. Observers watch
 * loadStatus and then read book or errorMessage, which are assigned before the status changes.
 * With a null bundle nothing is requested and the status stays LOADING.
 */
package com.lanvedex.base.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanvedex.base.model.Book
import com.lanvedex.base.repository.BookRepListener
import com.lanvedex.base.repository.BookRepository
import com.lanvedex.base.repository.Status

class BookDetailsBookObjectViewModel(bundle: Bundle?) : ViewModel() {
    private val bookRepository = BookRepository.getInstance()

    //The Error Message
    var errorMessage: String? = null

    //Loading Status
    val loadStatus: LiveData<Status>
        get() = _loadStatus
    /**
     * Only this class writes the status, and init sets it to LOADING first.
     */
    private val _loadStatus = MutableLiveData<Status>()

    var book: Book? = null
    var link: String? = null
    var categoryName: String? = null

    override fun onCleared() {
        super.onCleared()
        // Cancels pending repository requests, passing whatever book is currently held.
        bookRepository.cancelRequests(book)
    }

    companion object {
        const val KEY_CATEGORY_NAME = "categoryName"
        const val KEY_BOOK = "book"
        const val KEY_LINK = "link"
        const val KEY_INSTA_CREDIT = "insta_credit"
    }

    init {
        _loadStatus.value = Status.LOADING
        if (bundle != null) {
            book = bundle.getParcelable(KEY_BOOK)
            link = bundle.getString(KEY_LINK, "")
            categoryName = bundle.getString(KEY_CATEGORY_NAME, "")
            if (book == null) {
                bookRepository.getBook(link, object : BookRepListener<Book?> {
                    override fun onDataReceived(data: Book?) {
                        // Assigned before SUCCESS is posted, so observers that read book on that
                        // change see the fetched value.
                        book = data
                        _loadStatus.setValue(Status.SUCCESS)
                    }

                    override fun onError(error: String) {
                        this@BookDetailsBookObjectViewModel.errorMessage = error
                        _loadStatus.setValue(Status.ERROR)
                    }
                })
            } else _loadStatus.setValue(Status.SUCCESS)
        }
    }
}
