/*
 * Immutable holder for one book's id, title, author, image URLs and color string.
 */
package com.lanvedex.base.network.response

data class BookUIModel(
    val bookId : String,
    val title: String,
    val author: String,
    val coverUrl: String,
    val thumbnailUrl: String,
    val iconBackgroundColor: String
)
