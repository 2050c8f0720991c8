/*
 * Shows the first subscription step as a Compose view that offers the Club and Plus tiers with
 * prices from the activity-scoped MainViewModel. A tap logs a tier event and passes the tier to
 * the host activity's billing flow. While the screen is shown, it switches the host to full screen
 * with a dark status bar and hides the bottom bar, mini player and action bar. When hidden or when
 * its view is destroyed, it asks the activity to undo this through resetIAPStatusBarState. Host
 * features are reached through safe casts, so a host without the matching type just skips that
 * call.
 */
package com.lanvedex.androidapp.features.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.config.FlavorConfigInterface
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.core.MainViewModel
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.iap.SubscriptionTier
import com.lanvedex.navigation.CustomBackPressedHandling
import com.lanvedex.navigation.FragmentNavigator

class SubscriptionStepOneFragment : AudiobooksFragment(), CustomBackPressedHandling {

    private val flavorConfig: FlavorConfigInterface = FlavorConfig
    private val eventTracker = EventTracker.getInstance()
    private val preferencesManager = PreferencesManager.getInstance()

    override val screenName: String
        get() = "IAP Step 1"

    /**
     * Scoped to the activity, so this is the same MainViewModel instance the host activity and its
     * other fragments use.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Returns true so back counts as handled even when the host is not a FragmentNavigator and no
     * tab opens.
     */
    override fun onHandleBackPressed(): Boolean {
        (activity as? FragmentNavigator)?.openTab(NavigationBottomTab.Home)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, so coming back to a recreated view logs another visit.
        eventTracker.sendSignUpVisitedEvent(preferencesManager.customerId)

        return ComposeView(requireContext()).apply {
            // Keeps the composition tied to the fragment's view lifecycle, which can end before
            // the fragment itself is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                // remember reads each price once for this composition, so a price that changes
                // later in the view model is not shown until the view is recreated.
                val clubPrice = remember {
                    mainViewModel.getProductPrice(SubscriptionTier.Club)
                }
                val plusPrice = remember {
                    mainViewModel.getProductPrice(SubscriptionTier.Plus)
                }
                // The currency is read from the Club tier only and is passed once for both prices.
                val currencyCode = remember {
                    mainViewModel.getCurrencyCode(SubscriptionTier.Club)
                }

                AudiobooksAppTheme {
                    SubscriptionStepOneScreen(
                        clubPrice = clubPrice,
                        plusPrice = plusPrice,
                        currencyCode = currencyCode,
                        termsOfUseUrl = flavorConfig.getTermsOfUseLink(),
                        onClubClick = {
                            startSubscriptionFlow(SubscriptionTier.Club)
                        },
                        onPlusClick = {
                            startSubscriptionFlow(SubscriptionTier.Plus)
                        },
                        onBackPressed = {
                            (activity as? FragmentNavigator)?.openTab(NavigationBottomTab.Home)
                        }
                    )
                }
            }
        }
    }

    private fun startSubscriptionFlow(tier: SubscriptionTier) {
        val customerId = preferencesManager.customerId
        // Any tier other than Club, which here means Plus, logs the Plus tap event.
        if (tier == SubscriptionTier.Club) {
            eventTracker.sendClubSubTappedEvent(customerId)
        } else {
            eventTracker.sendPlusSubTappedEvent(customerId)
        }
        (activity as? BillingListener)?.startSubscriptionBillingFlow(tier)
    }

    /**
     * The host changes are applied before super.onResume. onHiddenChanged also calls this method
     * directly when the fragment is shown again.
     */
    override fun onResume() {
        (activity as? MainActivity)?.apply {
            setInFullScreen(true)
            setBottomBarVisibility(false)
            setupNavigationBar(true)
            setMiniPlayerVisibility(false)
            window?.apply {
                statusBarColor = ContextCompat.getColor(
                    requireContext(),
                    R.color.ThemeDark
                )
            }
        }
        (activity as? AppCompatActivity)?.supportActionBar?.hide()
        super.onResume()
    }

    /** Another tab only hides this screen, so the bars come back then and go again on return. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) (activity as? BillingListener)?.resetIAPStatusBarState() else onResume()
    }

    override fun onDestroyView() {
        // Restores the status bar state when the view goes away, the same way as when the fragment
        // is hidden.
        super.onDestroyView()
        (activity as? BillingListener)?.resetIAPStatusBarState()
    }

    companion object {
        private const val KEY_FULLSCREEN = "KEY_FULLSCREEN"

        fun newInstance(fullScreen: Boolean = false): SubscriptionStepOneFragment {
            return SubscriptionStepOneFragment()
        }
    }
}
