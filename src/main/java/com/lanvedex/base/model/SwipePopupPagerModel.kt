package com.lanvedex.base.model

import androidx.annotation.DrawableRes

/** One page of a swipe pop-up: its picture. */
data class SwipePopupPagerModel(@DrawableRes val image: Int)
