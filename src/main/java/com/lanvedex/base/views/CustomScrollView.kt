package com.lanvedex.base.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** The scroll view that holds a ReviewsLayout, which loads more reviews as it nears the end. */
class CustomScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr)
