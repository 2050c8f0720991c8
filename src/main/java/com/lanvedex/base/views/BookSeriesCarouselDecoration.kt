package com.lanvedex.base.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the covers of a series carousel by space and pads both ends so the first and the last
 * cover can be snapped to the middle. includePlaceholder (the series has a description panel) does
 * not change the offsets.
 */
class BookSeriesCarouselDecoration(private val space: Int, private val includePlaceholder: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val width = view.layoutParams?.width?.takeIf { it > 0 }
            ?: view.measuredWidth.takeIf { it > 0 }
            ?: view.let {
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                it.measuredWidth
            }
        val edge = ((parent.width - width) / 2).coerceAtLeast(space / 2)
        outRect.left = if (position == 0) edge else space / 2
        outRect.right = if (position == state.itemCount - 1) edge else space / 2
    }
}
