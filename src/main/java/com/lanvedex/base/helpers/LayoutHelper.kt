/*
 * Turns dimension and color resources into pixel and color values through the application context,
 * and sets margins on views. getTileHeight builds a tile's total height by adding the grid-aligned
 * width from GridSystemHelper to padding, spacing and a rating row. It also adds two text line
 * heights, which getHeightForTextSize finds by measuring a throwaway FontTextView that is never
 * attached to a window.
 */
package com.lanvedex.base.helpers

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import com.lanvedex.androidapp.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.utils.FontsOverride
import com.lanvedex.base.utils.ScreenUtil
import com.lanvedex.base.views.FontTextView

/**
 * Set of different commonly used layout functions.
 */
object LayoutHelper {

    /**
     * Sets margins for specified [view] with object [MarginLayoutParams].
     *
     * @param left margin in pixels for left.
     * @param top margin in pixels for top.
     * @param right margin in pixels for right.
     * @param bottom margin in pixels for bottom.
     */
    @JvmStatic
    fun setMarginsForView(view: View, @Px left: Int, @Px top: Int, @Px right: Int, @Px bottom: Int) {
        // The cast fails with an exception when the view has no layout params or they are not
        // MarginLayoutParams; assigning them back makes the view request a new layout with the new
        // margins.
        val layoutParams = view.layoutParams as MarginLayoutParams
        layoutParams.setMargins(left, top, right, bottom)
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun getTileHeight(tileStyle: Int): Int {
        // Parts are added top to bottom: aligned width, padding on both sides, title line,
        // spacing, author line, spacing, rating row; an unknown tileStyle adds 0 for the width.
        var height = 0
        height += GridSystemHelper.getAlignedWidth(tileStyle)
        height += 2 * getPixels(R.dimen.list_padding)
        height += getHeightForTextSize(R.dimen.list_title_text_size, FontsOverride.semiBoldTypeFace)
        height += getPixels(R.dimen.list_internal_content_spacing)
        height += getHeightForTextSize(R.dimen.list_author_text_size, FontsOverride.lightTypeFace)
        height += getPixels(R.dimen.list_internal_content_spacing)
        height += getPixels(R.dimen.list_rating_height)
        return height
    }

    @JvmStatic
    fun getHeightForTextSize(size: Int, typeface: Typeface?): Int {
        // A new view is built and measured on every call; "MgY" has tall and descending glyphs, so
        // the measured height covers a full line.
        val textView = FontTextView(ContextHolder.getApplication())
        textView.typeface = typeface
        textView.setText("MgY", TextView.BufferType.SPANNABLE)
        // The size is already in pixels from getFontSize, so it is applied as px and not scaled
        // again as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(size))
        // An AT_MOST screen-width limit keeps the short text on one line, and UNSPECIFIED height
        // lets it report its natural height.
        textView.measure(MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

        return textView.measuredHeight
    }

    @JvmStatic
    fun getPixels(@DimenRes res: Int): Int {
        return ContextHolder.getApplication().resources.getDimensionPixelSize(res)
    }

    private fun getFontSize(@DimenRes res: Int): Float {
        // getDimensionPixelSize rounds to whole pixels before the value becomes a Float.
        return ContextHolder.getApplication().resources.getDimensionPixelSize(res).toFloat()
    }

    @JvmStatic
    fun getColor(@ColorRes res: Int): Int {
        return ContextCompat.getColor(ContextHolder.getApplication(), res)
    }

}
