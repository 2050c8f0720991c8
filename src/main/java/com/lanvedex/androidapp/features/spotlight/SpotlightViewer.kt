package com.lanvedex.androidapp.features.spotlight

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
    Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
        items.forEach { item ->
            LaunchedEffect(item) { onItemDisplayed(item) }
            Text(
                text = item.title ?: "",
                modifier = Modifier.clickable { onItemClicked(item) }.padding(8.dp),
            )
        }
    }
}
