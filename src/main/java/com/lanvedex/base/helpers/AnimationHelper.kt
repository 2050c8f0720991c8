package com.lanvedex.base.helpers

import android.view.View

object AnimationHelper {
    /** Slides the view down into place from above its parent's top, over duration ms. */
    @JvmStatic
    fun flyInFromAbove(view: View, duration: Int) {
        view.post {
            view.translationY = -view.bottom.toFloat()
            view.animate().translationY(0f).setDuration(duration.toLong())
        }
    }

    /** Slides the view up into place from below its parent's bottom, over duration ms. */
    @JvmStatic
    fun flyInFromBottom(view: View, duration: Int) {
        view.post {
            val parentHeight = (view.parent as? View)?.height ?: view.bottom
            view.translationY = (parentHeight - view.top).toFloat()
            view.animate().translationY(0f).setDuration(duration.toLong())
        }
    }
}
