/*
 * Wraps the search service for book screens: similar books as a one-shot Result, and search as a
 * paged flow.
 */
package com.lanvedex.androidapp.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.lanvedex.base.model.Book
import com.lanvedex.base.network.BookListService
import com.lanvedex.base.network.SearchService
import com.lanvedex.base.network.response.BooksResponse

import kotlinx.coroutines.flow.Flow

class BookRepository(
    private val searchService: SearchService,
    private val bookListService: BookListService,
) {

    suspend fun getSimilarBooks(bookId: Int): Result<BooksResponse> {
        return try {
            val response = searchService.getSimilarBooks(bookId)
            // Success needs status "success" and non-null data; otherwise the failure carries
            // data's message, or an empty message when data is null. A thrown exception also
            // becomes a failure.
            response.data
                ?.takeIf { response.status == "success" }
                ?.let { Result.success(it) }
                ?: Result.failure(Exception(response.data?.message ?: ""))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun searchBook(query: String, bookGroupIds: String?): Flow<PagingData<Book>> {
        // Each call gives a new Pager whose factory makes a fresh paging source on every refresh,
        // 20 per page; the first load asks for three pages by default.
        return Pager(PagingConfig(pageSize = 20)) {
            BookSearchPagingSource(searchService, query, bookGroupIds)
        }.flow
    }
}
