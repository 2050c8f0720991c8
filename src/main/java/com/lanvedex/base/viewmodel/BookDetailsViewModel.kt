/*
 * Keeps the state of a details screen for one selected book. The first reviews and a short list of
 * purchasers are fetched from the shared BookRepository, and each has its own LiveData status that
 * goes IDLE, LOADING, then SUCCESS or ERROR. Every request carries networkTag, which setBook
 * builds from KEY_REVIEWS and the book id, so cancelRequests drops them as a group when another
 * book is set and when the ViewModel is cleared. Until setBook is first called networkTag is null,
 * so earlier requests carry no tag.
 */
package com.lanvedex.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanvedex.base.model.Book
import com.lanvedex.base.model.ReviewInfo
import com.lanvedex.base.model.Tag
import com.lanvedex.base.model.UserModel
import com.lanvedex.base.network.response.RequestNotificationResponse
import com.lanvedex.base.repository.BookRepListener
import com.lanvedex.base.repository.BookRepository
import com.lanvedex.base.repository.Status
import com.lanvedex.base.repository.model.ReviewsList

class BookDetailsViewModel(selectedBook: Book?) : ViewModel() {
    //Contains the Number of Reviews loaded
    var reviewsLoaded = 0

    //Total No of Reviews Available
    var totalReviews = 0
    var tagArrayList: ArrayList<Tag>? = null

    var reviewInfo: ReviewInfo? = null
    var reviewsList: ReviewsList? = null
    private var networkTag: String? = null
    private var bookRequestResponse: RequestNotificationResponse? = null

    //The Selected Book Object
    var selectedBook: Book? = selectedBook
    /**
     * Shared singleton that every request below goes through.
     */
    private val bookRepository: BookRepository

    //Reviews Loading Status
    private val _reviewsLoadStatus = MutableLiveData(Status.IDLE)
    val reviewsLoadStatus: LiveData<Status> = _reviewsLoadStatus

    //Book Request Response Observers
    private val bookRequestedResponseEvent = MutableLiveData(false)
    /**
     * Resets the per-book results only when the book changes. With selectedBook id 5, setBook(id
     * 7) or setBook(null) cancels requests and clears reviews and purchasers, while setBook(id 5)
     * only swaps the object and keeps the loaded data. The tag is then rebuilt, for example as
     * BookDetailsViewModelReviews7.
     */
    fun setBook(book: Book?) {
        //If a New Book is being Set
        if (selectedBook == null || book?.id != selectedBook?.id) {
            // Cancels under the old tag, because networkTag is only replaced at the end of this
            // method.
            cancelRequests()
            reviewsList = null
            _reviewsLoadStatus.value = Status.IDLE
            bookPurchasersList = null
            _bookPurchasersLoadStatus.value = Status.IDLE
            loadReviewsAndSimilarTitlesCalled = false
            bookRequestResponse = null
            bookRequestedResponseEvent.value = false
        }
        selectedBook = book
        networkTag = KEY_REVIEWS + book?.id
    }

    //Book Purchasers Response Observers
    private val _bookPurchasersLoadStatus = MutableLiveData(Status.IDLE)
    var bookPurchasersList: List<UserModel?>? = null
    val bookPurchasersLoadStatus: LiveData<Status> = _bookPurchasersLoadStatus
    var loadReviewsAndSimilarTitlesCalled = false
    var showingAbridged = false
    var showingLanguage = false
    var inCarousel = false
    var dealsMode = false
    var animateMainLayout = false
    fun getReviews() {
        // Does nothing when no book is selected, and the status stays unchanged.
        selectedBook?.let { mBook ->
            _reviewsLoadStatus.value = Status.LOADING
            bookRepository.getReviewsList(
                mBook.id,
                0,
                3,
                0,
                networkTag,
                object : BookRepListener<ReviewsList?> {
                    override fun onDataReceived(data: ReviewsList?) {
                        reviewsList = data
                        // Set on both success and error, so it records that a review load has
                        // finished either way; setBook clears it again.
                        loadReviewsAndSimilarTitlesCalled = true
                        _reviewsLoadStatus.value = Status.SUCCESS
                    }

                    override fun onError(errorMessage: String?) {
                        loadReviewsAndSimilarTitlesCalled = true
                        _reviewsLoadStatus.value = Status.ERROR
                    }
                }
            )
        }
    }

    fun onShowBookPurchasers() {
        selectedBook?.let { mBook ->
            _bookPurchasersLoadStatus.value = Status.LOADING
            bookRepository.getBookPurchasers(
                mBook.id,
                6,
                0,
                networkTag,
                object : BookRepListener<ArrayList<UserModel?>?> {
                    override fun onDataReceived(data: ArrayList<UserModel?>?) {
                        // A null result sets neither SUCCESS nor ERROR, so the status stays
                        // LOADING.
                        if (data != null) {
                            bookPurchasersList = data
                            _bookPurchasersLoadStatus.value = Status.SUCCESS
                        }
                    }

                    override fun onError(errorMessage: String?) {
                        _bookPurchasersLoadStatus.value = Status.ERROR
                    }
                })
        }
    }

    fun cancelRequests() {
        bookRepository.cancelRequests(networkTag)
    }

    init {
        bookRepository = BookRepository.getInstance()
    }

    override fun onCleared() {
        super.onCleared()
        cancelRequests()
    }

    companion object {
        private const val KEY_REVIEWS = "BookDetailsViewModelReviews"
    }
}
