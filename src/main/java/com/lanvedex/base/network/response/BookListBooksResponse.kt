package com.lanvedex.base.network.response

import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList

/** A book list with a page of its books keyed by sort key (no books when the list was just made). */
data class BookListBooksResponse(
    val bookList: BookList?,
    val books: Map<String, Book>?,
    val totalBooks: Int?,
    override val message: String?,
): Messageable
