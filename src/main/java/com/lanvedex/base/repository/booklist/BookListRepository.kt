/*
 * Wraps BookListService for the screens: lists are paged through a Pager over
 * BookListPagingSource, and the single calls turn the server's answer into a Boolean or a Result.
 * A call counts as done only when the response status is "success"; the Result calls also need the
 * response data to be present. Exceptions thrown by the service are caught and returned as false
 * or as failures rather than thrown.
 */
package com.lanvedex.base.repository.booklist

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListsSort
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.network.BookListService
import com.lanvedex.base.network.response.BookListBooksResponse
import com.lanvedex.base.network.response.EmptyResponse
import com.lanvedex.base.network.response.APIResponse
import com.lanvedex.base.network.response.Messageable

import kotlinx.coroutines.flow.Flow

class BookListRepository(private val service: BookListService) {

    fun fetchBookListsForListType(
        listType: BookListsType,
        sort: BookListsSort,
        fetchSize: Int = 20
    ): Flow<PagingData<BookList>> {
        // The factory builds a new BookListPagingSource for each paging generation, e.g. after a
        // refresh, and the first load asks for the same count as later pages.
        return Pager(PagingConfig(pageSize = fetchSize, initialLoadSize = fetchSize)) {
            BookListPagingSource(service, listType, sort)
        }.flow
    }

    /** False when the server refuses or cannot be reached. */
    suspend fun likeBookList(id: Int): Boolean {
        return runCatching { service.likeBookList(id).status == "success" }.getOrDefault(false)
    }

    suspend fun unlikeBookList(id: Int): Boolean {
        return runCatching { service.unlikeBookList(id).status == "success" }.getOrDefault(false)
    }

    suspend fun updateBookListBooks(bookListId: Int, bookIds: List<Int>): Result<EmptyResponse> {
        return try {
            // Book ids go as one comma-separated string: [3, 7, 9] becomes "3,7,9".
            val response = service.updateBookListBooks(bookListId, bookIds.joinToString(","))
            response.data
                ?.takeIf { response.status == "success" }
                ?.let { Result.success(it) }
                ?: Result.failure(Exception(response.data?.message ?: ""))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** A page of a list's books in key order, with the list itself. */
    suspend fun getBookListBooks(bookListId: Int, offset: Int, limit: Int): Result<BookListBooksResponse> =
        result { service.getBookListBooks(bookListId, offset, limit) }

    suspend fun createBookList(name: String, description: String, bookIds: List<Int>): Result<BookListBooksResponse> =
        result { service.createBookList(name, description, bookIds.joinToString(",")) }

    suspend fun deleteBookList(id: Int): Boolean {
        return runCatching { service.deleteBookList(id).status == "success" }.getOrDefault(false)
    }

    /**
     * The Messageable bound lets a failed call keep the message the server put in its data; any
     * exception thrown by call becomes a failure.
     */
    private inline fun <T : Messageable> result(call: () -> APIResponse<T>): Result<T> = try {
        val response = call()
        response.data?.takeIf { response.status == "success" }?.let { Result.success(it) }
            ?: Result.failure(Exception(response.data?.message ?: ""))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
