package com.lanvedex.base.views

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The first item is drawn without side or top offsets. Later items are laid out in groups of three
 * columns.
 */
class VipItemDecorationTablet(private val space: Int) : RecyclerView.ItemDecoration() {
    @SuppressLint("RestrictedApi")
    override fun getItemOffsets(outRect: android.graphics.Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val dataPosition: Int = parent.getChildLayoutPosition(view)

        // For example, space 90 gives padding 30.
        val padding = space / 3

        if ((dataPosition == 0)) {
            outRect.top = 0
            outRect.left = 0
            outRect.right = 0
        } else {
            // Column 1 gets the full gap on its left and column 3 on its right. Inner gaps are split
            // so that every gap equals the padding and all columns get the same total offset.
            when (getLocalPosition(dataPosition)) {
                1 -> {
                    outRect.left = padding
                    outRect.right = padding / 3
                }
                2 -> {
                    outRect.left = padding - padding / 3
                    outRect.right = padding * 2 / 3
                }
                3 -> {
                    outRect.left = padding - padding * 2 / 3
                    outRect.right = padding
                }
            }
            outRect.top = padding

        }
        outRect.bottom = 0
    }

    /**
     * Positions from 1 map cyclically to columns 1, 2, 3. For example, 4 maps to 1 and 6 maps to
     * 3.
     */
    private fun getLocalPosition(position: Int): Int {
        when {
            (position - 1) % 3 == 0 -> return 1
            (position - 2) % 3 == 0 -> return 2
            (position - 3) % 3 == 0 -> return 3
            else -> return 0
        }

    }
}
