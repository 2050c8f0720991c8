/*
 * Tells whether billing offers a free trial on the plan offered first.
 */
package com.lanvedex.androidapp.usecase

import com.lanvedex.iap.BillingHelper

class IsFreeTrialAvailableUseCase(private val billingHelper: BillingHelper, private val abcTierUseCase: AbcTierUseCase) {
    operator fun invoke(): Boolean = billingHelper.isFreeTrialAvailable(abcTierUseCase())
}
