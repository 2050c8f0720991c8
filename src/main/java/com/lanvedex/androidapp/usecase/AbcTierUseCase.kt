package com.lanvedex.androidapp.usecase

import com.lanvedex.iap.SubscriptionTier

/** The plan offered first. */
class AbcTierUseCase {
    operator fun invoke(): SubscriptionTier = SubscriptionTier.Club
}
