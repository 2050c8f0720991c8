/*
 * Holds display data for one book entry: an integer image, text fields, and book and like counts.
 */
package com.lanvedex.base.model

data class BookListItem (
    val image: Int,
    val title: String,
    val author: String,
    val description: String,
    val numberOfBooks: Int,
    val numberOfLikes: Int
)
