package com.lanvedex.androidapp.core

import com.lanvedex.androidapp.features.perks.PerksFragment

/** The perks of a subscription: the Perks screen's VIP rewards and member deals. */
class NewSubscriptionFragment : PerksFragment()
