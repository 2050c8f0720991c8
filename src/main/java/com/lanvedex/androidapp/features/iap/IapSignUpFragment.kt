/*
 * Shows the in-app purchase sign-up screen, built in Compose, inside a fragment. On view creation
 * it reports its screen name to the activity as the menu location. It then returns a ComposeView
 * whose first composition tints the status bar and hides the action bar. When the view is
 * destroyed it asks the activity to reset the status bar state, so entering and leaving the screen
 * form a pair.
 */
package com.lanvedex.androidapp.features.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class IapSignUpFragment : AudiobooksFragment() {

    /**
     * Passed to the activity as the menu location in onCreateView, so it also serves as the
     * tracking label.
     */
    override val screenName: String = "IAP Step 1"


    companion object {
        fun newInstance(): IapSignUpFragment = IapSignUpFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as? MenuLocationTracking)?.setMenuLocation(screenName)

        // The composition is released when the fragment's view lifecycle is destroyed, not when
        // the view is detached, so it lives and dies with the view.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Tint the status bar and hide the action bar once this screen is composed
                LaunchedEffect(Unit) {
                    (activity as? MainActivity)?.apply {
                        // Only a MainActivity host gets the tint; requireContext is safe here
                        // because the effect runs while the fragment is attached.
                        window?.statusBarColor = ContextCompat.getColor(requireContext(),
                            com.lanvedex.androidapp.app.R.color.primaryNew
                        )
                    }
                    (activity as? AppCompatActivity)?.supportActionBar?.hide()
                }
                AudiobooksAppTheme {
                    IapSignUpScreen()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Any host that does not implement BillingListener is skipped, and nothing is reset.
        super.onDestroyView()
        (activity as? BillingListener)?.resetIAPStatusBarState()
    }
}
