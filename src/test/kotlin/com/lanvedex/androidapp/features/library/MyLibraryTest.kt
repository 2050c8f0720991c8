/*
 * Runs the real MainActivity under Robolectric against the server that StandIn starts, signs a
 * member in and checks what the MyLibrary tab's shelves, empty states and book context menu show
 * and do. The helpers build on each other: open signs in, launches and calls library, which
 * selects the bottom-bar item and a top tab. shelves then collects the screen's LibraryListView
 * rows, shownList waits until a row's list holds the expected count, and menuOf opens one tile's
 * context menu. Expected books come from ids, which asks the same server the app uses, so each
 * assertion compares the screen with the server's current answer. clean runs before each test and
 * calls App.reset, resizes the grid column and empties the local list of the member's books.
 */
package com.lanvedex.androidapp.features.library

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.adapters.LibraryAdapter
import com.lanvedex.androidapp.adapters.LibraryCurrentListensAdapter
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.auth.login.LoginFragment
import com.lanvedex.androidapp.features.auth.signup.SignUpFragment
import com.lanvedex.androidapp.features.browse.books.BrowseBooksFragment
import com.lanvedex.androidapp.features.details.BookDetailsCarouselFragment
import com.lanvedex.androidapp.features.details.BookDetailsFragment
import com.lanvedex.androidapp.features.details.WriteReviewFragment
import com.lanvedex.androidapp.features.profile.settings.SettingsFragment
import com.lanvedex.androidapp.features.home.booklists.AddBookToBookListsDialogFragment
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.androidapp.views.BookDetailsView
import com.lanvedex.androidapp.views.ContextMenuBooks
import com.lanvedex.androidapp.views.LibraryListView
import com.lanvedex.base.helpers.GridSystemHelper
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.FollowItem
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.utils.ScreenUtil
import com.lanvedex.base.utils.TimeConstants
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.testing.App
import com.lanvedex.testing.App.bar
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.texts
import com.lanvedex.testing.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The MyLibrary tab of the real app against the stand-in server: its shelves, lists, empty states and book menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AudiobooksApp::class)
class MyLibraryTest {
    /**
     * JUnit runs up before the first test of the class and down after the last, so every test here
     * talks to one server.
     */
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /**
     * The grid is sized once per JVM, from the screen of whichever test used it first (another
     * class may run on a wider one); tiles wider than this screen are never fully in view and never
     * take a tap. The app's own books start empty.
     */
    @Before fun clean() {
        App.reset()
        // Eight columns with a margin at each side and between each pair take nine margins; for
        // example, a width of 400 px and a margin of 8 gives (400 - 72) / 8 = 41, with integer
        // division dropping any remainder.
        GridSystemHelper.oneColumn = (ScreenUtil.getScreenWidth() - 9 * GridSystemHelper.oneMargin) / 8
        // This empties the local list so that the download check in
        // downloadAddsAFreeOrRedeemedBookAndACreditPurchaseEndsUnpaid sees only books added during
        // that test.
        YourBookHelper.instance.getYourBookList().clear()
    }

    /**
     * It reads data.books from the server's answer and maps each entry to its id, ordered by key.
     * The keys are sorted as strings, so keys "10" and "2" would come out in that order.
     */
    private fun ids(path: String): List<Int> {
        val books = server(path).getJSONObject("data").getJSONObject("books")
        return books.keys().asSequence().sorted().map { books.getJSONObject(it).getInt("id") }.toList()
    }

    /** Signs [email] in and opens the MyLibrary tab on its top tab [tabId]; gives that screen. */
    private fun open(email: String, password: String, tabId: Int = R.id.library_tab_current_listens): Pair<MainActivity, View> {
        signIn(email, password)
        // The activity is returned together with the tab's screen, so callers can destructure
        // both.
        return launch().let { it to it.library(tabId) }
    }

    /**
     * Selects the MyLibrary item, waits for a LibraryFragment with a view, then clicks the top
     * tab.
     */
    private fun MainActivity.library(tabId: Int): View {
        bar.selectedItemId = R.id.navigation_my_library
        settle { getPrimaryFragment() is LibraryFragment && getPrimaryFragment()!!.view != null }
        val root = getPrimaryFragment() as LibraryFragment
        // The fragment shown before the click is kept so that the wait below passes only once a
        // different fragment has replaced it, not on the screen that was already there.
        val before = root.getLastFragment()
        root.requireView().findViewById<View>(tabId).performClick()
        settle { root.getLastFragment().let { it != null && it !== before && it.view != null } }
        return root.getLastFragment()!!.requireView()
    }

    /**
     * A depth-first walk of the view tree that returns the LibraryListView rows in child order. It
     * does not look inside a LibraryListView, and it gives an empty list for a leaf view.
     */
    private fun shelves(screen: View): List<LibraryListView> =
        if (screen is LibraryListView) listOf(screen) else (screen as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shelves(g.getChildAt(it)) } } ?: emptyList()

    /**
     * Waits until the adapter holds exactly count items and position 0 has a bound holder. An
     * empty list has no holder at position 0, so count must be at least one.
     */
    private fun shownList(view: View, count: Int): RecyclerView {
        val rv = view.findViewById<RecyclerView>(R.id.list)
        settle({ rv.adapter?.itemCount }) { rv.adapter!!.itemCount == count && rv.findViewHolderForAdapterPosition(0) != null }
        return rv
    }

    /**
     * Each safe call turns a wrong fragment type, a missing view or an empty container into null,
     * so settle can poll this until the details screen is up.
     */
    private fun MainActivity.details() = (getPrimaryFragment() as? BookDetailsFragment)?.view
        ?.findViewById<ViewGroup>(R.id.book_details_container)?.getChildAt(0) as? BookDetailsView

    /**
     * Null while the container is empty or holds another view type; menuOf compares it by identity
     * to tell a new menu from the old one.
     */
    private val MainActivity.menu get() = findViewById<ViewGroup>(R.id.contextViewContainer).getChildAt(0) as? ContextMenuBooks

    /** Scrolls tile [position] fully into view, as the list wants before it takes a tap, and taps its more-options button. */
    private fun MainActivity.menuOf(rv: RecyclerView, position: Int = 0): ContextMenuBooks {
        // The menu already shown is kept so that the wait at the end accepts only a menu opened by
        // this tap.
        val before = menu
        val layout = rv.layoutManager as LinearLayoutManager
        // Offset 0 puts the tile at the left edge, and the wait below passes once that tile is the
        // first completely visible one.
        layout.scrollToPositionWithOffset(position, 0)
        settle({ (0 until rv.childCount).map { rv.getChildAt(it).left } }) { layout.findFirstCompletelyVisibleItemPosition() == position }
        // The holder is looked up after scrolling, because scrolling can rebind tiles.
        App.touch(rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.more_options_button))
        settle { menu.let { it != null && it !== before } }
        return menu!!
    }

    /**
     * getLocationInWindow fills x then y, so index 1 is the view's top in window coordinates.
     */
    private fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    /** The shelf's heading lies above its books. */
    private fun assertHeaded(shelf: View) {
        // The check passes when the title's bottom is at or above the list's top; a title at 100
        // with height 40 passes over a list at 140 and fails over one at 139.
        val title = shelf.findViewById<View>(R.id.txt_title)
        // A shelf still taking its answer lays itself out again, so this waits for the layout to settle.
        settle({ "heading under its books" }) { top(title) + title.height <= top(shelf.findViewById(R.id.list)) }
    }

    /**
     * Waits until the latest dialog is showing and its view tree contains the resolved string. The
     * == true turns a null latest dialog into false.
     */
    private fun dialogShows(text: Int) = settle { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.context.getString(text) in texts(it.window!!.decorView) } == true }

    @Test
    fun theShelfShowsTheLibraryAndATapOpensTheBook() {
        // Ada's My books tab, where the first shelf holds her library.
        val (activity, screen) = open("ada@example.test", "lantern42", R.id.library_tab_my_books)
        val owned = ids("booklist/library")
        val rv = shownList(shelves(screen)[0], owned.size)
        // Besides the count, the shelf must show the server's books in the same order.
        assertEquals(owned, owned.indices.map { (rv.adapter as LibraryAdapter).getItem(it).id })
        shelves(screen).forEach { assertHeaded(it) }
        // A tap on the heading, where it lies, scrolls its shelf to the end, the next one back to the start.
        val layout = rv.layoutManager as LinearLayoutManager
        App.touch(shelves(screen)[0].findViewById(R.id.txt_title))
        settle { layout.findLastCompletelyVisibleItemPosition() == owned.size - 1 }
        App.touch(shelves(screen)[0].findViewById(R.id.txt_title))
        settle { layout.findFirstCompletelyVisibleItemPosition() == 0 }
        // Tapping the cover image, not the menu button, opens the details screen.
        App.touch(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.image))
        // The wait ends only when the details screen shows the first owned book, so a details
        // screen for any other book does not pass.
        settle({ activity.getPrimaryFragment() }) { activity.details()?.book?.id == owned[0] }
    }

    @Test
    fun aBookInACompleteRowOpensTheCarouselOnIt() {
        val (activity, screen) = open("ada@example.test", "lantern42", R.id.library_tab_my_books)
        // The New releases row holds all its books, so the carousel fetches nothing more.
        val rv = shownList(shelves(screen)[1], 5)
        // The book is read before the tap, so the carousel is checked against the tile that was
        // tapped.
        val book = (rv.adapter as LibraryAdapter).getItem(0)
        App.touch(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.image))
        settle({ activity.getPrimaryFragment() }) {
            (activity.getPrimaryFragment() as? BookDetailsCarouselFragment)?.view?.let {
                // The carousel must show that book with its spinner layout at alpha 0.
                it.findViewById<BookDetailsView>(R.id.bookDetailsView).book?.id == book.id && it.findViewById<View>(R.id.spinner_layout).alpha == 0f
            } == true
        }
    }

    @Test
    fun currentListensShowProgressAndABookCanBeRemoved() {
        // With no tab given, open lands on current listens.
        val (activity, screen) = open("ada@example.test", "lantern42")
        val listening = ids("booklist/currentlyListening")
        val rv = shownList(screen, listening.size)
        assertHeaded(screen)
        // The server's data for the first current listen gives the expected progress and time
        // left.
        val data = server("book/data/${listening[0]}").getJSONObject("data")
        val progress = data.getInt("bookProgressPercentage")
        // A progress of 0 would match an unset progress bar, so the book must have some progress
        // for the check below to mean anything.
        assertTrue(progress > 0)
        val tile = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(progress, tile.findViewById<ProgressBar>(R.id.book_progressbar).progress)
        // The time left is the duration (seconds) less the bookmark (milliseconds).
        val left = TimeConstants.millisecondsToHMS(data.getInt("durationInSeconds") * 1000 - data.getInt("bookmarkMilliseconds"), true)
        assertEquals(left, tile.findViewById<TextView>(R.id.time_indicator_text).text.toString())

        App.touch(activity.menuOf(rv).findViewById(R.id.remove_button))
        // Both the list and the server must lose exactly the first book, which drop(1) expresses.
        settle { rv.adapter!!.itemCount == listening.size - 1 && ids("booklist/currentlyListening") == listening.drop(1) }
        // The shelf's play icon starts the remaining book.
        App.touch(rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.play_icon))
        // Robolectric records the service the app asks to start without running it, so the test
        // builds that service from the recorded intent, creates it and sends it a start command.
        val app = shadowOf(activity.application)
        settle { app.peekNextStartedService() != null }
        val service = Robolectric.buildService(MediaPlayerService::class.java, app.nextStartedService).create().startCommand(0, 1)
        // After the removal the first tile holds listening[1], so that book must be the one
        // playing.
        settle { MediaPlayerController.getPlayingBook()?.id == listening[1] }
        // Stopping the player and destroying the service keep playback from carrying into later
        // tests.
        MediaPlayerController.stopIfPlaying(false)
        service.destroy()
    }

    @Test
    fun theWishlistShowsTheSavedBooksAndABookCanBeRemovedFromIt() {
        val (activity, screen) = open("ada@example.test", "lantern42", R.id.library_tab_wishlists)
        val saved = ids("booklist/saved")
        // The list is found again on each call because the screen loads its lists again after a
        // removal, and a reference held from before would no longer be the shown list.
        val wishlist = { screen.findViewById<ViewGroup>(R.id.main_container).getChildAt(0).findViewById<RecyclerView>(R.id.list) }
        val menu = activity.menuOf(shownList(wishlist(), saved.size))
        assertHeaded(screen.findViewById<ViewGroup>(R.id.main_container).getChildAt(0))
        // For a book already saved, the menu offers removal.
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.remove_from_wishlist_button).visibility)
        App.touch(menu.findViewById(R.id.remove_from_wishlist_button))
        settle { ids("booklist/saved") == saved.drop(1) }
        // The screen loads the lists again, without the removed book.
        settle { wishlist().adapter?.itemCount == saved.size - 1 }
    }

    @Test
    fun afterALogOutTheNextMemberSeesTheirOwnLibraryAndLogsOutToo() {
        // Bram signs in first, and his My books shelf must load before anything else happens.
        val (activity, screen) = open("bram@example.test", "quill-77", R.id.library_tab_my_books)
        shownList(shelves(screen)[0], ids("booklist/library").size)
        // Bram plays a book from his current listens, so the player holds it until the log-out.
        val listening = shownList(activity.library(R.id.library_tab_current_listens), ids("booklist/currentlyListening").size)
        App.touch(listening.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.play_icon))
        val app = shadowOf(activity.application)
        settle { app.peekNextStartedService() != null }
        val service = Robolectric.buildService(MediaPlayerService::class.java, app.nextStartedService).create().startCommand(0, 1)
        settle { MediaPlayerController.getPlayingBook() != null }
        // Logging out goes through Settings. The sign-up item returning to the bar marks the
        // logged-out state, and the player sheet must then be hidden. The test runs this once for
        // each member.
        val logOut = {
            activity.navigateTo(NavigationRoute.Settings)
            settle { (activity.getPrimaryFragment() as? SettingsFragment)?.view != null }
            App.touch(activity.getPrimaryFragment()!!.requireView().findViewById(R.id.settings_log_out))
            settle { activity.bar.menu.findItem(R.id.navigation_sign_up) != null }
            assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.getPlayerBottomSheetState())
        }
        logOut()
        // Ada logs in through the login form, as a member would, rather than through signIn.
        activity.navigateTo(NavigationRoute.Login)
        settle { (activity.getPrimaryFragment() as? LoginFragment)?.view != null }
        val form = activity.getPrimaryFragment()!!.requireView()
        form.findViewById<EditText>(R.id.account_email).setText("ada@example.test")
        form.findViewById<EditText>(R.id.account_password).setText("lantern42")
        App.touch(form.findViewById(R.id.account_submit))
        // The MyLibrary item returning to the bar marks the logged-in state.
        settle { activity.bar.menu.findItem(R.id.navigation_my_library) != null }
        // My Library opens on her own current listens, with no top tab touched.
        App.touch(activity.bar.findViewById(R.id.navigation_my_library))
        val listens = ids("booklist/currentlyListening")
        // The current listens list must match Ada's ids exactly, so a list still showing any of
        // Bram's books fails.
        settle({ activity.getPrimaryFragment() }) {
            ((activity.getPrimaryFragment() as? LibraryFragment)?.getLastFragment()?.view?.findViewById<RecyclerView>(R.id.list)?.adapter as? LibraryCurrentListensAdapter)
                ?.let { a -> (0 until a.itemCount).map { a.getItem(it).id } } == listens
        }
        val owned = ids("booklist/library")
        val rv = shownList(shelves(activity.library(R.id.library_tab_my_books))[0], owned.size)
        assertEquals(owned, owned.indices.map { (rv.adapter as LibraryAdapter).getItem(it).id })
        // Ada's log-out finds the player stopped with no book, and completes.
        logOut()
        // Bram's service is destroyed only at the end, because his book has to be playing when
        // Ada's log-out runs.
        service.destroy()
    }

    /** Each shelf's See more, on My library, New releases and both wishlists, opens that shelf's whole list. */
    @Test
    fun seeAllOpensTheWholeListOfEachShelf() {
        val activity = open("ada@example.test", "lantern42", R.id.library_tab_my_books).first
        // Each call opens the tab, picks a shelf, checks its See more label, taps it and waits for
        // the browse screen's books to equal the server's as sets, so order is not checked. Back
        // then returns to the library for the next call.
        val seeAll = { tabId: Int, shelf: (View) -> View, path: String ->
            val books = ids(path)
            val screen = shelf(activity.library(tabId))
            shownList(screen, books.size)
            val seeMore = screen.findViewById<TextView>(R.id.txt_see_more)
            assertEquals(activity.getString(R.string.home_see_more), seeMore.text.toString())
            App.touch(seeMore)
            settle({ activity.getPrimaryFragment() }) { (activity.getPrimaryFragment() as? BrowseBooksFragment)?.takeIf { it.view != null }?.viewModel?.books?.value?.map { it.id }?.toSet() == books.toSet() }
            activity.onBackPressedDispatcher.onBackPressed()
        }
        // The two My books shelves come first, then the two wishlist rows taken by index from
        // main_container.
        seeAll(R.id.library_tab_my_books, { shelves(it)[0] }, "booklist/library")
        seeAll(R.id.library_tab_my_books, { shelves(it)[1] }, "booklist/category/92")
        seeAll(R.id.library_tab_wishlists, { it.findViewById<ViewGroup>(R.id.main_container).getChildAt(0) }, "booklist/saved")
        seeAll(R.id.library_tab_wishlists, { it.findViewById<ViewGroup>(R.id.main_container).getChildAt(1) }, "booklist/familySaved")
    }

    @Test
    fun aMemberWhoSignsUpOverAnotherFindsTheirLibraryEmpty() {
        // Dora's library must first show her own books, so the empty state seen later belongs to
        // the new account.
        val (activity, screen) = open("dora@example.test", "tideway-5", R.id.library_tab_my_books)
        shownList(shelves(screen)[0], ids("booklist/library").size)
        // The sign-up link, as a cancelled member's bar offers it.
        activity.navigateTo(NavigationRoute.SignUp(isBoss = true))
        settle { (activity.getPrimaryFragment() as? SignUpFragment)?.view != null }
        val form = activity.getPrimaryFragment()!!.requireView()
        // The email button is clicked before the fields are filled.
        form.findViewById<View>(R.id.email_login_button).performClick()
        form.findViewById<EditText>(R.id.account_name).setText("Eve")
        form.findViewById<EditText>(R.id.account_email).setText("eve@example.test")
        form.findViewById<EditText>(R.id.account_password).setText("sunrise8")
        App.touch(form.findViewById(R.id.account_submit))
        // The stored account preference naming Eve marks the end of the sign-up.
        settle { PreferencesManager.getInstance().getStringPreference("STRING_account")?.contains("Eve") == true }
        val books = activity.library(R.id.library_tab_my_books)
        settle({ texts(books) }) { books.findViewById<View>(R.id.my_books_empty).isShown }
        // Beyond the empty state being shown, the first shelf's adapter must hold no books.
        assertEquals(0, shelves(books)[0].adapter.itemCount)
    }

    @Test
    fun theEmptyStateOffersTheUpgradeToAFreeMemberAndBrowsingToAPayingOne() {
        val (cleo, free) = open("cleo@example.test", "orbit-09")
        // Cleo's current listens show the free-account message first.
        settle({ texts(free) }) { texts(free).contains(free.context.getString(R.string.libros_you_have_a_free_account)) }
        val books = cleo.library(R.id.library_tab_my_books)
        settle({ texts(books) }) { texts(books).contains(books.context.getString(R.string.libros_you_have_a_free_account)) }
        // The empty state shows whole above the New releases shelf: Upgrade takes a tap where it lies, unscrolled.
        App.touch(books.findViewById<ViewGroup>(R.id.my_books_empty), books.context.getString(R.string.upgrade))
        settle({ cleo.getPrimaryFragment() }) { cleo.getPrimaryFragment() is SignUpFragment }

        App.reset()
        // Bram's bookmarks are deleted on the server for each of his current listens, so his
        // current listens tab opens empty.
        signIn("bram@example.test", "quill-77")
        ids("booklist/currentlyListening").forEach { server("book/deletebookmark/$it") }
        val paid = open("bram@example.test", "quill-77").second
        settle({ texts(paid) }) { texts(paid).contains(paid.context.getString(R.string.browse_audiobooks)) }
        // A paying member's empty state offers browsing and lacks the free-account text.
        assertFalse(paid.context.getString(R.string.libros_you_have_a_free_account) in texts(paid))

        // An empty wishlist shows the empty state alone, once both lists have answered.
        App.reset()
        val wishlists = open("dora@example.test", "tideway-5", R.id.library_tab_wishlists).second
        settle({ texts(wishlists) }) { texts(wishlists).contains(wishlists.context.getString(R.string.libros_you_have_a_free_account)) }
        // The test waits one second of wall time so that a late answer can still redraw the screen
        // before the negative check. A condition that must stay false cannot be waited for like
        // one that becomes true.
        val end = System.currentTimeMillis() + 1000
        settle { System.currentTimeMillis() > end }
        // The shown texts are the failure message.
        assertFalse(texts(wishlists).toString(), wishlists.context.getString(R.string.no_saved_books) in texts(wishlists))
    }

    @Test
    fun theBookMenuFollowsTheAuthorAndTheNarrator() {
        val (activity, screen) = open("ada@example.test", "lantern42", R.id.library_tab_my_books)
        val rv = shownList(shelves(screen)[0], ids("booklist/library").size)
        val book = (rv.adapter as LibraryAdapter).getItem(0)
        // The menu is opened on the first owned book, whose author and narrator follow items are
        // checked below.
        val buttons = activity.menuOf(rv).findViewById<ViewGroup>(R.id.follow_buttons_container)
        (0 until buttons.childCount).forEach { buttons.getChildAt(it).findViewById<View>(R.id.button).performClick() }
        // all is true on an empty list, so a book with no narrators needs only its authors
        // followed.
        settle {
            book.authorFollowItemArrayList.all { FollowItem.isAuthorItemFollowed(it.uniqueId) } &&
                book.narratorFollowItemArrayList.all { FollowItem.isNarratorItemFollowed(it.uniqueId) }
        }
    }

    @Test
    fun theBookMenuAddsToAListPlaysAndOpensTheDetailsAndTheReview() {
        val (activity, _) = open("ada@example.test", "lantern42")
        val owned = ids("booklist/library")
        // mapOf keeps insertion order, so the actions run as written: add to list, play, details,
        // then review.
        mapOf<Int, () -> Boolean>(
            R.id.add_to_list_button to { activity.supportFragmentManager.fragments.any { it is AddBookToBookListsDialogFragment } },
            R.id.play_button to { activity.getPlayerBottomSheetState() == BottomSheetBehavior.STATE_EXPANDED },
            R.id.book_detail_button to { activity.details()?.book?.id == owned[0] },
            R.id.review_button to { activity.getPrimaryFragment() is WriteReviewFragment },
        ).forEach { (button, done) ->
            activity.menuOf(shownList(shelves(activity.library(R.id.library_tab_my_books))[0], owned.size)).findViewById<View>(button).performClick()
            settle({ activity.getPrimaryFragment() }, done)
            // Back closes what the action left open (the menu, the player or the pushed screen) and shows the shelf again.
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }

    @Test
    fun downloadAddsAFreeOrRedeemedBookAndACreditPurchaseEndsUnpaid() {
        // New releases, newest first: a free book, then paid ones.
        val (free, paid, other) = ids("booklist/category/92").take(3)
        // Ada opens My books, whose second shelf is New releases.
        val (ada, adaScreen) = open("ada@example.test", "lantern42", R.id.library_tab_my_books)
        val rv = shownList(shelves(adaScreen)[1], 5)
        // Tile 0 is the free book; only the local owned list is checked for it.
        ada.menuOf(rv).findViewById<View>(R.id.download_button).performClick()
        settle { YourBookHelper.instance.getYourBookList().any { it.id == free } }
        // Tile 1 is paid, and the server's library must gain it.
        ada.menuOf(rv, 1).findViewById<View>(R.id.download_button).performClick()
        settle { paid in ids("booklist/library") }

        // A member without credits: the credit purchase goes to the billing stand-in, which answers unpaid.
        App.reset()
        val (bram, bramScreen) = open("bram@example.test", "quill-77", R.id.library_tab_my_books)
        // Tile 2, through Bram's menu, must end in the error dialog.
        bram.menuOf(shownList(shelves(bramScreen)[1], 5), 2).findViewById<View>(R.id.download_button).performClick()
        dialogShows(R.string.error_something_went_wrong)
        // The failed purchase must add nothing to his library on the server.
        assertFalse(other in ids("booklist/library"))
    }

    @Test
    fun theWishlistToggleInTheBookMenuSavesAndRemovesTheBook() {
        signIn("bram@example.test", "quill-77")
        val activity = launch()
        // The book comes from the server's data rather than from a list, so the menu is opened
        // without any shelf.
        val book = Book(server("book/data/116").getJSONObject("data"))
        // As the book's details screen opens it.
        activity.showContextMenuForBook(book, 3, null)
        activity.menu!!.findViewById<View>(R.id.add_to_wishlist_button).performClick()
        // Both the book object's flag and the server's saved list must change.
        settle { book.isSaved && 116 in ids("booklist/saved") }
        activity.showContextMenuForBook(book, 3, null)
        // Reopened for a saved book, the menu hides the add button and offers removal in its
        // place.
        assertEquals(View.GONE, activity.menu!!.findViewById<View>(R.id.add_to_wishlist_button).visibility)
        activity.menu!!.findViewById<View>(R.id.remove_from_wishlist_button).performClick()
        settle { 116 !in ids("booklist/saved") }
    }

    @Test
    fun aLoggedOutUserGetsTheLoginPromptFromTheBookMenu() {
        // No signIn comes before launch here.
        val activity = launch()
        activity.showContextMenuForBook(Book(server("book/data/120").getJSONObject("data")), 1, null)
        val menu = activity.menu!!
        // A logged-out user sees no download button.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.download_button).visibility)
        // Following from the first follow button asks for a login instead.
        menu.findViewById<ViewGroup>(R.id.follow_buttons_container).getChildAt(0).findViewById<View>(R.id.button).performClick()
        dialogShows(R.string.login_required_message)
    }
}
