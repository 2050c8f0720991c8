package com.lanvedex.base.helpers

import com.lanvedex.androidapp.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.utils.ScreenUtil

/**
 * Sizes are read once, when the object is first used, and are not recomputed later. Example: a
 * 1080 px screen with a 24 px margin leaves 1080 - 9*24 = 864 px, so oneColumn is 108.
 */
object GridSystemHelper {

    //region SIZE UNITS of ELEMENTS. Number = how many squares have band/tile width, so GRID_2x1 means that tile width is 2 squares wide.
    const val GRID_2x1 = 0
    /**
     * These values are identifiers matched in getAlignedWidth, not widths. They are not
     * contiguous, so new types need a value that isn't already taken.
     */
    const val GENERAL_HORIZONTAL_TILE = 1
    const val GRID_4x3 = 2
    const val BIG_SINGLE_TILE = 3
    const val GRID_2x3 = 6
    const val BIG_SINGLE_TILE_WITH_MODAL = 9
    //endregion

    //screen width
    private var screenWidth: Int = ScreenUtil.getScreenWidth()

    //one margin size = general margin size
    @JvmStatic
    var oneMargin: Int = ContextHolder.getApplication().resources.getDimensionPixelSize(R.dimen.general_margin)

    //screen size without gutters and margin
    private var spaceWithoutMarginAndGutters: Int = screenWidth - 9 * oneMargin

    // screen is split into 8 columns
    @JvmStatic
    var oneColumn: Int = spaceWithoutMarginAndGutters / 8


    //region itemsWithMargins actually means items with ONE MARGIN (we have spaces after them)
    @JvmStatic
    val oneColumnOneMargin: Int
        get() = oneColumn + oneMargin

    //endregion


    //region returns width of a list item built from columns and margins
    @JvmStatic
    fun getAlignedWidth(tileType: Int): Int {
        // Unknown tile types give a width of 0. Example: GRID_2x1 with a 108 px column and a 24 px
        // margin gives 2*108 + 24 = 240.
        return when (tileType) {
            GRID_2x1 -> 2 * oneColumn + oneMargin

            // Tablets use fewer columns per tile than phones.
            GENERAL_HORIZONTAL_TILE -> if (ContextHolder.isTablet()) {
                2 * oneColumn + 2 * oneMargin
            } else {
                3 * oneColumn + 3 * oneMargin
            }

            GRID_4x3 -> 4 * oneColumn + 3 * oneMargin

            BIG_SINGLE_TILE -> if (ContextHolder.isTablet()) {
                5 * oneColumn + 4 * oneMargin
            } else {
                6 * oneColumn + 5 * oneMargin
            }

            GRID_2x3 -> 2 * oneColumn + 3 * oneMargin

            BIG_SINGLE_TILE_WITH_MODAL -> if (ContextHolder.isTablet()) {
                5 * oneColumn + 4 * oneMargin
            } else {
                2 * oneMargin + 6 * oneColumn
            }

            else -> 0
        }
    }
//endregion
}
