/*
 * Shows the email log-in form and wires its submit to AccountRequests.logIn, whose null or message
 * result goes back to the form's done callback. The provider buttons only show a message inside
 * the form. The sign-up link asks the host activity to open the sign-up page.
 */
package com.lanvedex.androidapp.features.auth.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.AmazonLoginButtonBinding
import com.lanvedex.androidapp.app.databinding.GoogleLoginButtonBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.features.auth.AccountForm
import com.lanvedex.androidapp.features.auth.AccountRequests
import com.lanvedex.androidapp.features.auth.addLabel
import com.lanvedex.base.interfaces.MainActivityListener

/** Log in with email and password; Google and Amazon sign-in are offered but not part of this build. */
class LoginFragment : AudiobooksFragment() {
    override val screenName = "Login"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The first callback value is the name, which is unused when logging in.
        val form = AccountForm(this, view.findViewById(R.id.account_form), R.string.login, false, "login") { _, email, password, done ->
            AccountRequests.logIn(email, password, done)
        }
        // Shared by both provider buttons, so their taps report the same message.
        val unavailable = { form.showMessage(getString(R.string.sign_in_unavailable)) }
        GoogleLoginButtonBinding.bind(view.findViewById(R.id.google_login)).mainContainer.addLabel(R.string.account_google, unavailable)
        AmazonLoginButtonBinding.bind(view.findViewById(R.id.amazon_login)).mainContainer.addLabel(R.string.account_amazon, unavailable)
        // Does nothing if the activity is not a MainActivityListener.
        view.findViewById<View>(R.id.login_sign_up).setOnClickListener { (activity as? MainActivityListener)?.onShowSignUpPage() }
    }
}
