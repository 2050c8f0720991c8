/*
 * Renders spotlight items as a horizontal lazy row of tappable titles, passing each item to
 * onItemDisplayed the first time it is composed and to onItemClicked on tap.
 */
package com.lanvedex.androidapp.features.spotlight

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvedex.base.model.SpotlightItem

/** A row of spotlight items; each one shown is reported once, and a tap reports the item. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun SpotlightViewer(
    items: List<SpotlightItem>,
    shouldUpdateOnlyHeight: Boolean,
    initialIndex: Int = 0,
    onItemDisplayed: (SpotlightItem) -> Unit,
    onItemClicked: (SpotlightItem) -> Unit,
) {
    // Remembered per items list, so the set outlives recomposition and an item scrolled out and
    // back in, whose LaunchedEffect restarts, is not reported again; a new items list starts an
    // empty set and its items are reported afresh.
    val reported = remember(items) { mutableSetOf<SpotlightItem>() }
    LazyRow {
        items(items) { item ->
            LaunchedEffect(item) { if (reported.add(item)) onItemDisplayed(item) }
            // A null title gives an empty label that can still be tapped.
            Text(
                text = item.title ?: "",
                modifier = Modifier.clickable { onItemClicked(item) }.padding(8.dp),
            )
        }
    }
}
