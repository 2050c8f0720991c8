/*
 * Shows the second subscription purchase screen as a Compose view inside a fragment, built from a
 * fullscreen flag, a price string and a terms string passed in its arguments. When the view is
 * first composed it restyles the host activity's status and action bars and, if fullscreen was
 * requested, hides the bottom bar, mini player and action bar. Leaving by back, by close or by
 * view destruction calls resetFullscreenState so the activity can restore its bar state. "Try it
 * free" looks up the monthly tier and passes it to the activity's billing flow, while close
 * dismisses the startup offer and opens the featured home tab.
 */
package com.lanvedex.androidapp.features.iap

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.compose.theme.AudiobooksAppTheme
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.core.navigation.NavigationTab
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.iap.SubscriptionTierUtil
import com.lanvedex.navigation.FragmentNavigator
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class SubscriptionStepTwoFragment : AudiobooksFragment() {

    companion object {
        private const val KEY_FULLSCREEN = "KEY_FULLSCREEN"
        private const val KEY_PRICE = "KEY_PRICE"
        private const val KEY_TERMS = "KEY_TERMS"

        /**
         * Values go into the arguments Bundle so they survive fragment recreation; onCreateView
         * reads them back, and fullScreen is false unless the caller sets it.
         */
        fun newInstance(
            fullScreen: Boolean = false,
            formattedPrice: String,
            terms: String
        ): SubscriptionStepTwoFragment {
            return SubscriptionStepTwoFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_FULLSCREEN, fullScreen)
                    putString(KEY_PRICE, formattedPrice)
                    putString(KEY_TERMS, terms)
                }
            }
        }
    }

    override val screenName: String? = "IAP Step 2"

    private var shouldShowInFullscreen = false
    private var formattedPrice = ""

    /**
     * The callback disables itself before re-dispatching back; while still enabled, onBackPressed
     * would route to this same callback again instead of to the next handler.
     */
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            resetFullscreenState()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing the fragment as lifecycle owner ties the callback to this fragment's lifecycle
        // rather than the activity's.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments fall back to false and an empty price, so the screen still renders
        // without fullscreen.
        shouldShowInFullscreen = arguments?.getBoolean(KEY_FULLSCREEN) ?: false
        formattedPrice = arguments?.getString(KEY_PRICE) ?: ""

        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle, so a recreated view
            // builds a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val systemUiController = rememberSystemUiController()
                // remember evaluates this once per composition; a host that is not a
                // BillingListener yields no free trial and 0 days.
                val shouldShowFreeTrial = remember {
                    (activity as? BillingListener)?.shouldShowFreeTrial() ?: false
                }
                val days = remember {
                    (activity as? BillingListener)?.freeTrialDayCount ?: 0
                }
                val terms = remember {
                    arguments?.getString(KEY_TERMS) ?: ""
                }
                val isTablet = remember {
                    ContextHolder.isTablet()
                }

                // Keyed on Unit, this runs once when the composition starts. Only a MainActivity
                // host is restyled: the title and dark status and action bar colours apply every
                // time, and the fullscreen changes apply only when the flag was set.
                LaunchedEffect(Unit) {
                    activity.let { act ->
                        if (act is MainActivity) {
                            act.supportActionBar?.title = ""
                            if (shouldShowInFullscreen) {
                                act.setInFullScreen(true)
                                act.setBottomBarVisibility(false)
                                act.setMiniPlayerVisibility(false)
                                act.supportActionBar?.hide()
                                systemUiController.setNavigationBarColor(Color.White, darkIcons = false)
                            }
                            act.window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.ThemeDark)
                            act.supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(act, R.color.ThemeDark)))
                        }
                    }
                }

                AudiobooksAppTheme {
                    SubscriptionStepTwoScreen(
                        termsAndPrivacy = terms,
                        onTryItFreeClicked = {
                            // Get the monthly tier and start the billing flow
                            SubscriptionTierUtil.getTierByKey("monthly")?.let { tier ->
                                (activity as? BillingListener)?.startSubscriptionBillingFlow(tier)
                            }
                        },
                        onClose = {
                            resetFullscreenState()
                            PreferencesManager.getInstance().dismissStartupOffer()
                            (activity as? FragmentNavigator)?.openTab(NavigationBottomTab.Home, NavigationTab.Featured)
                        },
                        formattedPrice = formattedPrice,
                        shouldShowFreeTrial = shouldShowFreeTrial,
                        freeTrialDays = days,
                        isTablet = isTablet
                    )
                }
            }
        }
    }

    /**
     * Resets here too, covering exits such as navigation replacing the fragment, which skip both
     * the back callback and onClose.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resetFullscreenState()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the back callback so it can no longer run after the fragment is destroyed.
        callback.remove()
    }

    /**
     * Does nothing when the fragment has no activity or the activity is not a BillingListener.
     */
    private fun resetFullscreenState() {
        (activity as? BillingListener)?.resetIAPStatusBarState()
    }
}
