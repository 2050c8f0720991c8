package com.lanvedex.base.model

/** A book as a row of a book list: the cover, the texts and the length in seconds. */
data class BookListBookItem(
    val bookId: Int?,
    val title: String?,
    val author: String?,
    val cover: BookCover?,
    val rating: Float?,
    val duration: Int?,
    val durationString: String,
)
