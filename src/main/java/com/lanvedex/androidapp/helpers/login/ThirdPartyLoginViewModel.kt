/*
 * A screen observes state, registers its two result launchers through setSignInResultLauncher, and
 * starts a sign-in. The state moves from Idle to Loading and then to Failure, and each result
 * callback sets Failure again, so every entry point ends in the same state.
 */
package com.lanvedex.androidapp.helpers.login

import android.app.Application
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.ViewModel
import com.amazon.identity.auth.device.api.workflow.RequestContext
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.features.auth.AuthUIState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Google sign-in for members who buy before logging in. Google's identity services are not part
 * of this build, so a sign-in ends in [AuthUIState.Failure] and nobody is signed in.
 */
class ThirdPartyLoginViewModel(
    private val deviceType: String,
    private val versionName: String,
    private val osVersion: String,
    private val application: Application,
    private val requestContext: RequestContext,
) : ViewModel() {
    /**
     * Private mutable flow behind the read-only state, Idle until a sign-in starts.
     */
    private val authState = MutableStateFlow<AuthUIState>(AuthUIState.Idle)
    val state: StateFlow<AuthUIState> = authState

    private var oneTapLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private var legacyLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    /**
     * Replaces any launchers set before; both stay null until this is called.
     */
    fun setSignInResultLauncher(oneTap: ActivityResultLauncher<IntentSenderRequest>, legacy: ActivityResultLauncher<IntentSenderRequest>) {
        oneTapLauncher = oneTap
        legacyLauncher = legacy
    }

    fun startGoogleOneTapSignIn(intent: ThirdPartyLoginIntent) {
        // fail() overwrites Loading in the same call, and StateFlow collectors see values
        // conflated, so an observer may receive only the Failure.
        authState.value = AuthUIState.Loading
        fail()
    }

    /**
     * Both result callbacks ignore the result and end in the same Failure.
     */
    fun onGoogleOneTapSignInResult(result: ActivityResult) = fail()

    fun onGoogleLegacySignInResult(result: ActivityResult) = fail()

    private fun fail() {
        // The text comes from the application's resources, not from an activity.
        authState.value = AuthUIState.Failure(application.getString(R.string.sign_in_unavailable))
    }
}
