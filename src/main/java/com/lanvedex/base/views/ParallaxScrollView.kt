package com.lanvedex.base.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** The scroll view of the book details and review screens. */
class ParallaxScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr)
