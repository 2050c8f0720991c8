package com.lanvedex.androidapp.core

import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.mediaplayer.utils.MediaPlayerController

/** The sleep dialog: "resume" (index 0) starts playback again. */
internal fun sleepDialogCallback(): (CharSequence, Int, Int) -> Unit = { _, which, _ ->
    if (which == 0) MediaPlayerController.togglePlay(true)
}

/** After a subscription: back to idle, and the member explores the books. */
internal fun billingSuccessExploreHandler(activity: MainActivity): (CharSequence, Int, Int) -> Unit = { _, _, _ ->
    activity.mainViewModel.setBillingToIdle()
    activity.openTab(NavigationBottomTab.Browse)
}

internal fun billingFailureOkHandler(activity: MainActivity): (CharSequence, Int, Int) -> Unit = { _, _, _ ->
    activity.mainViewModel.setBillingToIdle()
}
