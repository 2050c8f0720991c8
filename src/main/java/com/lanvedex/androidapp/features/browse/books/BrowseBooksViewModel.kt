/*
 * Pages books into the books flow. init asks for the first page, and each loadMore asks for the
 * next one, using the current list size as the offset. The loading and complete flags keep at most
 * one request running and stop paging after a short page. An error before any book arrives ends
 * paging and fills the error flow.
 */
package com.lanvedex.androidapp.features.browse.books

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.lanvedex.base.AppConstants
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.repository.BookRepListener
import com.lanvedex.base.repository.BookRepository
import com.lanvedex.base.repository.model.CategoryBooklist
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The books of a category, a link or one of the member's own lists (1 wishlist, 2 purchased, 3 family
 * wishlists, else current listens), page by page in the server's order.
 */
open class BrowseBooksViewModel(args: Bundle?) : ViewModel() {
    val title = args?.getString(BrowseBooksFragment.KEY_TITLE) ?: ""
    private val categoryId = args?.getInt(BrowseBooksFragment.KEY_CATEGORY_ID, -1) ?: -1
    private val link = args?.getString(BrowseBooksFragment.KEY_LINK)
    private val sortMode = args?.getString(BrowseBooksFragment.KEY_SORT)
    private val section = args?.getInt(BrowseBooksFragment.KEY_SECTION, -1) ?: -1

    val books = MutableStateFlow<List<Book>>(emptyList())
    val categoryText = MutableStateFlow<String?>(null)
    val error = MutableStateFlow<String?>(null)
    val loading = MutableStateFlow(false)
    /**
     * Set once a page comes back shorter than RESULTS_PER_PAGE; after that, loadMore does nothing.
     */
    private var complete = false

    init {
        loadMore()
    }

    fun loadMore() {
        if (loading.value || complete) return
        loading.value = true
        // section takes priority over categoryId. A section of 0 or 4 picks current listens, and
        // with no section a negative categoryId leaves the request null.
        val request = when {
            section == 1 -> APIRequests.V2_GET_SAVED_BOOKS
            section == 2 -> APIRequests.V2_GET_LIBRARY_BOOKS
            section == 3 -> APIRequests.V2_GET_FAMILY_SAVED
            section >= 0 -> APIRequests.V2_GET_CURRENT_LISTENS
            categoryId >= 0 -> APIRequests.V2_BOOKS_IN_CATEGORY
            else -> null
        }
        // The category id is sent as -1 when an own list is chosen. For example, with 40 books
        // shown, the next page starts at offset 40.
        BookRepository.getInstance().getCategoryBookList(request, if (section >= 0) -1 else categoryId, link, books.value.size, sortMode, null,
            object : BookRepListener<CategoryBooklist> {
                override fun onDataReceived(data: CategoryBooklist) {
                    loading.value = false
                    complete = data.bookList.size < AppConstants.RESULTS_PER_PAGE
                    // The literal text "null" is never shown as a header.
                    if (data.categoryText != "null") categoryText.value = data.categoryText
                    books.value = books.value + data.bookList
                }

                override fun onError(errorMessage: String) {
                    loading.value = false
                    // After an error on a later page, the books already shown stay and paging is
                    // not closed.
                    complete = books.value.isEmpty()
                    if (books.value.isEmpty()) error.value = errorMessage
                }
            })
    }
}
