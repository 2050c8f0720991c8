/*
 * Returns the free-trial length in days that billing reports for the plan offered first.
 */
package com.lanvedex.androidapp.usecase

import com.lanvedex.iap.BillingHelper

class FreeTrialDayCountUseCase(private val billingHelper: BillingHelper, private val abcTierUseCase: AbcTierUseCase) {
    operator fun invoke(): Int = billingHelper.getFreeTrialDayCount(abcTierUseCase())
}
