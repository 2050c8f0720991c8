package com.lanvedex.androidapp.core

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.transition.TransitionManager
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.config.FlavorConfigInterface
import com.lanvedex.androidapp.core.navigation.BottomBarMode
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.core.navigation.NavigationRootRouteFragmentFactory
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.core.tabs.TabbedFragment
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.androidapp.views.ABCActionButtonMode
import com.lanvedex.androidapp.views.ABCToolbar
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.ContextMenu
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.ui.Alerts
import com.lanvedex.log.LogTag
import com.lanvedex.log.Logger
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.BottomNavigator
import com.lanvedex.navigation.BottomTab
import com.lanvedex.navigation.CustomBackPressedHandling
import com.lanvedex.navigation.FragmentNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationBarMenuView
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeSdkCallback
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), MainActivityListener,
    HomeFragmentListener, LibraryFragmentListener, BookReviewsFragmentListener, FragmentNavigator,
    CarouselFragmentListener, BrowseBooksFragmentListener,
    WriteAReviewFragmentListener, ContextViewConst.ContextMenuHideAnimationStatus,
    MessageReceivedInterface,
    PlayerBottomSheet.PlayerBottomSheetListener,
    PlayerHostListener,
    MediaPlayerFragmentListener, MediaPlayerController.OnPlayerStateChangeListener, CastInterface,
    PlayerFragmentButtonsListener, SearchNavigator, WazeBarUpdateListener,
    WazeSdkCallback, WazeAudioSdk.NavigationListener, Alerts.AlertsInterface, MenuLocationTracking, BillingListener {

    internal lateinit var mainViewModel: MainViewModel
    private lateinit var toolbar: ABCToolbar
    internal lateinit var bottomBar: BottomNavigationView
    private lateinit var mainContainer: ConstraintLayout
    private lateinit var playerContainer: CoordinatorLayout
    internal lateinit var playerBottomSheet: PlayerBottomSheet
    internal var contextMenuView: ContextMenu? = null
    private var isInFullScreen = false

    internal var selectedBottomTab: NavigationBottomTab = NavigationBottomTab.Home

    lateinit var navigator: BottomNavigator

    private fun setupBottomBar() {
        navigator = BottomNavigator(
            R.id.container,
            supportFragmentManager,
            NavigationRootRouteFragmentFactory,
            listOf(
                NavigationBottomTab.MyLibrary, NavigationBottomTab.Browse,
                NavigationBottomTab.Home, NavigationBottomTab.Perks, NavigationBottomTab.Search,
                NavigationBottomTab.SignUp, NavigationBottomTab.Upgrade
            ),
            selectedBottomTab
        )

        bottomBar = findViewById(R.id.bottomNavigationView)

        // Set just before a programmatic setSelectedItemId so the listener skips navigation for
        // that one call and clears the flag.
        var programmaticSelect = false
        // Starts false only for the AudioLibros flavor, so there the first selection event always
        // navigates and logs, even if programmatic, and later events follow the programmaticSelect
        // rule.
        var librosFirstMenuCall = !flavorConfig.isAudioLibros()

        bottomBar.setOnItemSelectedListener { menuItem ->
            val bottomBarTab = NavigationBottomTab.fromMenuId(menuItem.itemId)
            if (bottomBarTab != null) {
                // A change that came from the navigator's own flow is already applied, so
                // navigating again is skipped.
                if (programmaticSelect && librosFirstMenuCall) {
                    programmaticSelect = false
                } else {
                    navigator.onNavigationItemSelected(bottomBarTab)
                    logTabTapEvent(bottomBarTab)
                }
                // Runs only after the first event in the AudioLibros flavor; from then on both
                // flags hold the normal state.
                if (!librosFirstMenuCall) {
                    programmaticSelect = false
                    librosFirstMenuCall = true
                }
            }
            // Returning true lets the bar show the item as selected even when the menu id maps to
            // no tab.
            true
        }

        // Tapping the current tab goes to the navigator's reselect handling, not the selection
        // listener.
        bottomBar.setOnItemReselectedListener { menuItem ->
            NavigationBottomTab.fromMenuId(menuItem.itemId)?.let {
                navigator.onNavigationItemReselected(it)
            }
        }

        // Mirrors navigator tab changes onto the bar without triggering navigation again.
        lifecycleScope.launch {
            // Collects while the activity is at least CREATED and stops when it is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                navigator.selectedBottomTab.collect { bottomTab ->
                    programmaticSelect = true
                    bottomBar.setSelectedItemId(bottomTab.menuId)
                }
            }
        }
    }

    internal fun setBottomBarForMode(mode: BottomBarMode) {
        // inflateMenu adds to the existing items, so the old menu is cleared first to avoid
        // duplicate tabs.
        bottomBar.menu.clear()
        val menuRes = if (flavorConfig.isAudioLibros()) {
            when (mode) {
                BottomBarMode.LEGACY -> R.menu.bottom_nav_menu_libros
                BottomBarMode.LOGGED_OUT -> R.menu.bottom_nav_menu_logged_out_libros
                // This flavor has no separate upgrade menu and reuses the legacy one.
                BottomBarMode.LOGGED_IN_UPGRADE -> R.menu.bottom_nav_menu_libros
            }
        } else {
            when (mode) {
                BottomBarMode.LEGACY -> R.menu.bottom_nav_menu
                BottomBarMode.LOGGED_OUT -> R.menu.bottom_nav_menu_logged_out
                BottomBarMode.LOGGED_IN_UPGRADE -> R.menu.bottom_nav_menu_logged_in_upgrade
            }
        }
        bottomBar.inflateMenu(menuRes)
        // Restores the stored tab on the new menu, which the selection listener also sees.
        bottomBar.setSelectedItemId(selectedBottomTab.menuId)
        try {
            // Ends the selection animation at once; if child 0 is not a NavigationBarMenuView the
            // cast fails and is only logged.
            TransitionManager.endTransitions(bottomBar.getChildAt(0) as NavigationBarMenuView)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    fun setBottomBarVisibility(visible: Boolean) {
        // In full screen the bar may be hidden but never shown.
        if (isInFullScreen && visible) return
        bottomBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMiniPlayerVisibility(visible: Boolean) {
        // Hiding in full screen applies right away, whatever the sheet state.
        if (!visible && isInFullScreen) {
            playerContainer.visibility = View.GONE
            onMiniPlayerHidden()
        }
        if (getPlayerBottomSheetState() == BottomSheetBehavior.STATE_HIDDEN) {
            // With the sheet hidden, a hide request or full screen ends here.
            if (!visible || isInFullScreen) return
            playerContainer.visibility = View.VISIBLE
            onMiniPlayerVisible()
        }
        // Full screen never makes the player container visible.
        if (isInFullScreen && visible) return
        playerContainer.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) onMiniPlayerVisible() else onMiniPlayerHidden()
    }

    private fun logLifecycleEvent(eventName: String) {
        Logger.log(LogTag.LIFECYCLE, "${javaClass.simpleName} - $eventName")
    }


    /**
     * Set at construction, so it is ready before setupBottomBar reads it.
     */
    internal val flavorConfig: FlavorConfigInterface = FlavorConfig

    internal fun logTabTapEvent(tab: BottomTab?) {
        val event = when (tab) {
            NavigationBottomTab.MyLibrary -> "My Library"
            NavigationBottomTab.Browse -> "Browse"
            NavigationBottomTab.Home -> "Home"
            NavigationBottomTab.Perks -> "Perks"
            NavigationBottomTab.Search -> "Search"
            NavigationBottomTab.SignUp -> "Sign Up"
            NavigationBottomTab.Upgrade -> "Upgrade"
            else -> null
        } ?: return

        EventTracker.getInstance().sendBottomBarTapEvent(event)
    }

    internal fun setupStatusBar() {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        // Local copy of the window used for the controller and colour below.
        val window = window
        val windowInsetsController =
            WindowInsetsControllerCompat(window, mainContainer)
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
        window.statusBarColor = ContextCompat.getColor(this, R.color.ThemePrimary)
    }

    fun setupNavigationBar(didLoad: Boolean) {
        window.navigationBarColor = ContextCompat.getColor(
            this,
            if (didLoad) R.color.primary_fill_color_2 else R.color.ThemePrimary
        )
    }


    /**
     * Handle action button click based on current mode
     */
    private fun handleActionButtonClick() {
        // Any open context menu is closed before the action runs.
        contextMenuView?.hideMenu()

        when (toolbar.actionButtonMode) {
            ABCActionButtonMode.PROFILE -> {
                if (AudiobooksApp.getInstance().isLoggedIn) {
                    navigateTo(NavigationRoute.MyProfile)
                } else {
                    // Logged-out users go to login when billing is available, otherwise to the
                    // legacy sign-up.
                    if (mainViewModel.isBillingAvailable()) navigateTo(NavigationRoute.Login)
                    else navigateTo(NavigationRoute.LegacySignUp)
                }
            }

            ABCActionButtonMode.SETTINGS -> {
                navigateTo(NavigationRoute.Settings)

            }

            else -> {
            }
        }
    }

    /**
     * Handle back button/navigation - hides the context menu or closes the player if open,
     * otherwise lets the current fragment or the navigator handle it.
     * When nothing could be popped after a system back press, handles app closure.
     */
    private fun handleBackNavigation(isSystemButton: Boolean) {
        // Back is consumed in this order: context menu, then player, then the fragment's own
        // handling, then a navigator pop.
        if (contextMenuView != null) {
            contextMenuView?.hideMenu()
            return
        }

        val playerOpen = mainViewModel.isPlayerOpen()
        if (playerOpen) {
            playerBottomSheet.closePlayer()
            return
        }

        // Check if the current fragment handles back presses
        val primaryFragment = navigator.getPrimaryFragment()
        if (primaryFragment is CustomBackPressedHandling) {
            if (primaryFragment.onHandleBackPressed()) return
        }

        val popped = navigator.pop()
        // Only a system back press closes the app when nothing can be popped; other back actions
        // just do nothing.
        if (!popped && isSystemButton) {
            handleAppClosure()
        }
    }

    internal fun evaluateBackStack() {
        val isAtRoot = navigator.isAtRootOfStack
        // Below the tab's root there is always a back stack.
        var backStackExists = !isAtRoot

        // Only inspect the inner fragment stack when at the root level
        // (nested fragments are irrelevant if we're not at the tab's root destination).
        val primaryFragment = navigator.getPrimaryFragment()
        primaryFragment?.let {
            mainViewModel.handleActionItemDisplayingForDestination(
                it.tag ?: ""
            )

            if (isAtRoot && it is TabbedFragment) {
                val currentFragment = it.getLastFragment()
                // A missing last fragment counts as zero child entries.
                val childCount = currentFragment?.childFragmentManager?.backStackEntryCount ?: 0
                if (childCount > 0) backStackExists = true
            }
        }

        mainViewModel.setBackStackExists(backStackExists)
    }
}
