package com.lanvedex.androidapp.features.auth

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.app.R
import com.lanvedex.navigation.FragmentNavigator

/**
 * The email form of the login and sign-up screens (view_account_form). On success the navigator is
 * reset with [action] ("login" or "signup"), which redraws the bottom bar for the account; a failure
 * shows the server's message under the form.
 */
class AccountForm(
    private val fragment: Fragment,
    view: View,
    @StringRes submitText: Int,
    withName: Boolean,
    private val action: String,
    private val request: (name: String, email: String, password: String, done: (String?) -> Unit) -> Unit,
) {
    private val name: EditText = view.findViewById(R.id.account_name)
    private val email: EditText = view.findViewById(R.id.account_email)
    private val password: EditText = view.findViewById(R.id.account_password)
    private val submit: Button = view.findViewById(R.id.account_submit)
    private val message: TextView = view.findViewById(R.id.account_message)

    init {
        name.visibility = if (withName) View.VISIBLE else View.GONE
        submit.setText(submitText)
        submit.setOnClickListener {
            submit.isEnabled = false
            message.text = ""
            request(name.text.toString().trim(), email.text.toString().trim(), password.text.toString()) { error ->
                if (fragment.isAdded) {
                    submit.isEnabled = true
                    if (error == null) (fragment.activity as? FragmentNavigator)?.resetNavigator(action) else message.text = error
                }
            }
        }
    }

    fun showMessage(text: String) {
        message.text = text
    }
}

/** Puts a label in one of the empty sign-in button layouts and makes the button tappable. */
fun ViewGroup.addLabel(@StringRes text: Int, onClick: () -> Unit) {
    addView(TextView(context).apply { setText(text); setPadding(48, 32, 48, 32) })
    setOnClickListener { onClick() }
}
