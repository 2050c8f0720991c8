package com.lanvedex.androidapp.helpers.login

/** Why a third-party sign-in was started. */
enum class ThirdPartyLoginIntent {
    Billing,
}
