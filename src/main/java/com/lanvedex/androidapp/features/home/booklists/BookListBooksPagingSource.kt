/*
 * Loads pages of a book list's books by item offset from BookListRepository. The list's own
 * details go to onBookList whenever a response carries them. Books arrive keyed in a map and are
 * returned in key order.
 */
package com.lanvedex.androidapp.features.home.booklists

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList
import com.lanvedex.base.repository.booklist.BookListRepository

/** Pages the books of one book list by item offset; every answer also hands on the list itself. */
class BookListBooksPagingSource(
    private val repository: BookListRepository,
    private val bookListId: Int,
    private val onBookList: (BookList) -> Unit,
) : PagingSource<Int, Book>() {
    /**
     * Null makes a refresh start again from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, Book>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Book> {
        val offset = params.key ?: 0
        val response = repository.getBookListBooks(bookListId, offset, params.loadSize)
            .getOrElse { return LoadResult.Error(it) }
        response.bookList?.let(onBookList)
        val books = response.books?.toSortedMap()?.values?.toList() ?: emptyList()
        // Paging runs forward only, e.g. offset 20 with 20 books gives next key 40; an empty page
        // ends paging.
        return LoadResult.Page(books, null, if (books.isEmpty()) null else offset + books.size)
    }
}
