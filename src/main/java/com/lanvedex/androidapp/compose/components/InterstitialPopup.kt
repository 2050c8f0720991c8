/*
 * Shows a themed card that steps through the pager models one page per tap, keeping the page index
 * in remembered state; the button advances the index until the last page, where it calls onDismiss
 * instead.
 */
package com.lanvedex.androidapp.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme
import com.lanvedex.androidapp.compose.theme.Theme
import com.lanvedex.base.model.SwipePopupPagerModel

/** A card of pages shown one after another; the last page's button dismisses it. */
@Composable
fun InterstitialPopup(models: ArrayList<SwipePopupPagerModel>, showConfetti: Boolean, onDismiss: () -> Unit) {
    // Starts on the first page; remember keeps the index across recompositions, but it is not
    // saved, so a recreated composition starts again at 0.
    var page by remember { mutableIntStateOf(0) }
    AudiobooksAppTheme {
        Card(modifier = Modifier.fillMaxWidth().padding(Theme.dimensions.paddingRegular)) {
            Column(Modifier.fillMaxWidth().padding(Theme.dimensions.paddingRegular), horizontalAlignment = Alignment.CenterHorizontally) {
                // getOrNull leaves the image out instead of throwing when the index has no model.
                models.getOrNull(page)?.let { Image(painterResource(it.image), contentDescription = null) }
                // With three models, pages 0 and 1 show Next and page 2 shows Close; an empty list
                // makes 0 >= -1 true, so the first tap dismisses.
                val last = page >= models.size - 1
                Button(onClick = { if (last) onDismiss() else page++ }) {
                    Text(stringResource(if (last) R.string.close else R.string.popup_next))
                }
            }
        }
    }
}
