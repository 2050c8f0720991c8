package com.lanvedex.base.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The container of the swipeable book details; its touch listener reads the swipes. */
class RelativeLayoutTouchDispatch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr)
