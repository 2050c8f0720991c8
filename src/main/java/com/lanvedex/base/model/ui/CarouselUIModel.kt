package com.lanvedex.base.model.ui

import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequests

/** What the book details carousel opens with: the list's link or books, and the book to centre. */
data class CarouselUIModel(
    val title: String?,
    val link: String?,
    val categoryId: Int?,
    val request: APIRequests?,
    val sortMode: String?,
    val positionToCenter: Int?,
    val bookIdToCenter: Int?,
    val bookList: ArrayList<Book>?,
    val totalBooksInTheLink: Int?,
    val categoryName: String?,
    val categoryText: String?,
    val categoryType: String?,
)
