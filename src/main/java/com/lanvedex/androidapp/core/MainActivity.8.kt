package com.lanvedex.androidapp.core

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.config.FlavorConfigInterface
import com.lanvedex.androidapp.core.navigation.BottomBarMode
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.core.navigation.NavigationTab
import com.lanvedex.androidapp.features.deeplink.DeepLinkPath
import com.lanvedex.androidapp.features.deeplink.DeepLinkUtil
import com.lanvedex.androidapp.features.player.BottomNavViewHideHelper
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.profile.ProfileRootFragment
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.androidapp.model.GenresUIModel
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.model.BrowseType
import com.lanvedex.base.model.ui.BookDetailsUIModel
import com.lanvedex.base.model.ui.BookListDetailsUIModel
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.base.ui.Alerts
import com.lanvedex.mediaplayer.cast.CastFragment
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.BottomNavigator
import com.lanvedex.navigation.FragmentNavigator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeSdkCallback

class MainActivity : AppCompatActivity(),
    MainActivityListener,
    HomeFragmentListener,
    LibraryFragmentListener,
    BookReviewsFragmentListener,
    FragmentNavigator,
    CarouselFragmentListener,
    BrowseBooksFragmentListener,
    WriteAReviewFragmentListener,
    ContextViewConst.ContextMenuHideAnimationStatus,
    MessageReceivedInterface,
    PlayerBottomSheet.PlayerBottomSheetListener,
    PlayerHostListener,
    MediaPlayerFragmentListener,
    MediaPlayerController.OnPlayerStateChangeListener,
    CastInterface,
    PlayerFragmentButtonsListener,
    SearchNavigator,
    WazeBarUpdateListener,
    WazeSdkCallback,
    WazeAudioSdk.NavigationListener,
    Alerts.AlertsInterface,
    MenuLocationTracking,
    BillingListener {

    // ── Navigation state ────────────────────────────────────────────────────
    internal lateinit var mainViewModel: MainViewModel
    lateinit var navigator: BottomNavigator


    // ── Bottom nav / player ─────────────────────────────────────────────────

    internal val flavorConfig: FlavorConfigInterface = FlavorConfig
    internal lateinit var fragmentContainer: FragmentContainerView
    private lateinit var bottomNavViewHideHelper: BottomNavViewHideHelper
    internal lateinit var playerBottomSheet: PlayerBottomSheet

    // ── Deep link ───────────────────────────────────────────────────────────

    private fun processDeepLinkPath(deepLinkResult: Pair<DeepLinkPath?, String?>?) {
        if (deepLinkResult == null) {
            Toast.makeText(this, getString(R.string.toast_could_not_process_link), Toast.LENGTH_SHORT).show()
            return
        }

        // The login gate runs before any routing. Only paths flagged isLoginRequired send a
        // logged-out user to Login, and every other path is handled normally.
        if (!AudiobooksApp.instance.isLoggedIn() && deepLinkResult.first?.isLoginRequired == true) {
            navigateTo(NavigationRoute.Login)
            return
        }

        // Logged-out and upgrade-mode users are both treated as upsell. VIP_REWARDS, MEMBER_DEALS,
        // SIGNUP and BOSS_FEATURE check this before anything else.
        val upSellMode = mainViewModel.bottomBarMode == BottomBarMode.LOGGED_OUT
            || mainViewModel.bottomBarMode == BottomBarMode.LOGGED_IN_UPGRADE

        // A null path reaches the empty else branch and does nothing. Only a null result as a
        // whole shows the toast above.
        when (deepLinkResult.first) {
            DeepLinkPath.BROWSE_BOOKS,
            DeepLinkPath.BROWSE_CATEGORIES,
            DeepLinkPath.BROWSE_ALL_BOOKS -> {
                if (deepLinkResult.second != null) {
                    val id = deepLinkResult.second?.toIntOrNull()
                    if (id != null) {
                        // Book and category ids are shifted into their own ranges
                        val idOffset = when (deepLinkResult.first) {
                            DeepLinkPath.BROWSE_BOOKS -> 6000000
                            DeepLinkPath.BROWSE_CATEGORIES -> 7000000
                            else -> 0
                        }
                        val browseType = BrowseType.STANDARD
                        // For example, BROWSE_CATEGORIES with "12" opens id 7000012, while
                        // BROWSE_ALL_BOOKS with "12" keeps 12. A missing or non-numeric id opens
                        // nothing.
                        navigateTo(NavigationRoute.BrowseBooksWithCategoryId("", idOffset + id, "", "", "", browseType))
                    }
                }
            }

            DeepLinkPath.AUTHOR -> {
                // A missing author id becomes 0, which landOnFeatured treats as having no
                // category.
                landOnFeatured(deepLinkResult.second?.toInt() ?: 0)
            }

            DeepLinkPath.BROWSE_DEFAULT -> {
                val showContentDiscovery = FeatureCheck.isContentDiscoveryEnabled()
                // Enterprise accounts always get CompanyLibrary, even when content discovery is
                // enabled.
                val topTab = when {
                    AccountHelper.isEnterpriseAccount() -> NavigationTab.CompanyLibrary
                    showContentDiscovery -> NavigationTab.ContentDiscovery
                    else -> NavigationTab.Genres
                }
                // The Browse tab is opened first so the custom route is pushed inside it.
                openTab(NavigationBottomTab.Browse, topTab)
                deepLinkResult.second?.let { customLink ->
                    navigateTo(DeepLinkUtil.processBrowseRoute(customLink, showContentDiscovery))
                }
            }

            DeepLinkPath.FEATURED_DEFAULT -> landOnFeatured()

            DeepLinkPath.RECOMMENDATIONS -> {
                // Enterprise accounts never get Recommendations and fall back to Featured.
                if (!AccountHelper.isEnterpriseAccount() && FeatureCheck.shouldShowRecommendations()) {
                    openTab(NavigationBottomTab.Browse, NavigationTab.Recommendations)
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.FAQ -> landOnFeatured()

            DeepLinkPath.VIP_REWARDS -> {
                if (upSellMode) {
                    openTab(NavigationBottomTab.SignUp)
                } else if (AccountHelper.isEnterpriseAccount()) {
                    openTab(NavigationBottomTab.Perks, NavigationTab.EnterpriseDeals)
                } else {
                    openTab(NavigationBottomTab.Perks, NavigationTab.VIPRewards)
                }
            }

            DeepLinkPath.HELP -> landOnFeatured()

            DeepLinkPath.MEMBER_DEALS -> {
                if (upSellMode) {
                    openTab(NavigationBottomTab.SignUp)
                } else if (!AccountHelper.isEnterpriseAccount() && FeatureCheck.shouldShowDeals()) {
                    openTab(NavigationBottomTab.Perks, NavigationTab.MemberDeals)
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.SIGNUP -> {
                if (upSellMode) {
                    openTab(NavigationBottomTab.SignUp)
                } else if (!AudiobooksApp.instance.isLoggedIn()) {
                    navigateTo(NavigationRoute.LegacySignUp)
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.MY_PROFILE -> {
                if (deepLinkResult.second != null) {
                    // second was checked for null on the line above.
                    navigateTo(NavigationRoute.PublicProfile(deepLinkResult.second!!))
                } else {
                    navigateTo(NavigationRoute.MyProfile)
                }
            }

            DeepLinkPath.POPULAR -> {
                if (AudiobooksApp.instance.isLoggedIn()) {
                    landOnFeatured()
                } else {
                    navigateTo(NavigationRoute.Login)
                }
            }

            DeepLinkPath.BROWSE_COMPANY_LIBRARY -> {
                if (AccountHelper.isEnterpriseAccount()) {
                    openTab(NavigationBottomTab.Browse, NavigationTab.CompanyLibrary)
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.SEARCH -> {
                // A search link without a query runs an empty search.
                performSearch(deepLinkResult.second ?: "")
            }

            DeepLinkPath.INDIVIDUAL_BOOK -> {
                deepLinkResult.second?.let {
                    // The book id is sent on as the path "book/data/<id>".
                    displayBookDetails("book/data/$it")
                }
            }

            DeepLinkPath.INDIVIDUAL_BOOK_INSTA -> {
                deepLinkResult.second?.let {
                    displayBookDetailsWithInstaCreditDialog("book/data/$it")
                }
            }

            DeepLinkPath.INVITE_FRIENDS -> {
                val profileRootFragment = ProfileRootFragment()
                profileRootFragment.setTab(NavigationTab.ReferAFriend)
                // This opens the profile in the current bottom tab rather than switching tabs.
                navigator.openFragmentInCurrentTab(profileRootFragment, profileRootFragment.javaClass.simpleName)
            }

            DeepLinkPath.STATS -> {
                val key = deepLinkResult.second
                // Only a missing key or "m-profile"/"m-stats" opens MyStats. Any other key leaves
                // navigation unchanged.
                if (key == null || key == "m-profile" || key == "m-stats") {
                    val profileRootFragment = ProfileRootFragment()
                    profileRootFragment.setTab(NavigationTab.MyStats)
                    navigator.openFragmentInCurrentTab(profileRootFragment, profileRootFragment.javaClass.simpleName)
                }
            }

            DeepLinkPath.BOOKLISTS -> {
                if (FeatureCheck.shouldShowBooklists()) {
                    if (deepLinkResult.second == null) {
                        openTab(NavigationBottomTab.Home, NavigationTab.BookLists)
                    } else {
                        // The tab is opened either way. With a numeric id the details screen is
                        // pushed on top of it, and a non-numeric id leaves just the list.
                        openTab(NavigationBottomTab.Home, NavigationTab.BookLists)
                        deepLinkResult.second?.toIntOrNull()?.let { booklistId ->
                            navigateTo(NavigationRoute.BookListDetails(BookListDetailsUIModel(booklistId)))
                        }
                    }
                }
            }

            DeepLinkPath.GENRES -> {
                // This flag picks both the tab and the route type. The id is passed as a string in
                // both branches.
                if (FeatureCheck.isContentDiscoveryEnabled()) {
                    openTab(NavigationBottomTab.Browse, NavigationTab.ContentDiscovery)
                    deepLinkResult.second?.let { id ->
                        navigateTo(NavigationRoute.ContentDiscoveryById(id))
                    }
                } else {
                    openTab(NavigationBottomTab.Browse, NavigationTab.Genres)
                    deepLinkResult.second?.let { id ->
                        navigateTo(NavigationRoute.Genres(GenresUIModel(BrowseType.STANDARD, id, null, null)))
                    }
                }
            }

            DeepLinkPath.LOCATION -> {
                deepLinkResult.second?.let { loc ->
                    DeepLinkUtil.processLocation(loc)?.let {
                        // The resolved location is dispatched again with no argument, so the login
                        // gate and upsell rules apply to it too. An unresolvable location does
                        // nothing.
                        processDeepLinkPath(Pair(it, null))
                    }
                }
            }

            DeepLinkPath.CURRENT_LISTENS -> openTab(NavigationBottomTab.MyLibrary, NavigationTab.CurrentListens)
            DeepLinkPath.SETTINGS -> navigateTo(NavigationRoute.Settings)

            DeepLinkPath.CUSTOMER_SERVICE -> navigateTo(NavigationRoute.CustomerService)

            DeepLinkPath.MY_ACTIVITY -> {
                val profileRootFragment = ProfileRootFragment()
                profileRootFragment.setTab(NavigationTab.MyActivity)
                navigator.openFragmentInCurrentTab(profileRootFragment, profileRootFragment.javaClass.simpleName)
            }

            DeepLinkPath.BOSS_FEATURE -> {
                if (upSellMode) {
                    navigateTo(NavigationRoute.SignUp(isBoss = true))
                } else {
                    landOnFeatured()
                }
            }

            DeepLinkPath.CLUB_BOOKS -> {
                if (flavorConfig.isAudioLibros()) {
                    openTab(NavigationBottomTab.Browse, NavigationTab.ClubBooks)
                } else {
                    landOnFeatured()
                }
            }

            else -> {}
        }
    }

    private fun displayBookDetailsWithInstaCreditDialog(link: String?) {
        if (link != null) {
            navigateTo(NavigationRoute.BookDetails(BookDetailsUIModel(link, true)))
        }
    }

    // ── Featured landing ────────────────────────────────────────────────────

    private fun landOnFeatured(deepLinkCategoryId: Int = 0) {
        val bundle = Bundle()
        // 0 means no category. KEY_FORCE_RELOAD is set only when a category is passed, so a plain
        // Featured landing does not force a reload.
        if (deepLinkCategoryId != 0) {
            bundle.putInt("categoryId", deepLinkCategoryId)
            bundle.putBoolean("KEY_FORCE_RELOAD", true)
        }
        openTab(NavigationBottomTab.Home, NavigationTab.Featured, bundle)
    }

    // ── Mini player ─────────────────────────────────────────────────────────

    private fun setMiniPlayerInset(visibleInsetState: Boolean) {
        if (visibleInsetState) {
            theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize)).also { a ->
                val actionBarSize = a.getDimension(0, 0f).toInt()
                // The attribute array is recycled right after the size is read and before the
                // padding is set.
                a.recycle()
                // No bottom padding while the player sheet is hidden.
                val inset = if (getPlayerBottomSheetState() == BottomSheetBehavior.STATE_HIDDEN) {
                    0
                } else {
                    actionBarSize
                }
                fragmentContainer.setPadding(0, 0, 0, inset)
            }
        } else {
            fragmentContainer.setPadding(0, 0, 0, 0)
        }
    }

    override fun onMiniPlayerHidden() {
        // The view model is updated before the inset because onUpdateMiniPlayerInset reads
        // isPlayerVisible later.
        mainViewModel.setPlayerVisible(false)
        setMiniPlayerInset(false)
    }

    override fun onMiniPlayerVisible() {
        mainViewModel.setPlayerVisible(true)
        setMiniPlayerInset(true)
    }

    override fun onUpdateMiniPlayerInset() = setMiniPlayerInset(mainViewModel.isPlayerVisible)

    // ── PlayerBottomSheetListener ───────────────────────────────────────────

    override fun onPlayerOpen() {
        mainViewModel.setPlayerOpen(true)
    }

    override fun onPlayerBottomSheetSlide(slideOffset: Float) {
        bottomNavViewHideHelper.onSlide(slideOffset)
    }

    override fun onPlayerClosed() {
        mainViewModel.setPlayerOpen(false)
    }

    /**
     * Play and pause share one handler because togglePlay switches the state either way.
     */
    override fun onPlayClicked() = togglePlayFromMiniPlayer()
    override fun onPauseClicked() = togglePlayFromMiniPlayer()

    override fun onCastClicked() {
        // The tag "CastMainFragment" identifies this dialog in supportFragmentManager.
        CastFragment.newInstance().show(supportFragmentManager, "CastMainFragment")
    }

    private fun togglePlayFromMiniPlayer() {
        // With no book loaded, the previously played book is started instead of toggling.
        if (MediaPlayerController.getPlayingBook() != null) {
            MediaPlayerController.togglePlay(true)
        } else {
            MediaPlayerController.startMediaPlayer(MediaPlayerController.getPreviouslyPlayedBook())
        }
    }

    /**
     * A sheet without a behavior is reported as hidden, which also makes the mini-player inset 0.
     */
    override fun getPlayerBottomSheetState(): Int =
        playerBottomSheet.behavior?.state ?: BottomSheetBehavior.STATE_HIDDEN

    override fun openPlayer() = playerBottomSheet.openPlayer()
    override fun closePlayer() = playerBottomSheet.closePlayer()
}
