/*
 * Routes dialog button events to the book details view's fragment listener by dialog tag, and does
 * nothing when that listener is null. For "login_dialog", positive opens sign-up and neutral opens
 * the login fragment. For "login or register", positive opens sign-up and negative opens login.
 * Other tags and callbacks are ignored.
 */
package com.lanvedex.androidapp.views

import com.lanvedex.base.interfaces.DialogResponder

internal class BookDetailsViewDialogResponder(
    private val view: BookDetailsView
) : DialogResponder {
    override fun onForthButton(tag: String) {
        // IF NEEDED
    }

    override fun onBackPressed(tag: String) {
        // IF NEEDED
    }

    override fun onDismiss(tag: String) {
        // IF NEEDED
    }

    override fun onPositiveEvent(tag: String) {
        if (tag == "login_dialog") {
            view.bookDetailsFragmentListener?.onShowSignUpPage()
        } else if (tag == "login or register") {
            view.bookDetailsFragmentListener?.onShowSignUpPage()
        }
    }

    override fun onNegativeEvent(tag: String) {
        if (tag == "login or register") {
            view.bookDetailsFragmentListener?.onDisplayLoginFragment(false)
        }
    }

    override fun onNeutralEvent(tag: String) {
        if (tag == "login_dialog") {
            view.bookDetailsFragmentListener?.onDisplayLoginFragment(false)
        }
    }


}
