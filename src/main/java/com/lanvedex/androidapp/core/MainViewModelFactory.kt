/*
 * Builds MainViewModel for a ViewModelProvider, passing in the billing helper and the three use
 * cases the factory holds. Any other requested class is rejected.
 */
package com.lanvedex.androidapp.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanvedex.androidapp.usecase.FreeTrialDayCountUseCase
import com.lanvedex.androidapp.usecase.IsBillingAvailableUseCase
import com.lanvedex.androidapp.usecase.IsFreeTrialAvailableUseCase
import com.lanvedex.iap.BillingHelper

class MainViewModelFactory(
    private val billingHelper: BillingHelper,
    private val isBillingAvailableUseCase: IsBillingAvailableUseCase,
    private val isFreeTrialAvailableUseCase: IsFreeTrialAvailableUseCase,
    private val freeTrialDayCountUseCase: FreeTrialDayCountUseCase,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of MainViewModel, so a request for such a
        // supertype also returns a MainViewModel.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MainViewModel(
                billingHelper,
                isBillingAvailableUseCase,
                isFreeTrialAvailableUseCase,
                freeTrialDayCountUseCase,
            ) as T
        }
        // This is reached for any class that MainViewModel cannot be assigned to.
        throw IllegalArgumentException("Unknown ViewModel Class")
    }
}
