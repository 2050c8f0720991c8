/*
 * Data for one cover tile on a carousel. fromBook copies a Book's id, title, author, cover URL and
 * background colour, and adds the display format and badge. The badge is taken as the caller
 * passes it; nothing here derives it from the book's badgeId.
 */
package com.lanvedex.base.model.ui

import com.lanvedex.base.model.BadgeOption
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookTileDisplayFormat

/** One cover tile of a book carousel. */
data class BookTileUIModel(
    val id: Int,
    val title: String?,
    val author: String?,
    val coverUrl: String?,
    val iconBackgroundColor: String?,
    val displayFormat: BookTileDisplayFormat,
    val badge: BadgeOption?,
) {
    companion object {
        fun fromBook(book: Book, displayFormat: BookTileDisplayFormat, badge: BadgeOption?) = BookTileUIModel(
            book.id, book.title, book.author, book.coverUrl, book.iconBackgroundColor, displayFormat, badge,
        )
    }
}
