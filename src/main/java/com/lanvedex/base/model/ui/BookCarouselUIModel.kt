package com.lanvedex.base.model.ui

/** One titled row of book tiles on the featured page. */
data class BookCarouselUIModel(
    val title: String,
    val books: List<BookTileUIModel>,
)
