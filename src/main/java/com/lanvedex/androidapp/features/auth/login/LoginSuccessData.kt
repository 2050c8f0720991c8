/*
 * Immutable value holding four separate booleans about whether call and chat are shown and
 * available.
 */
package com.lanvedex.androidapp.features.auth.login

data class LoginSuccessData(
    val showCall: Boolean,
    val customerServiceAvailable: Boolean,
    val showChat: Boolean,
    val customerServiceChatAvailable: Boolean
)
