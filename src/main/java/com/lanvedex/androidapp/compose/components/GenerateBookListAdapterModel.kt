package com.lanvedex.androidapp.compose.components

import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListAdapterModel
import com.lanvedex.base.model.Profile

/** Sample data for the book list tile's preview. */
fun generateBookListAdapterModel() = BookListAdapterModel(
    BookList(booklistName = "Sample list", description = "A few books", totalBooks = 4, totalLikes = 2, profile = Profile(displayName = "Sample"))
)
