package com.lanvedex.androidapp.helpers

import com.lanvedex.base.model.AccountStatus
import com.lanvedex.base.preferences.PreferencesManager
import org.json.JSONObject

/** The member's account status, as the last start-up call sent it in its account. */
object AccountStatusHelper {
    fun isAccountCancelled(): Boolean {
        val account = PreferencesManager.getInstance().getStringPreference("STRING_account")?.let { JSONObject(it) }
        return AccountStatus.findByValue(account?.optString("accountStatus") ?: "") == AccountStatus.CANCELLED
    }
}
