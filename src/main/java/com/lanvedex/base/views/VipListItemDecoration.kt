package com.lanvedex.base.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The phone form of VipItemDecorationTablet: the first item (the header) has no offsets, the
 * others sit in two columns with the full space at the outer edges and half of it between them.
 */
class VipListItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        if (position == 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // Positions from 1 alternate between the left column (odd) and the right one (even).
        if (position % 2 == 1) {
            outRect.left = space
            outRect.right = space / 2
        } else {
            outRect.left = space / 2
            outRect.right = space
        }
        outRect.top = space
        outRect.bottom = 0
    }
}
