package com.lanvedex.androidapp.interfaces

/** Told when the book details view's sign-up button is tapped. */
interface BookDetailsViewListener {
    fun onSignUpButtonClicked()
}
