/*
 * Replaces a list with a Compose empty-state screen inside a holder view. The screen reads the
 * account, book count and device type when it composes. Its buttons reach the hosting activity
 * through safe casts, so on an activity that is neither a FragmentNavigator nor a
 * MainActivityListener a tap does nothing.
 */
package com.lanvedex.androidapp.features.library

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.compose.components.EmptyListScreen
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.model.EmptyListType
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.navigation.FragmentNavigator

/**
 * Shows the empty state of [type] in [holder] and hides [list]: members without an active
 * subscription get the upgrade offer, others the link to browse.
 */
internal fun Fragment.showEmptyList(holder: ViewGroup, list: View?, type: EmptyListType) {
    list?.visibility = View.GONE
    // Clearing first means a repeated call leaves one ComposeView in the holder rather than
    // stacking two.
    holder.removeAllViews()
    holder.visibility = View.VISIBLE
    holder.addView(ComposeView(holder.context).apply {
        setContent {
            AudiobooksAppTheme {
                // A null audiobook count is passed on as an empty string.
                EmptyListScreen(
                    type = type,
                    isFreeAccount = !AccountHelper.hasActiveSubscription(),
                    audiobooksCount = BookHelper.audiobooksCount ?: "",
                    spotlightContent = listOf(),
                    onBrowseBooks = { (activity as? FragmentNavigator)?.openTab(NavigationBottomTab.Browse) },
                    isTablet = ContextHolder.isTablet(),
                    onPrimaryButtonClicked = { (activity as? MainActivityListener)?.onShowSignUpPage() },
                )
            }
        }
    })
}
