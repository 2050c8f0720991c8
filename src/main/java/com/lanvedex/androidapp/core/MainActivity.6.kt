package com.lanvedex.androidapp.core

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.config.FlavorConfig
import com.lanvedex.androidapp.config.FlavorConfigInterface
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.follows.FollowUserListUIModel
import com.lanvedex.androidapp.features.home.booklists.AddBookToBookListsDialogFragment
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.helpers.LoggedInStateHelper
import com.lanvedex.base.helpers.RedeemListener
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.DialogResponder
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.SwipePopupClosedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.model.CustomerAppMessage
import com.lanvedex.base.model.FollowUserListFragmentMode
import com.lanvedex.base.model.SwipePopupPagerModel
import com.lanvedex.base.model.ui.BookDetailsUIModel
import com.lanvedex.base.model.ui.BookListDetailsUIModel
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.ui.DialogCreator
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.BottomTab
import com.lanvedex.navigation.FragmentNavigator
import com.lanvedex.navigation.Route
import com.lanvedex.navigation.Tab
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeSdkCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), MainActivityListener, HomeFragmentListener, LibraryFragmentListener, BookReviewsFragmentListener, FragmentNavigator, CarouselFragmentListener, BrowseBooksFragmentListener, WriteAReviewFragmentListener, ContextViewConst.ContextMenuHideAnimationStatus, MessageReceivedInterface, PlayerBottomSheet.PlayerBottomSheetListener, PlayerHostListener, MediaPlayerFragmentListener, MediaPlayerController.OnPlayerStateChangeListener, CastInterface, PlayerFragmentButtonsListener, SearchNavigator, WazeBarUpdateListener, WazeSdkCallback,
    WazeAudioSdk.NavigationListener, Alerts.AlertsInterface, MenuLocationTracking, BillingListener {

    private val preferencesManager = PreferencesManager.getInstance()
    private lateinit var mainViewModel: MainViewModel
    internal val flavorConfig: FlavorConfigInterface = FlavorConfig
    private lateinit var swipePopupContainer: ComposeView

    override fun showLoginModal(message: String?, title: String?, csButtons: Array<String>?) {
        DialogCreator.createMultipleChoiceDialog(this, title, message, csButtons, "login or register", object : DialogResponder{
            override fun onPositiveEvent(tag: String) {
                // The dialog is created with the tag "login or register". Positive opens sign-up,
                // negative opens login, and neutral or back clears the post-login redirect so a
                // later login does not jump to it.
                if(tag == "login_dialog" || tag == "login or register") {
                    onShowSignUpPage()
                }
            }

            override fun onNegativeEvent(tag: String) {
                if (tag == "login or register") {
                    onDisplayLoginFragment(false)
                }
            }

            override fun onNeutralEvent(tag: String) {
                if(tag == "login_dialog") {
                    onDisplayLoginFragment(false)
                } else if (tag == "login or register") {
                    LoggedInStateHelper.resetPostLoginSignupRedirectLocation()
                }
            }

            override fun onForthButton(tag: String) { }

            override fun onDismiss(tag: String) {}
            override fun onBackPressed(tag: String) {
                if (tag == "login or register") {
                    LoggedInStateHelper.resetPostLoginSignupRedirectLocation()
                }
            }
        })
    }

    override fun showSwipePopup(
        closedInterface: SwipePopupClosedInterface?,
        models: ArrayList<SwipePopupPagerModel>,
        showConfetti: Boolean,
    ) {
        // Returns before showTint, so this flavor never gets a tint or a visible popup container.
        if (flavorConfig.isAudioLibros()) return
        
        // Show the swipe popup composable
        showTint()
        swipePopupContainer.visibility = View.VISIBLE
        swipePopupContainer.setContent {
            SwipePopupContent(
                models = models,
                showConfetti = showConfetti,
                onClose = { dismissSwipePopup(closedInterface) },
                onFinalPageReached = onFinalPageReached
            )
        }
    }

    override fun processDeepLink(data: Uri?, isFromSlider: Boolean) {
        data?.let { uri ->
            val pathOnly = uri.buildUpon().clearQuery().build().pathSegments
            processDeepLinkPath(mainViewModel.processDeepLink(pathOnly))
        }
    }

    internal fun processLoginBookPurchase() {
        if (preferencesManager.isThereBookToLoadAfterLoginOrSignup()) {
            val bookToLoadAfterLogin = preferencesManager.getBookToLoadAfterLogin()
            val intentToExecuteAfterLogin = preferencesManager.getIntentToExecuteAfterLogin()
            navigateTo(NavigationRoute.BookDetails(BookDetailsUIModel(bookToLoadAfterLogin)))
            // The stored book and intent are already held in locals, so clearing the preferences
            // right after posting does not affect the delayed redeem. It also stops a second call
            // within the 300 ms from navigating again.
            Handler(Looper.getMainLooper()).postDelayed({
                onRedeemBookAfterSignup(bookToLoadAfterLogin, intentToExecuteAfterLogin)
            }, 300)
            // Cleared on every pass through this branch, so the post-login book is handled at most
            // once per stored value.
            preferencesManager.clearBookToLoadAfterLogin()
        }
    }

    private fun onRedeemBookAfterSignup(book: Book, intent: String) {
        val onRedeemListener: RedeemListener =
            object : RedeemListener {
                override fun onBookRedeemed(book: Book?) {
                    displayBookDetails(book)
                    YourBookHelper.getInstance().addBook(book)
                    // Playback starts only when the stored intent is "play"; any other intent just
                    // adds the book.
                    if (intent == "play") MediaPlayerController.getInstance().playBook(book)
                    Toast.makeText(this@MainActivity, getString(R.string.book_added_part_1) + book?.mainTitle + getString(
                        R.string.book_added_part_2), Toast.LENGTH_LONG).show()
                }

                override fun onIAPCreditPurchase(book: Book?, endpoint: String) {
                    // Handle IAP credit purchase if needed
                    book?.let { handleIAPBookPurchase(it, IAPBookPurchaseCallback(this@MainActivity)) }
                }
            }
        YourBookHelper.getInstance().checkRedeemState(book, this, onRedeemListener, intent, getMenuLocation())
    }

    override fun showFollowFragment(book: Book?) {
        // A null book leaves the current screen unchanged.
        book?.let { navigateTo(NavigationRoute.FollowUserList(FollowUserListUIModel(book))) }
    }

    override fun showFollowFragment(followUserListFragmentMode: FollowUserListFragmentMode?) {
        followUserListFragmentMode?.let {
            navigateTo(NavigationRoute.FollowUserList(FollowUserListUIModel(it)))
        }
    }

    override fun dismissMessageDialog(appMessages: ArrayList<CustomerAppMessage>?) {
        appMessages?.let {
            // Persisting the dismissal runs off the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                mainViewModel.dismissAppMessages(it)
            }
        }
        // The showing flag is reset at once, without waiting for the background dismissal, and
        // also when the message list is null.
        mainViewModel.setMessagesDialogShowing(false)
    }

    override fun showBookListDetailFragment(bookList: BookList?) {
        bookList?.let {
            navigateTo(NavigationRoute.BookListDetails(BookListDetailsUIModel(it)))
        }
    }

    override fun showViewAllBookListsFragment(bookListsType: BookListsType?) {
        bookListsType?.let {
            navigateTo(NavigationRoute.BookListsViewAll(it))
        }
    }

    /**
     * A list of books opens the book list details route, the same route used for an existing list.
     */
    override fun showBookListCreateFragment(book: List<Book>?) {
        book?.let {
            navigateTo(NavigationRoute.BookListDetails(BookListDetailsUIModel(it)))
        }
    }

    override fun showAddBookToBookListsDialog(bookId: Int) {
        val addDialog: AddBookToBookListsDialogFragment =
            AddBookToBookListsDialogFragment.newInstance(bookId)
        // Skipped while the activity is finishing, so the dialog is never attached to a closing
        // activity.
        if (!isFinishing) {
            addDialog.show(supportFragmentManager, "")
        }
    }

    override fun showReferAFriendFragment() {
        navigateTo(NavigationRoute.ReferAFriend)
    }

    override fun showReactivationDialog() {
        // When billing is available the user goes to sign-up instead, and no reactivation dialog
        // is fetched.
        if (mainViewModel.isBillingAvailable()) {
            navigateTo(NavigationRoute.SignUp())
            return
        }
        
        // Fetch the reactivation dialog, then show it on the UI thread
        lifecycleScope.launch(Dispatchers.IO) {
            val result = mainViewModel.loadReactivationDialog()
            // The dialog and toast are built back on the main thread after the background load.
            runOnUiThread {
                if (result.isSuccess) {
                    val response = result.getOrNull()
                    if (response != null) {
                        val items =
                            if (!response.confirmLabel.isNullOrEmpty()) {
                                arrayOf(response.confirmLabel ?: "",
                                    response.cancelLabel ?: "")
                            } else {
                                arrayOf(response.cancelLabel
                                    ?.ifEmpty { getString(R.string.cancel) } ?: ""
                                )
                            }
                        // Button presses are ignored by this callback; the dialog only presents
                        // the claim text.
                        ImprovedStyleDialog.createMultipleChoiceDialog(this@MainActivity,
                            response.claimLabel,
                            response.claimMessage,
                            items,
                            0
                        ) { _, _, _ -> }
                    }
                } else {
                    // A failure with no exception shows nothing; an empty message falls back to
                    // the generic error text.
                    result.exceptionOrNull()?.let { e ->
                        Toast.makeText(
                            this@MainActivity,
                            e.message?.ifEmpty { getString(R.string.error_something_went_wrong) },
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            }
        }
    }

    override fun displayBookReviewsForAlternativeAbridgment(book: Book?) {
        book?.let { navigateTo(NavigationRoute.BookReviews(it)) }
    }

    override fun displayWriteAReviewForAlternativeAbridgment(book: Book?) {
        book?.let { navigateTo(NavigationRoute.AddBookReview(it)) }
    }

    /**
     * Each openTab overload forwards to the three-argument form, passing null for whatever it
     * omits.
     */
    override fun openTab(tab: BottomTab) {
        openTab(tab, null, null)
    }

    override fun openTab(tab: BottomTab, topTab: Tab?) {
        openTab(tab, topTab, null)
    }

    override fun openTab(tab: BottomTab, passData: Bundle?) {
        openTab(tab, null, passData)
    }
}
