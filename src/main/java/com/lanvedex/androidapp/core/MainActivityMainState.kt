package com.lanvedex.androidapp.core

/** The splash shows until the startup call is answered; then the main screen. */
sealed class MainActivityMainState {
    object Splash : MainActivityMainState()
    object Main : MainActivityMainState()
}
