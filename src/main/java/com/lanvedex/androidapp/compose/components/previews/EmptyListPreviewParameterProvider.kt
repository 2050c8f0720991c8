package com.lanvedex.androidapp.compose.components.previews

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.lanvedex.androidapp.model.EmptyListType

/** Each empty list, for a free and a paying member. */
class EmptyListPreviewParameterProvider : PreviewParameterProvider<Pair<EmptyListType, Boolean>> {
    override val values = listOf(EmptyListType.Wishlist, EmptyListType.MyLibrary, EmptyListType.CurrentListens)
        .flatMap { listOf(it to true, it to false) }.asSequence()
}
