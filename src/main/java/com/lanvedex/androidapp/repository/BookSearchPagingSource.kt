/*
 * Loads one page of search results per call, turning a failure status or a network, HTTP or JSON
 * error into LoadResult.Error so the pager can show it or retry.
 */
package com.lanvedex.androidapp.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lanvedex.base.model.Book
import com.lanvedex.base.network.SearchService
import com.google.gson.JsonSyntaxException

import java.io.IOException

import retrofit2.HttpException

/**
 * Pages search results by item offset, each page in the server's key order.
 */
class BookSearchPagingSource(
    private val service: SearchService,
    private val query: String,
    private val bookGroupIds: String?,
) : PagingSource<Int, Book>() {
    /**
     * With no refresh key, a refresh restarts from offset 0 instead of near the visible items.
     */
    override fun getRefreshKey(state: PagingState<Int, Book>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Book> {
        val offset = params.key ?: 0
        try {
            val response = service.searchBooks(query, bookGroupIds, offset, params.loadSize)
            if (response.status != "success") return LoadResult.Error(Exception(response.data?.message ?: ""))
            // The books arrive as a map; sorting by key fixes the order within a page, and a
            // missing map gives an empty page.
            val books = response.data?.books?.toSortedMap()?.values?.toList() ?: emptyList()
            // Keys are item offsets: with loadSize 20, a load at offset 40 returning 20 books
            // gives previous key 20 and next key 60, while an empty page ends paging.
            return LoadResult.Page(
                books,
                if (offset == 0) null else maxOf(0, offset - params.loadSize),
                if (books.isEmpty()) null else offset + books.size
            )
        } catch (exception: IOException) {
            return LoadResult.Error(exception)
        } catch (exception: HttpException) {
            return LoadResult.Error(exception)
        } catch (exception: JsonSyntaxException) {
            return LoadResult.Error(exception)
        }
    }
}
