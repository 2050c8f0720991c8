/*
 * Composable content that shows the interstitial popup with the given pages and confetti setting.
 * Dismissing the popup hides and disposes the activity's popup container, removes the tint, and
 * then notifies the optional closed listener.
 */
package com.lanvedex.androidapp.core

import android.view.View
import androidx.compose.runtime.Composable
import com.lanvedex.androidapp.compose.components.InterstitialPopup
import com.lanvedex.base.interfaces.SwipePopupClosedInterface
import com.lanvedex.base.model.SwipePopupPagerModel

internal class SwipePopupContent(
    private val models: ArrayList<SwipePopupPagerModel>,
    private val showConfetti: Boolean,
    private val activity: MainActivity,
    private val closedInterface: SwipePopupClosedInterface?,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The listener is called last, after the container and the tint are already hidden.
        InterstitialPopup(
            models = models,
            showConfetti = showConfetti,
            onDismiss = {
                activity.swipePopupContainer.visibility = View.GONE
                activity.swipePopupContainer.disposeComposition()
                activity.hideTint()
                closedInterface?.popupClosed()
            },
        )
    }
}
