package com.lanvedex.base.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing on phones: half the spacing on each side of a cell and the full spacing under it.
 * With the list padded by half the spacing, every gutter is the same width.
 */
class RVBooklistItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = spacing / 2
        outRect.right = spacing / 2
        outRect.bottom = spacing
    }
}
