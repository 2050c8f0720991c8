package com.lanvedex.androidapp.core

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.fragment.app.DialogFragment
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.features.iap.SubscriptionStepTwoFragment
import com.lanvedex.androidapp.features.browse.genres.BrowseGenresFragment
import com.lanvedex.androidapp.features.details.BookDetailsFragment
import com.lanvedex.androidapp.features.home.HomeFragment
import com.lanvedex.androidapp.features.iap.SubscriptionStepOneFragment
import com.lanvedex.androidapp.features.library.LibraryFragment
import com.lanvedex.androidapp.features.perks.PerksFragment
import com.lanvedex.androidapp.features.search.SearchFragment
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.testing.App
import com.lanvedex.testing.App.bar
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.link
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.tab
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /**
     * Runs App.reset before every test, so a test that needs a member calls signIn itself after
     * it, as the logged-in tests do.
     */
    @Before fun signOut() = App.reset()

    @Test
    fun theLauncherIntentStartsPastTheSplashWithTheStartupAnswer() {
        val activity = launch()
        // An alpha of 0 on the splash layout means the splash has already faded out by the time
        // launch returns.
        assertEquals(0f, activity.findViewById<View>(R.id.splashViewLayout).alpha)
        // A non-null splash categories preference shows that the startup answer was read and
        // stored.
        assertNotNull(PreferencesManager.getInstance().getStringPreference("STRING_splashCategories"))
        // Logged out and unsubscribed, the start-up offer comes up full screen.
        assertTrue(activity.getPrimaryFragment() is SubscriptionStepTwoFragment)
        // GONE rather than INVISIBLE, so the bar takes no layout space under the full-screen
        // offer.
        assertEquals(View.GONE, activity.bar.visibility)
        // Its Close is drawn in another colour than the white screen behind it.
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        // roots walks the view tree for Compose roots; a root is returned without searching inside
        // it, and any other view that is not a group gives an empty list.
        fun roots(v: View): List<ViewRootForTest> = (v as? ViewRootForTest)?.let { listOf(it) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()
        // The unmerged tree keeps the Close text on its own node; single fails the test if no
        // node, or more than one, carries exactly that text.
        val close = roots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .single { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf(activity.getString(R.string.close)) }
        // Invoking the GetTextLayoutResult action fills the list with the text's layout, whose
        // input style holds the colour the text is drawn in.
        val drawn = mutableListOf<TextLayoutResult>().also { close.config[SemanticsActions.GetTextLayoutResult].action!!(it) }
        // single also requires exactly one layout result before its colour is compared with white.
        assertNotEquals(Color.White, drawn.single().layoutInput.style.color)
    }

    /** Taps each tab of the bar and gives the root screen each one opened. */
    private fun MainActivity.tapEachTab(): Map<Int, Class<*>> = (0 until bar.menu.size()).associate { i ->
        val id = bar.menu.getItem(i).itemId
        // tab switches the bar to that item; its result is used only in the plan picker test,
        // where it is cast to a ViewGroup.
        tab(id)
        // The !! fails the test if a tab leaves nothing on top; associate keeps the last class if
        // an id repeats.
        id to getPrimaryFragment()!!.javaClass
    }

    /** Logged out, the start-up offer (the free-trial step) stands over Home's root. */
    @Test
    fun eachTabOpensItsRootScreenWhenLoggedOut() {
        // Logged out, Home's entry is the offer rather than HomeFragment, because the offer stands
        // over Home's root; map equality ignores the bar's order.
        assertEquals(
            mapOf(R.id.navigation_browse to BrowseGenresFragment::class.java, R.id.navigation_home to SubscriptionStepTwoFragment::class.java,
                R.id.navigation_search to SearchFragment::class.java, R.id.navigation_sign_up to SubscriptionStepOneFragment::class.java),
            launch().tapEachTab(),
        )
    }

    @Test
    fun eachTabOpensItsRootScreenWhenLoggedIn() {
        // Signing in before launch gives the five-item member bar, where Library and Perks appear
        // and Sign Up is gone.
        signIn("bram@example.test", "quill-77")
        val activity = launch()
        assertEquals(
            mapOf(R.id.navigation_my_library to LibraryFragment::class.java, R.id.navigation_browse to BrowseGenresFragment::class.java,
                R.id.navigation_home to HomeFragment::class.java, R.id.navigation_perks to PerksFragment::class.java,
                R.id.navigation_search to SearchFragment::class.java),
            activity.tapEachTab(),
        )
        // No book loaded: the mini player stays hidden and takes no room from the screens.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.getPlayerBottomSheetState())
        // A zero bottom padding on the container confirms the hidden sheet reserves no space.
        assertEquals(0, activity.findViewById<View>(R.id.container).paddingBottom)
    }

    /**
     * A free member's Upgrade tab shows the plan picker full screen; its Close and back land on Home
     * with the bars, where back offers to exit rather than bringing the picker back.
     */
    @Test
    fun thePlanPickersCloseAndBackLandOnHomeWithTheBarsWhereBackOffersToExit() {
        signIn("cleo@example.test", "orbit-09")
        val activity = launch()
        activity.onBackPressedDispatcher.onBackPressed() // closes the start-up offer over Home
        settle { activity.getPrimaryFragment() is HomeFragment }
        // The returned view is kept as picker so that Close can be looked up inside it.
        val picker = activity.tab(R.id.navigation_upgrade) as ViewGroup
        assertTrue(activity.getPrimaryFragment() is SubscriptionStepOneFragment)
        val toolbar = activity.findViewById<View>(R.id.appToolbar)
        // The picker is full screen: the bar and the toolbar must both be hidden before Close is
        // touched.
        settle { !activity.bar.isShown && !toolbar.isShown }
        App.touch(picker, activity.getString(R.string.close))
        settle({ activity.getPrimaryFragment() }) { activity.getPrimaryFragment() is HomeFragment && activity.bar.isShown && toolbar.isShown }
        // backOffersToExit clears earlier toasts first, so the wait sees only a toast raised by
        // this press, then checks the press neither left Home nor finished the activity.
        fun backOffersToExit() {
            ShadowToast.reset()
            activity.onBackPressedDispatcher.onBackPressed()
            settle { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.back_again_to_exit) }
            assertTrue(activity.getPrimaryFragment() is HomeFragment && !activity.isFinishing)
        }
        backOffersToExit()
        // This time the picker is opened by touching the bar's own item view instead of calling
        // tab.
        App.touch(activity.bar.findViewById(R.id.navigation_upgrade))
        settle { activity.getPrimaryFragment() is SubscriptionStepOneFragment && !activity.bar.isShown && !toolbar.isShown }
        // Back from the picker must land on Home with the bar shown, just as Close did.
        activity.onBackPressedDispatcher.onBackPressed()
        settle { activity.getPrimaryFragment() is HomeFragment && activity.bar.isShown }
        Thread.sleep(2_100) // past the first press's two seconds, which the activity reads off the wall clock
        backOffersToExit()
    }

    /** A link that opens the plan picker comes back, by its Close, to the tab it was opened over. */
    @Test
    fun thePlanPickerOpenedByALinkClosesBackToWhereItWasOpened() {
        // No signIn, so the member is logged out and closing the linked picker reveals the
        // start-up offer it was opened over.
        val activity = launch(link("signup"))
        settle { activity.getPrimaryFragment() is SubscriptionStepOneFragment }
        App.touch(activity.getPrimaryFragment()!!.view as ViewGroup, activity.getString(R.string.close))
        settle({ activity.getPrimaryFragment() }) { activity.getPrimaryFragment() is SubscriptionStepTwoFragment }
        activity.onBackPressedDispatcher.onBackPressed() // closes the start-up offer over Home
        settle { activity.getPrimaryFragment() is HomeFragment }
        // A second back, now from Home, must raise only the exit toast.
        activity.onBackPressedDispatcher.onBackPressed()
        settle { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.back_again_to_exit) }
    }

    @Test
    fun aBookLinkOpensTheBook() {
        // The wait needs the view as well as the fragment, so the bar and action bar checks run
        // against a drawn screen.
        val activity = launch(link("book/105"))
        settle { activity.getPrimaryFragment() is BookDetailsFragment && activity.getPrimaryFragment()!!.view != null }
        // Logged out, the book opens over the start-up offer, with the bar and toolbar; back comes to the offer, full screen.
        assertEquals(View.VISIBLE, activity.bar.visibility)
        assertTrue(activity.supportActionBar!!.isShowing)
        // Back from the book must bring the offer back full screen, with the bar GONE again.
        activity.onBackPressedDispatcher.onBackPressed()
        settle({ activity.getPrimaryFragment() }) { activity.getPrimaryFragment() is SubscriptionStepTwoFragment && activity.bar.visibility == View.GONE }
    }

    @Test
    fun anUnknownLinkLandsOnTheDefaultTab() {
        // The path nowhere/1 matches no route, so the activity selects Home and raises the
        // could-not-process toast.
        val activity = launch(link("nowhere/1"))
        assertEquals(R.id.navigation_home, activity.bar.selectedItemId)
        assertEquals(activity.getString(R.string.toast_could_not_process_link), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backClosesAnOpenContextMenuBeforeItPopsAScreen() {
        val activity = launch(link("book/105"))
        settle { activity.getPrimaryFragment() is BookDetailsFragment }
        val book = Book(server("book/data/105").getJSONObject("data"))
        activity.showContextMenuForBook(book, 0, null)
        val menu = activity.findViewById<View>(R.id.contextViewContainer)
        settle { menu.visibility == View.VISIBLE }
        // The first back only hides the menu and keeps the book on top; a second back is needed to
        // leave the book.
        activity.onBackPressedDispatcher.onBackPressed()
        settle { menu.visibility == View.GONE }
        assertTrue(activity.getPrimaryFragment() is BookDetailsFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        settle { activity.getPrimaryFragment() !is BookDetailsFragment }
    }

    @Test
    fun aCustomerMessageInAnAnswerShowsItsDialog() {
        signIn("ada@example.test", "lantern42")
        val activity = launch()
        // Any answer may carry the member's pending messages; the startup call's does.
        APIRequest.connect(APIRequests.V2_STARTUP).fire(object : APIWaiter {
            override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {}
        })
        // The dialog fragment is found by its tag, and showsDialog confirms it is shown as a
        // dialog rather than embedded in a layout.
        settle { activity.supportFragmentManager.findFragmentByTag("AchievementMessagingDialogFragment") != null }
        assertTrue((activity.supportFragmentManager.findFragmentByTag("AchievementMessagingDialogFragment") as DialogFragment).showsDialog)
    }
}
