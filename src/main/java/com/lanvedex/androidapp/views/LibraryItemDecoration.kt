/*
 * Pads RecyclerView items so the first and last ones can sit centered on screen while the others
 * are spaced evenly.
 */
package com.lanvedex.androidapp.views

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lanvedex.base.helpers.GridSystemHelper
import com.lanvedex.base.utils.ScreenUtil

class LibraryItemDecoration(private val space: Int, private val gridType: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val screenWidth = ScreenUtil.getScreenWidth()

        // First item's left inset is half the screen minus half the aligned width: screen 1080 and
        // width 300 give 540 − 150 = 390.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = (screenWidth / 2) - (GridSystemHelper.getAlignedWidth(gridType)/2)
        } else {
            // Half of space on each inner side puts neighbours a full space apart.
            outRect.left = space / 2
        }

        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            outRect.right = (screenWidth / 2) - (GridSystemHelper.getAlignedWidth(gridType)/2)
        } else {
            outRect.right = space / 2
        }

        outRect.bottom = space

        outRect.top = space
    }
}
