/*
 * Builds the sign-up screen. The email form is inflated hidden into the login container and
 * revealed by the email button; it then submits name, email and password through
 * AccountRequests.signUp. Tapping Google or Amazon also reveals the form, so that the unavailable
 * message appears inside it.
 */
package com.lanvedex.androidapp.features.auth.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentSignUpBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.features.auth.AccountForm
import com.lanvedex.androidapp.features.auth.AccountRequests
import com.lanvedex.androidapp.features.auth.addLabel

/** Sign up with email (the form opens from the email button); Google and Amazon are not part of this build. */
class SignUpFragment : AudiobooksFragment() {
    override val screenName = "Sign Up"
    /**
     * Set only between onCreateView and onDestroyView.
     */
    private var binding: FragmentSignUpBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentSignUpBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Nothing is set up if there is no binding.
        val b = binding ?: return
        b.loginWithText.setText(R.string.account_sign_up_with)
        val formView = layoutInflater.inflate(R.layout.view_account_form, b.loginContainer, false)
        // Stays hidden until one of the buttons is tapped.
        formView.visibility = View.GONE
        b.loginContainer.addView(formView)
        val form = AccountForm(this, formView, R.string.sign_up, true, "signup") { name, email, password, done ->
            AccountRequests.signUp(name, email, password, done)
        }
        // The form must be made visible first, or its message could not be seen.
        val unavailable = { formView.visibility = View.VISIBLE; form.showMessage(getString(R.string.sign_in_unavailable)) }
        b.emailLoginButton.root.addLabel(R.string.account_email_sign_up) { formView.visibility = View.VISIBLE }
        (b.googleLoginButton.root as ViewGroup).addLabel(R.string.account_google, unavailable)
        b.amazonLoginButton.root.addLabel(R.string.account_amazon, unavailable)
    }

    override fun onDestroyView() {
        // Cleared so that the fragment holds no views after they are destroyed.
        binding = null
        super.onDestroyView()
    }
}
