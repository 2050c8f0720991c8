/*
 * Library books keyed by string, with the total number of books.
 */
package com.lanvedex.base.network.response

import com.lanvedex.base.model.Book

data class LibraryBooks(
    val books: Map<String, Book>?,
    val totalBooks: Int?,
)
