package com.lanvedex.androidapp.core

import android.app.Activity
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.navigation.BottomBarMode
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.details.BookDetailsCarouselFragment
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.profile.PublicProfileFragment
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.androidapp.views.BookListContextMenu
import com.lanvedex.androidapp.views.ContextMenuBooks
import com.lanvedex.androidapp.views.ReferAFriendSuccessView
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.helpers.RedeemListener
import com.lanvedex.base.helpers.StaticCategory
import com.lanvedex.base.interfaces.BookListContextMenuClickListener
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.ContextMenu
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BrowseType
import com.lanvedex.base.model.FollowItem
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.model.ui.BookDetailsUIModel
import com.lanvedex.base.model.ui.CarouselUIModel
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.CastHelper
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.FragmentNavigator
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeSdkCallback

class MainActivity : AppCompatActivity(), MainActivityListener, HomeFragmentListener,
    LibraryFragmentListener, BookReviewsFragmentListener, FragmentNavigator, CarouselFragmentListener,
    BrowseBooksFragmentListener, WriteAReviewFragmentListener, ContextViewConst.ContextMenuHideAnimationStatus,
    MessageReceivedInterface, PlayerBottomSheet.PlayerBottomSheetListener, PlayerHostListener,
    MediaPlayerFragmentListener, MediaPlayerController.OnPlayerStateChangeListener, CastInterface,
    PlayerFragmentButtonsListener, SearchNavigator, WazeBarUpdateListener, WazeSdkCallback,
    WazeAudioSdk.NavigationListener, Alerts.AlertsInterface, MenuLocationTracking, BillingListener {

    private var backPressedTimestamp: Long = 0

    private val preferencesManager = PreferencesManager.instance
    private lateinit var contextViewContainer: FrameLayout

    var contextMenuView: ContextMenu? = null

    lateinit var mainViewModel: MainViewModel

    lateinit var playerBottomSheet: PlayerBottomSheet

    private fun handleAppClosure() {
        // Two back presses within 2000 ms finish the activity. With a first press at t=10000 and a
        // second at t=11500, 10000 + 2000 > 11500, so it finishes. The timestamp starts at 0, so
        // the first press always shows the toast.
        if (backPressedTimestamp + 2000 > System.currentTimeMillis()) {
            finish()
        } else {
            Toast.makeText(this, getString(R.string.back_again_to_exit), Toast.LENGTH_SHORT).show()
        }
        // This runs on every press, including the one that finishes, so each press restarts the
        // two-second window.
        backPressedTimestamp = System.currentTimeMillis()
    }

    internal fun initializeAnalytics() {
        // When the preference is missing, Firebase tracking is off.
        EventTracker.instance.firebaseEnabled = preferencesManager.getGlobalBooleanPreference("fireBaseEnabled")
            ?: false
        // When the preference is missing, event tracking is on.
        EventTracker.instance.abcEventsEnabled = preferencesManager.getGlobalBooleanPreference("trackEvents") ?: true
    }

    private fun setWidget() {
        val appWidgetId = 2
        val intent = Intent("android.appwidget.action.APPWIDGET_PICK")

        intent.putExtra("appWidgetId", appWidgetId)
        val customInfo: ArrayList<AppWidgetProviderInfo?> = ArrayList()

        val info = AppWidgetProviderInfo()
        info.provider = ComponentName(packageName, "XXX.YYY")
        info.label = getString(R.string.app_name)
        info.icon = com.lanvedex.androidapp.R.drawable.notification_icon
        customInfo.add(info)
        intent.putParcelableArrayListExtra("customInfo", customInfo)

        val customExtras: ArrayList<Bundle?> = ArrayList()
        val b = Bundle()
        b.putString("a", "b")
        customExtras.add(b)
        intent.putParcelableArrayListExtra("customExtras", customExtras)


    }

    override fun onRatingsClicked(book: Book?) {
        book?.let {
            navigateTo(NavigationRoute.BookReviews(it))
        }
    }

    /**
     * Cover clicks open the reviews screen, the same as rating clicks.
     */
    override fun onBookCoverClicked(book: Book?) {
        book?.let {
            navigateTo(NavigationRoute.BookReviews(it))
        }
    }

    override fun onDisplayBookDetailsForAbridgement(book: Book?) {
        book?.let {
            val details = BookDetailsUIModel(it)
            navigateTo(NavigationRoute.BookDetails(details))
        }
    }

    override fun onShowBooksListForLinksUsingCategoryID(
        link: String?,
        title: String?,
        sortMenuTitle: String?,
        browseType: BrowseType?
    ) {
        // Extract category ID from link
        val sectionID = link!!.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray()[2].toInt()
        // browseType must be non-null here or this throws, whereas onDisplaySeeMore falls back to
        // STANDARD.
        navigateTo(NavigationRoute.BrowseBooksWithCategoryId(
            title = title ?: "",
            categoryId = sectionID,
            sorting = "",  // Default sorting
            sortMenuTitle = sortMenuTitle ?: "",
            featureID = "",  // No feature ID for category browsing
            browseType = browseType!!
        ))
    }

    override fun onShowBooksListWithLink(
        title: String?,
        link: String?,
        parameter: String?,
        removePrevious: Boolean,
        showSort: Boolean,
        browseType: BrowseType?
    ) {
        // The parameter argument is carried into the route as the sort menu title, and the home
        // slider is always off.
        navigateTo(NavigationRoute.BrowseBooksWithLink(
            title_ = title ?: "",
            link_ = link ?: "",
            sortMenuTitle = parameter ?: "",
            showHomeSlider = false,
            showSortMenuItem = showSort,
            browseType = browseType!!
        ))
    }

    //* **************** BookFragmentListener and Library Fragment Listener *********************
    //* ********************************************** ********************************************

    override fun onExpandPlayer() {
        playerBottomSheet.openPlayer()
    }

    override fun onDisplayLoginOrSignupPrompt(title: String?, msg: String?, book: Book?, intent: String?) {
        // Use ImprovedStyleDialog.createMultipleChoiceDialog for multi-button dialogs
        ImprovedStyleDialog.createMultipleChoiceDialog(
            this,
            title,
            msg,
            arrayOf(
                getString(R.string.login),
                getString(R.string.sign_up),
                getString(R.string.cancel)
            ),
            0
        ) { _, which, _ ->
            when (which) {
                0 -> {
                    // Login button
                    navigateTo(NavigationRoute.Login)
                    false
                }
                1 -> {
                    // Sign up button
                    onShowSignUpPage()
                    false
                }
                2 -> {
                    // Cancel button
                    preferencesManager.clearBookToLoadAfterLogin()
                    false
                }
                else -> false
            }
        }
    }

    override fun onShowSignUpPage() {
        // Logged-out users are switched to the SignUp bottom tab; everyone else gets the legacy
        // sign-up route pushed.
        if (mainViewModel.bottomBarMode == BottomBarMode.LOGGED_OUT) {
            openTab(NavigationBottomTab.SignUp)
        } else {
            navigateTo(NavigationRoute.LegacySignUp)
        }
    }

    override fun onDisplayLoginFragment(wasLoggedOut: Boolean) {
        navigateTo(NavigationRoute.Login)
    }

    override fun onDisplayBookReviewFragment(book: Book?) {
        book?.let {
            navigateTo(NavigationRoute.BookReviews(it))
        }
    }

    override fun displayAddReview(book: Book?) {
        book?.let {
            navigateTo(NavigationRoute.AddBookReview(
                book = it
            ))
        }
    }

    override fun displayAddReviewWithRating(book: Book?, bookRating: Int, narratorRating: Int) {
        book?.let {
            navigateTo(NavigationRoute.AddBookReview(
                book = it,
                bookRating = bookRating,
                narratorRating = narratorRating
            ))
        }
    }

    override fun onPlayButtonClicked(book: Book?, source: String?) {
        book?.let {
            // The source is set on the book before any early return, so it stays set even when
            // play is refused.
            it.appNavigationSource = source
            // Old-ABC unlimited customers holding more than one book may only play books already
            // in their books. With bookCount 2 and the book absent, the error is shown. This check
            // runs before the playing-book check, so it also covers the current book.
            if (AudiobooksApp.instance.isUnlimitedCustomerOldABC) {
                if (YourBookHelper.instance.bookCount > 1 && !YourBookHelper.instance.isInYourBooks(it)) {
                    Alerts.displayError(getString(R.string.unlimited_limit_message))
                    return
                }
            }
            // When the requested book is already loaded, nothing happens if it is playing.
            // Otherwise it resumes through the service locally, or through the controller when
            // Cast is connected. The play event is only sent when a different book starts.
            if (book == MediaPlayerController.playingBook) {
                if (MediaPlayerService.isPlaying()) {
                    return
                } else if (!CastHelper.isGoogleCastConnected) {
                    MediaPlayerService.togglePlay()
                } else {
                    MediaPlayerController.togglePlay(true)
                }
            } else {
                EventTracker.instance.sendPlayBookEvent(
                    book.isAbridged == true,
                    book.author,
                    book.id,
                    book.durationInSeconds,
                    book.title,
                    "play",
                    BookHelper.isSampleHack(book),
                    "",
                    source
                )
                MediaPlayerController.instance.playBook(book)
            }
        }
    }

    override fun onCheckRedeemState(book: Book?, activity: Activity?, listener: RedeemListener?, intent: String?) {
        // This always passes this activity and the current menu location, whatever activity
        // argument was given.
        YourBookHelper.instance.checkRedeemState(book, this, listener, intent, menuLocation)
    }

    override fun onDisplaySeeMore(title: String?, sectionId: Int, sortMode: String?, sortMenuTitle: String?, browseType: BrowseType?) {
        // Category browsing needs a non-null sort menu title and a section other than wishlist.
        // Everything else goes to the your-books browse. The title only selects the branch and is
        // replaced by "" in the route.
        if (sortMenuTitle != null && sectionId != StaticCategory.WISHLIST.id) {
            navigateTo(NavigationRoute.BrowseBooksWithCategoryId(
                title = title ?: "",
                categoryId = sectionId,
                sorting = sortMode ?: "",
                sortMenuTitle = "",
                featureID = "",
                browseType = browseType ?: BrowseType.STANDARD
            ))
        } else {
            // library or wishlist or history
            navigateTo(NavigationRoute.BrowseYourBooks(
                title = title ?: "",
                sectionID = sectionId,
                sort = sortMode ?: "",
                browseType = browseType ?: BrowseType.STANDARD
            ))
        }
    }

    override fun showBooksListWithLink(
        title: String?,
        link: String?,
        parameter: String?,
        removePrevious: Boolean,
        showSort: Boolean,
        browseType: BrowseType?
    ) {
        // This builds the same route as onShowBooksListWithLink, so a change to one should be
        // mirrored in the other.
        navigateTo(NavigationRoute.BrowseBooksWithLink(
            title_ = title ?: "",
            link_ = link ?: "",
            sortMenuTitle = parameter ?: "",
            showHomeSlider = false,
            showSortMenuItem = showSort,
            browseType = browseType!!
        ))
    }

    override fun onShowCarouselFragment(
        title: String?,
        link: String?,
        categoryId: Int,
        request: APIRequests?,
        sortMode: String?,
        positionToCenter: Int,
        bookIdToCenter: Int,
        bookList: ArrayList<Book>?,
        totalBooksInTheLink: Int,
        categoryName: String?,
        categoryText: String?,
        categoryType: String?
    ) {
        // The carousel is pushed as a fragment under the tag "carousel" rather than through a
        // NavigationRoute.
        navigateTo(
            BookDetailsCarouselFragment.newInstance(
                CarouselUIModel(
                    title,
                    link,
                    categoryId,
                    request,
                    sortMode,
                    positionToCenter,
                    bookIdToCenter,
                    bookList,
                    totalBooksInTheLink,
                    categoryName,
                    categoryText,
                    categoryType
                )
            ),
            "carousel"
        )
    }

    override fun displayBookDetails(book: Book?) {
        book?.let {
            val details = BookDetailsUIModel(it)
            navigateTo(NavigationRoute.BookDetails(details))
        }
    }

    override fun onDisplayBookCategoryId(categoryId: String?, actionUrl: String?, heading: String?, browseType: BrowseType) {
        // A slider passes the literal string "null" when it points at a link rather than a
        // category. In that case actionUrl is used for both the event and the navigation. A real
        // null falls into the else branch, which sends the event with null and navigates nowhere.
        if (categoryId == "null") {
            EventTracker.instance.sendSliderCategoryTapEvent(actionUrl)
            navigateTo(
                NavigationRoute.BrowseBooksWithLink(
                    title_ = heading ?: "",
                    link_ = actionUrl ?: "",
                    sortMenuTitle = "null",
                    showHomeSlider = false,
                    showSortMenuItem = true,
                    browseType = browseType
                )
            )
        } else {
            // The event is sent before the id is parsed, so it is sent even when toInt() throws on
            // a non-numeric id.
            EventTracker.instance.sendSliderCategoryTapEvent(categoryId)
            categoryId?.let {
                navigateTo(
                    NavigationRoute.BrowseBooksWithCategoryId(
                        title = heading ?: "",
                        categoryId = it.toInt(),
                        sorting = "",
                        sortMenuTitle = "",
                        featureID = "",
                        browseType = browseType
                    )
                )
            }
        }
    }

    override fun displayBookDetails(link: String?) {
        link?.let {
            navigateTo(NavigationRoute.BookDetails(
                BookDetailsUIModel(it)
            ))
        }
    }

    override fun onDisplayMyReviews(customerId: String?) {
        customerId?.let {
            navigateTo(NavigationRoute.MyReviews(it))
        }
    }

    override fun onShowFollowingItemWithLink(type: FollowItem.Type?, followItem: FollowItem?, link: String?, browseType: BrowseType?) {
        // followItem must be non-null. The sort menu item is shown for every follow type except
        // series. The "null" string passed as the parameter becomes the sort menu title.
        showBooksListWithLink(
            followItem!!.followName,
            link,
            "null",
            false,
            type != FollowItem.Type.SERIES,
            browseType
        )
    }

    //* **************** Context Menu View *********************
    //* ********************************************** ********************************************

    override fun showContextMenuForBook(book: Book?, menuContext: Int, closeInterface: ContextViewConst.ContextViewClosedInterface?) {
        val c = ContextMenuBooks(this, book, menuContext, this)
        c.setBookDetailsFragmentListener(this)
        c.closeCinterface = closeInterface
        // The current menu location is attached so the menu can report where it was opened from.
        c.setLocation(menuLocation)

        showContextMenu(c)
    }

    override fun showContextMenuForBookList(listener: BookListContextMenuClickListener?, bookList: BookList?, isLiked: Boolean?, followMode: FollowMode?) {
        val c = BookListContextMenu(this, bookList, isLiked, followMode)
        c.setContextMenuHideAnimationStatus(this)
        c.setOnContextMenuClickListener(listener)
        showContextMenu(c)
    }

    override fun showReferAFriendSuccessView(email: String) {
        val c = ReferAFriendSuccessView(this, email = email)
        c.setContextMenuHideAnimationStatus(this)
        showContextMenu(c)
    }

    /**
     * The container is made visible and emptied before the new menu is attached. As a result only
     * one context menu is hosted at a time, and contextMenuView always refers to the one shown.
     */
    private fun showContextMenu(contextMenuView: ContextMenu) {
        contextViewContainer.visibility=View.VISIBLE
        contextViewContainer.removeAllViews()
        this.contextMenuView = contextMenuView
        contextViewContainer.addView(contextMenuView as? View)
        // showMenu is called after the view is attached to the container.
        this.contextMenuView?.showMenu()
    }

    override fun displayPublicProfile(customerId: String?) {
        // A null customer id becomes "" and the profile still opens, whereas onDisplayMyReviews
        // skips navigation on null.
        navigateTo(PublicProfileFragment.newInstance(customerId ?: ""))
    }

}
