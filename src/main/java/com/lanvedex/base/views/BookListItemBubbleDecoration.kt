package com.lanvedex.base.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.R

/**
 * A horizontal row of shared-wishlist books, whose name bubbles need room: the general margin
 * before the first book and after each one, and the general padding above them.
 */
class BookListItemBubbleDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val margin = view.resources.getDimensionPixelSize(R.dimen.general_margin)
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) margin else 0
        outRect.right = margin
        outRect.top = view.resources.getDimensionPixelSize(R.dimen.general_padding)
    }
}
