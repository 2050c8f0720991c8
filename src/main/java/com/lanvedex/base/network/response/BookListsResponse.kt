/*
 * A page of book lists, with the total count and an optional message.
 */
package com.lanvedex.base.network.response

import com.lanvedex.base.model.BookList

data class BookListsResponse(
    val bookLists: List<BookList>?,
    val total: Int?,
    override val message: String?,
): Messageable
