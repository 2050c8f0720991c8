/*
 * Wires two settings rows. One navigates to customer service through the host activity. The other
 * starts the logout and, once the logout call reports back, resets the navigator with the
 * resetBottomBar argument.
 */
package com.lanvedex.androidapp.features.profile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.auth.AccountRequests
import com.lanvedex.navigation.FragmentNavigator

/** Settings: customer service, and logging out (which redraws the bottom bar for a guest). */
class SettingsFragment : AudiobooksFragment() {
    override val screenName = "Settings"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.settings_customer_service).setOnClickListener {
            (activity as? FragmentNavigator)?.navigateTo(NavigationRoute.CustomerService)
        }
        view.findViewById<View>(R.id.settings_log_out).setOnClickListener {
            // Disabled before the call so repeated taps cannot start a second logout; nothing here
            // enables it again.
            it.isEnabled = false
            // The navigator is looked up when the callback runs, so if the fragment has no
            // activity by then, the reset is skipped.
            AccountRequests.logOut { (activity as? FragmentNavigator)?.resetNavigator("resetBottomBar") }
        }
    }
}
