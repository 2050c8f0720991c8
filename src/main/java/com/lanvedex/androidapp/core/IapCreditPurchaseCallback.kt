package com.lanvedex.androidapp.core

import com.lanvedex.base.interfaces.BookDetailsButtonStateInterface

/** After a credit is bought, the open book details show the book as purchased. */
internal class IapCreditPurchaseCallback(private val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) (activity.navigator.getPrimaryFragment() as? BookDetailsButtonStateInterface)?.onChangeButtonsToPurchasedState()
    }
}
