package com.lanvedex.androidapp.usecase

import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.iap.BillingHelper

/** Purchases are possible when the store answers and the server allows store billing. */
class IsBillingAvailableUseCase(private val billingHelper: BillingHelper) {
    operator fun invoke(): Boolean = billingHelper.isBillingAvailable && FeatureCheck.isGoogleBillingEnabled()
}
