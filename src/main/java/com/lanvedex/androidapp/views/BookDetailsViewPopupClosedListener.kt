/*
 * Sets the "followPopUpShown" preference to true when the swipe popup closes, marking it as shown.
 */
package com.lanvedex.androidapp.views

import com.lanvedex.base.interfaces.SwipePopupClosedInterface
import com.lanvedex.base.preferences.PreferencesManager

internal class BookDetailsViewPopupClosedListener : SwipePopupClosedInterface {
    override fun popupClosed() {
        PreferencesManager.getInstance().setBooleanPreference("followPopUpShown", true)
    }
}
