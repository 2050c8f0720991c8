/*
 * Makes the card square by passing the width measure spec as the height spec too, so the height is
 * measured under the width's constraint.
 */
package com.lanvedex.base.views

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** A card as tall as it is wide. */
class SquareCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
