package com.lanvedex.androidapp.helpers

import android.content.Context
import com.braze.Braze

/** Tells the messaging service whether the member can buy in the app, for its campaigns. */
object BrazeHelper {
    fun setIsGoogleBillingAvailable(context: Context, available: Boolean) {
        Braze.getInstance(context).getCurrentUser { it.setCustomUserAttribute("google_billing_available", available) }
    }
}
