package com.lanvedex.androidapp.features.auth

/** The state of a third-party sign-in. */
sealed class AuthUIState {
    object Idle : AuthUIState()
    object Loading : AuthUIState()
    data class Success(val accountStatus: String?) : AuthUIState()
    data class Failure(val message: String) : AuthUIState()
}
