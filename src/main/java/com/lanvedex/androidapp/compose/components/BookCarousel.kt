/*
 * Draws a themed column with a heading above a horizontally scrolling row of fixed-width tiles,
 * one per book. Each tile shows a cover loaded by Coil and up to two lines of title. Only the
 * book's id leaves the composable, through onBookClicked.
 */
package com.lanvedex.androidapp.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme
import com.lanvedex.androidapp.compose.theme.Theme
import com.lanvedex.base.model.ui.BookTileUIModel

/** A titled row of book covers; a tap tells [onBookClicked] the book's id. */
@Composable
fun BookCarousel(carouselTitle: String, bookList: List<BookTileUIModel>, onBookClicked: (Int) -> Unit) {
    AudiobooksAppTheme {
        Column(Modifier.padding(vertical = Theme.dimensions.paddingRegular)) {
            Text(carouselTitle, style = Theme.typography.heading6, modifier = Modifier.padding(horizontal = Theme.dimensions.paddingRegular))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(Theme.dimensions.paddingSmall)) {
                // Keyed by id, so Compose keeps each tile's state with its book when the list
                // changes. Two books with the same id make LazyRow throw.
                items(bookList, key = { it.id }) { book ->
                    Column(Modifier.width(110.dp).clickable { onBookClicked(book.id) }.padding(Theme.dimensions.paddingXSmall)) {
                        AsyncImage(model = book.coverUrl, contentDescription = book.title, modifier = Modifier.size(100.dp))
                        // A null title shows as empty text, and a longer title ends in an ellipsis
                        // after two lines.
                        Text(book.title.orEmpty(), maxLines = 2, overflow = TextOverflow.Ellipsis, style = Theme.typography.heading8)
                    }
                }
            }
        }
    }
}
