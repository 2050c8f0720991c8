package com.lanvedex.base.network.response

import com.lanvedex.base.model.Book

/**
 * Books keyed by sort key; callers read them in key order.
 */
data class BooksResponse(
    val books: Map<String, Book>?,
    val totalBooks: Int?,
    override val message: String?,
): Messageable
