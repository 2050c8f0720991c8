/*
 * Shows a row of five star images inflated from a layout and paints them to match a fractional
 * rating. Setting rating or isNewDesign redraws through displayStarRating, which picks a tint
 * color and a drawable set from isATile, isWhite and isNewDesign, then shows each star as empty,
 * half or full. onMeasure makes each star a square as tall as the view, spaces the stars by a
 * margin scaled from that height, and redraws after every measure. When the isClickable styled
 * attribute is true, tapping a star sets rating from the star's tag, fills the stars up to it and
 * calls onRatingClicked.
 */
package com.lanvedex.base.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.lanvedex.androidapp.R

class StarRatingPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var starFullDrawable: Drawable? = null
    private var starHalfDrawable: Drawable? = null
    private var starEmptyDrawable: Drawable? = null

    /**
     * isWhite and isATile have no setters, so a change shows only on the next redraw, which comes
     * from setting rating or isNewDesign or from a measure pass.
     */
    var isWhite = false
    /**
     * Each redraw overwrites this, so a value assigned from outside lasts only until the next
     * displayStarRating call.
     */
    var color: Int = 0
    var rating = 0f
        set(value) {
            field = value
            displayStarRating()
        }
    var ratingType: RatingType? = null
        set(value) {
            field = value
            // Only clickable panels get per-star labels; otherwise the panel keeps the single
            // description set in displayStarRating.
            if (!isClickable) return
            starImageArray.forEachIndexed { i, star ->
                val n = (i + 1).toString()
                // For example, the star at index 2 formats "3" into the title or narrator string,
                // or uses "3" alone, and then the star suffix is appended.
                star.contentDescription = when (value) {
                    RatingType.TITLE -> context.getString(R.string.title_rating, n)
                    RatingType.NARRATOR -> context.getString(R.string.narrator_rating, n)
                    null -> n
                } + context.getString(R.string.star)
            }
        }
    var onRatingClicked: OnRatingClicked? = null
    var isATile = false
    var isNewDesign: Boolean = false
        set(value) {
            field = value
            displayStarRating()
        }
    /**
     * The first onMeasure computes height and rowWidth; later passes reuse the cached values.
     */
    private var hasDrawn = false
    private var starImageArray = arrayOf<ImageView>()
    /**
     * Used as the side of each square star in pixels.
     */
    private var height = 100
    private var rowWidth = 0

    //Image IDs can be overridden for other designs.
    private var starFullDrawableResId =  R.drawable.star_new_orange_full
    private var starHalfDrawableResId = R.drawable.star_new_orange_half
    private var starEmptyDrawableResId = R.drawable.star_new_orange_empty

    private var isClickable = false

    enum class RatingType {
        TITLE, NARRATOR
    }

    init {
        // Adds the layout's children to this panel, so the five img_rating ids below must exist in
        // that layout.
        LinearLayout.inflate(context, R.layout.view_star_ratings, this)

        starImageArray = arrayOf(
            findViewById(R.id.img_rating_1),
            findViewById(R.id.img_rating_2),
            findViewById(R.id.img_rating_3),
            findViewById(R.id.img_rating_4),
            findViewById(R.id.img_rating_5))


        val array = context.obtainStyledAttributes(attrs, R.styleable.StarRatingPanel)
        isClickable = array.getBoolean(R.styleable.StarRatingPanel_isClickable, false)
        // The TypedArray must be recycled after reading; isClickable is read only here, at
        // construction.
        array.recycle()

        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        // ratingType is still null while init runs, so each clickable star starts with the
        // number-only label until the ratingType setter rewrites it.
        starImageArray.forEach {
            if (isClickable) {
                if (ratingType != null) {
                    if (ratingType == RatingType.TITLE) {
                        it.contentDescription =
                            context.getString(R.string.title_rating,
                                (starImageArray.indexOf(it) + 1).toString()) +

                                    context.getString(R.string.star)
                    }
                    if (ratingType == RatingType.NARRATOR) {
                        it.contentDescription =
                            context.getString(R.string.narrator_rating,
                                (starImageArray.indexOf(it) + 1).toString()) +
                                    context.getString(R.string.star)
                    }
                } else {
                    it.contentDescription = (starImageArray.indexOf(it) + 1).toString() +
                            context.getString(R.string.star)
                }

                // The tag must be a string that parses to an int, or toInt throws. Setting rating
                // redraws first, then the loop below overrides it with whole stars only. For
                // example, tag "3" makes stars 1 to 3 full and stars 4 and 5 empty.
                it.setOnClickListener { view ->
                    val rating = (view.tag as String).toInt()
                    this.rating = rating.toFloat()
                    (1..5).forEach { i ->
                        if (i > rating) {
                            starImageArray[i - 1].setImageResource(starEmptyDrawableResId)
                        } else {
                            starImageArray[i - 1].setImageResource(starFullDrawableResId)
                        }
                    }
                    onRatingClicked?.onClick()
                }
            }
        }
    }

    /*
    Besides measuring, this also updates the padding between the ratings.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Because values are cached, later changes to layoutParams.height do not resize the stars.
        if (hasDrawn) {
            super.onMeasure(exactSpec(rowWidth, widthMeasureSpec), exactSpec(height, heightMeasureSpec))
            displayStarRating()
            return
        }

        hasDrawn = true

        // MATCH_PARENT takes the parent's offered height; a WRAP_CONTENT value is negative, and
        // exactSpec then keeps the parent's spec.
        height = if (layoutParams.height == LayoutParams.MATCH_PARENT)
            MeasureSpec.getSize(heightMeasureSpec)
        else
            layoutParams.height


        var horizontalMargin = 0
        try {
            // Treats height/25 as dp and converts it to pixels, so height 100 at density 3 gives
            // 4dp, which is 12px. A height below 25 gives a margin of 0.
            horizontalMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (height / 25).toFloat(),
                resources.displayMetrics
            ).toInt()
        } catch (e: Exception) {
            // do nothing
        }

        starImageArray.forEachIndexed { index, it ->
            val parameters = LayoutParams(height, height)
            // The outer stars get no outside margin, so each gap between two stars is twice the
            // margin.
            when (index) {
                0 -> parameters.setMargins(0, 0, horizontalMargin, 0)
                1, 2, 3 -> parameters.setMargins(horizontalMargin, 0, horizontalMargin, 0)
                4 -> parameters.setMargins(horizontalMargin, 0, 0, 0)
            }
            it.layoutParams = parameters
        }

        // For example, height 100 and margin 12 give 100 * 6 + 12 * 5 = 660.
        rowWidth = height * (starImageArray.size + 1) +
                    horizontalMargin * (starImageArray.size)
        super.onMeasure(exactSpec(rowWidth, widthMeasureSpec), exactSpec(height, heightMeasureSpec))

        displayStarRating()
    }

    /** [size] exactly, within the parent's [spec]; a wrap_content size (0 or less) keeps the parent's spec. */
    private fun exactSpec(size: Int, spec: Int) =
        if (size <= 0) spec else MeasureSpec.makeMeasureSpec(View.resolveSize(size, spec), MeasureSpec.EXACTLY)

    private fun displayStarRating() {
        contentDescription = when (ratingType) {
            RatingType.TITLE -> context.getString(R.string.title_rating, rating.toString())
            RatingType.NARRATOR -> context.getString(R.string.narrator_rating, rating.toString())
            else -> context.getString(R.string.rating_colon_placeholder, rating.toString())
        }

        // Order matters: a tile that is not white uses ThemePrimary even when isNewDesign is set.
        color = when {
            isATile && !isWhite -> ContextCompat.getColor(context, R.color.ThemePrimary)
            isNewDesign -> ContextCompat.getColor(context, R.color.rating_new_fill_color)
            else -> ContextCompat.getColor(context, R.color.primary_fill_color)
        }

        when {
            isWhite -> {
                starFullDrawableResId = R.drawable.star_new_white_full
                starHalfDrawableResId = R.drawable.star_new_white_half
                starEmptyDrawableResId = R.drawable.star_new_white_empty
            }
            isNewDesign -> {
                starFullDrawableResId =  R.drawable.star_full_new
                starHalfDrawableResId = R.drawable.star_half_new
                starEmptyDrawableResId = R.drawable.star_empty_new
            }
        }

        starFullDrawable = ContextCompat.getDrawable(context, starFullDrawableResId)
        starHalfDrawable = ContextCompat.getDrawable(context, starHalfDrawableResId)
        starEmptyDrawable = ContextCompat.getDrawable(context, starEmptyDrawableResId)

        // These white stars, tinted with color, are used only when isATile is true; otherwise the
        // untinted drawables above are shown.
        val fullWhite = ContextCompat.getDrawable(context, R.drawable.star_new_white_full)
        val halfWhite = ContextCompat.getDrawable(context, R.drawable.star_new_white_half)
        val emptyWhite = ContextCompat.getDrawable(context, R.drawable.star_new_white_empty)

        var fullWhiteWrap: Drawable? = null
        var halfWhiteWrap: Drawable? = null
        var emptyWhiteWrap: Drawable? = null

        if (fullWhite != null) {
            fullWhiteWrap = DrawableCompat.wrap(fullWhite)
            DrawableCompat.setTint(fullWhiteWrap, color)
        }

        if (halfWhite != null) {
            halfWhiteWrap = DrawableCompat.wrap(halfWhite)
            DrawableCompat.setTint(halfWhiteWrap, color)
        }

        if (emptyWhite != null) {
            emptyWhiteWrap = DrawableCompat.wrap(emptyWhite)
            DrawableCompat.setTint(emptyWhiteWrap, color)
        }

        (1..5).forEach { i ->
            val currentStar = rating + 1 - i

          // currentStar is the part of the rating that falls on star i. For example, rating 3.6
          // gives 1.6 for star 3 (full), 0.6 for star 4 (half) and -0.4 for star 5 (empty), and
          // rating 3.2 gives 0.2 for star 4, which shows as empty.
          val image =  when {
                currentStar < .25 -> if (isATile) emptyWhiteWrap else starEmptyDrawable
                currentStar >= .75 -> if (isATile) fullWhiteWrap else starFullDrawable
                else -> if (isATile) halfWhiteWrap else starHalfDrawable
            }

            starImageArray[i - 1].setImageDrawable(image)
        }
    }

    /**
     * Called after a tap has updated rating and the star images.
     */
    interface OnRatingClicked {
        fun onClick()
    }
}
