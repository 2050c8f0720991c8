/*
 * Loads book lists from BookListService one page at a time, keyed by item offset. load turns the
 * list type into the request's type word and lowercases the sort name. It passes the search term
 * or the book id only for the two types that carry them. A page's previous key steps back by the
 * load size, and its next key moves past the items received, so paging stops once a page comes
 * back empty.
 */
package com.lanvedex.base.repository.booklist

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListsSort
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.network.BookListService
import com.google.gson.JsonSyntaxException

import java.io.IOException

import retrofit2.HttpException

/**
 * Pages book lists of one type and sort by item offset.
 */
class BookListPagingSource(
    private val service: BookListService,
    private val listType: BookListsType,
    private val sort: BookListsSort,
) : PagingSource<Int, BookList>() {
    /**
     * With no refresh key, a refresh starts again at offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, BookList>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BookList> {
        val offset = params.key ?: 0
        try {
            val response = service.getBookLists(
                when (listType) {
                    is BookListsType.MY_LIST -> "my"
                    is BookListsType.FAVOURITE -> "favourite"
                    is BookListsType.CUSTOMER_LIST -> "customer"
                    is BookListsType.SEARCH -> "search"
                    is BookListsType.LISTS_WITH_BOOK -> "withBook"
                },
                sort.name.lowercase(),
                offset,
                params.loadSize,
                (listType as? BookListsType.SEARCH)?.term,
                (listType as? BookListsType.LISTS_WITH_BOOK)?.bookId,
            )
            // A non-success status becomes an error page carrying the server's message when it
            // sends one.
            if (response.status != "success") return LoadResult.Error(Exception(response.data?.message ?: ""))
            val bookLists = response.data?.bookLists ?: emptyList()
            // Keys, e.g. offset 40, loadSize 20 and 20 items back: previous 20, next 60; at offset
            // 0 there is no previous page.
            return LoadResult.Page(
                bookLists,
                if (offset == 0) null else maxOf(0, offset - params.loadSize),
                if (bookLists.isEmpty()) null else offset + bookLists.size
            )
        } catch (exception: IOException) {
            // Only network, HTTP and JSON failures become error pages here; any other exception
            // leaves load.
            return LoadResult.Error(exception)
        } catch (exception: HttpException) {
            return LoadResult.Error(exception)
        } catch (exception: JsonSyntaxException) {
            return LoadResult.Error(exception)
        }
    }
}
