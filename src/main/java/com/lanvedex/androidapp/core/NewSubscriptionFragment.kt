package com.lanvedex.androidapp.core

import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.navigation.PlaceholderFragment

/** The perks of a subscription; its own screen comes with the perks issue. */
class NewSubscriptionFragment : PlaceholderFragment() {
    override val title = R.string.tab_perks
}
