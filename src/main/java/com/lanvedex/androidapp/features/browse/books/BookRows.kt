/*
 * Draws a lazy column of book rows under an optional header. Once the last row is composed it
 * calls onEnd to ask for the next page; the caller decides whether another page exists and must
 * tolerate repeated calls.
 */
package com.lanvedex.androidapp.features.browse.books

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lanvedex.base.model.Book

/** A list of books, one row each (cover, title, author), with an optional text above; reaching the last row asks for more. */
@Composable
internal fun BookRows(header: String?, books: List<Book>, onEnd: () -> Unit, onClick: (Book) -> Unit) {
    LazyColumn {
        header?.let { item { Text(it, Modifier.padding(8.dp)) } }
        // The effect is keyed on the list size. With 20 books it fires when row 19 appears, and
        // again only after a new page makes the list longer.
        itemsIndexed(books) { index, book ->
            if (index == books.lastIndex) LaunchedEffect(books.size) { onEnd() }
            Row(Modifier.clickable { onClick(book) }.padding(8.dp)) {
                AsyncImage(book.thumbnailUrl, null, Modifier.size(56.dp))
                Column(Modifier.padding(start = 8.dp)) {
                    // A missing title or author shows as an empty line.
                    Text(book.title ?: "")
                    Text(book.author ?: "")
                }
            }
        }
    }
}
