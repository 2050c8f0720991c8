package com.lanvedex.androidapp.features.account

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.auth.login.LoginFragment
import com.lanvedex.androidapp.features.auth.signup.SignUpFragment
import com.lanvedex.androidapp.features.follows.FollowUserListFragment
import com.lanvedex.androidapp.features.profile.ProfileRootFragment
import com.lanvedex.androidapp.features.profile.PublicProfileFragment
import com.lanvedex.androidapp.features.profile.customerservice.CustomerServiceFragment
import com.lanvedex.androidapp.features.profile.myactivity.AllMyReviewsFragment
import com.lanvedex.androidapp.features.profile.settings.SettingsFragment
import com.lanvedex.base.helpers.RedeemListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.views.FollowLabel
import com.lanvedex.base.views.MyReviewPanel
import com.lanvedex.testing.App
import com.lanvedex.testing.App.bar
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.link
import com.lanvedex.testing.App.rows
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.texts
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account and community screens, reached in MainActivity as a member reaches them. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /**
     * Runs App.reset before every test, so each test that needs a member signs in itself.
     */
    @Before fun clean() = App.reset()

    /**
     * The logged-out bar in menu order; it is compared with barItems as a list, so order matters.
     */
    private val loggedOutBar = listOf(R.id.navigation_browse, R.id.navigation_home, R.id.navigation_search, R.id.navigation_sign_up)
    /**
     * A getter, so each read takes the menu's current ids after the bar has been redrawn.
     */
    private val MainActivity.barItems get() = (0 until bar.menu.size()).map { bar.menu.getItem(it).itemId }

    /**
     * all lists the view and every descendant depth-first, hidden ones included, so callers filter
     * on isShown where it matters.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    /**
     * tapText clicks the first shown TextView whose text equals the given text exactly; first
     * throws if none matches, which fails the test.
     */
    private fun View.tapText(text: String) = all().first { it is TextView && it.text.toString() == text && it.isShown }.performClick()
    /**
     * type and click act at once, without waiting; an id that is not in the view gives null and
     * the call throws.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** Waits for a [T] on top with its view. */
    private inline fun <reified T : Fragment> MainActivity.shows(): View {
        // The wait ends only once a T is on top and its view exists, so requireView below returns
        // that view.
        settle({ getPrimaryFragment() }) { (getPrimaryFragment() as? T)?.view != null }
        return getPrimaryFragment()!!.requireView()
    }

    /** Taps the toolbar's action button once it offers [label] (the profile or the settings). */
    private fun MainActivity.tapAction(label: Int) {
        val toolbar = findViewById<View>(R.id.appToolbar)
        // button is a function, not a value, so each settle check searches the toolbar again; it
        // matches a shown TextView with a click listener whose text is the label's string.
        val button = { toolbar.all().firstOrNull { it is TextView && it.isShown && it.hasOnClickListeners() && it.text.toString() == getString(label) } }
        settle { button() != null }
        App.touch(button()!!)
    }

    @Test fun logInShowsTheServersMessageThenRedrawsTheBarForTheAccount() {
        val activity = launch()
        assertEquals(loggedOutBar, activity.barItems)
        activity.onBackPressedDispatcher.onBackPressed() // closes the start-up offer, which hides the toolbar
        activity.tapAction(R.string.route_my_profile)
        val form = activity.shows<LoginFragment>()
        form.type(R.id.account_email, "ada@example.test")
        form.type(R.id.account_password, "wrong")
        // A wrong password keeps the form up and shows the server's message word for word.
        App.touch(form.findViewById(R.id.account_submit))
        val message = form.findViewById<TextView>(R.id.account_message)
        settle { message.text.isNotEmpty() }
        assertEquals("The email address or password is incorrect.", message.text.toString())

        // The same form is resubmitted with the right password; success shows as the bar rebuilt
        // for a member.
        form.type(R.id.account_password, "lantern42")
        App.touch(form.findViewById(R.id.account_submit))
        val loggedInBar = listOf(R.id.navigation_my_library, R.id.navigation_browse, R.id.navigation_home, R.id.navigation_perks, R.id.navigation_search)
        settle({ activity.barItems }) { activity.barItems == loggedInBar }
        assertEquals("9001", PreferencesManager.getInstance().customerId)
    }

    @Test fun aSignUpLinkSignsUpByEmail() {
        val offer = launch(link("boss")).shows<SignUpFragment>()
        // The email button is clicked before the name, email and password fields are filled.
        offer.click(R.id.email_login_button)
        offer.type(R.id.account_name, "Eve")
        offer.type(R.id.account_email, "eve@example.test")
        offer.type(R.id.account_password, "sunrise8")
        App.touch(offer.findViewById(R.id.account_submit))
        settle { AudiobooksApp.getInstance().isLoggedIn }
        // The stored account JSON carries the name typed into the form as displayName.
        assertEquals("Eve", JSONObject(PreferencesManager.getInstance().getStringPreference("STRING_account")!!).getString("displayName"))
    }

    @Test fun settingsFromTheProfileLogsOutAndRedrawsTheBarAndForgetsTheMember() {
        signIn("bram@example.test", "quill-77")
        val activity = launch()
        // A redeem check of a book bram owns adds it to the app's books.
        val owned = Book(server("book/data/104").getJSONObject("data"))
        // The listener does nothing; the check's effect is read back through isInListenHistory.
        activity.onCheckRedeemState(owned, activity, object : RedeemListener {
            override fun onBookRedeemed(book: Book?) {}
            override fun onIAPCreditPurchase(book: Book?, endpoint: String?) {}
        }, "add")
        settle { AudiobooksApp.getInstance().isInListenHistory(owned) }
        // Settings is opened, left with the toolbar's back, and opened again, so leaving and
        // reopening works before Log Out is clicked.
        activity.tapAction(R.string.route_my_profile)
        activity.shows<ProfileRootFragment>()
        activity.tapAction(R.string.route_settings)
        activity.shows<SettingsFragment>()
        activity.tapAction(R.string.toolbar_back)
        activity.shows<ProfileRootFragment>()
        activity.tapAction(R.string.route_settings)
        activity.shows<SettingsFragment>().click(R.id.settings_log_out)
        // Log out must redraw the bar for a guest and drop the login flag, the redeemed book and
        // the stored account.
        settle({ activity.barItems }) { activity.barItems == loggedOutBar }
        assertFalse(AudiobooksApp.getInstance().isLoggedIn)
        assertFalse(AudiobooksApp.getInstance().isInListenHistory(owned))
        assertNull(PreferencesManager.getInstance().getStringPreference("STRING_account"))
    }

    @Test fun myProfileAndAPublicProfileFollowAndUnfollow() {
        signIn("ada@example.test", "lantern42")
        // With the profile link the signed-in member's own profile opens directly.
        val activity = launch(link("profile"))
        assertEquals("Ada Pemberly", activity.shows<ProfileRootFragment>().findViewById<TextView>(R.id.profile_name).text.toString())

        activity.navigateTo(NavigationRoute.PublicProfile("9004"))
        val screen = activity.shows<PublicProfileFragment>()
        val follow = screen.findViewById<FollowLabel>(R.id.public_profile_follow)
        // The test waits for the follow control to be visible before it reads the control's mode.
        settle { follow.visibility == View.VISIBLE }
        assertTrue("Dora Lindqvist" in texts(screen))
        assertEquals(FollowMode.CAN_FOLLOW, follow.followMode)
        // following asks the server's follow list each time whether id 9004 is in it, so each
        // click is checked against server state as well as the label.
        val following = { "\"9004\"" in server("community/follows").getJSONObject("data").getJSONArray("follows").toString() }
        follow.performClick()
        settle { following() }
        assertEquals(FollowMode.FOLLOWING, follow.followMode)
        follow.performClick()
        settle { !following() }
        assertEquals(FollowMode.CAN_FOLLOW, follow.followMode)
    }

    @Test fun aMembersReviewsCanBeReportedAndTheirAuthorBlocked() {
        signIn("ada@example.test", "lantern42")
        // The path profile/9002 opens another member's public profile, whose reviews list is
        // opened next.
        val activity = launch(link("profile/9002"))
        activity.shows<PublicProfileFragment>().click(R.id.public_profile_reviews)
        val screen = activity.shows<AllMyReviewsFragment>()
        // panels re-reads the screen on each call, since blocking an author removes panels.
        val panels = { screen.all().filterIsInstance<MyReviewPanel>() }
        settle { panels().isNotEmpty() }
        val count = panels().size
        // dialog reads the latest dialog's decor view on each call, so every tap goes to whichever
        // dialog is newest.
        val dialog = { ShadowDialog.getLatestDialog().window!!.decorView }
        App.touch(panels()[0].findViewById(R.id.image_contextual))
        dialog().tapText("Report content")
        dialog().tapText("Yes")
        settle { ShadowToast.getLatestToast() != null }
        assertEquals("Reported", ShadowToast.getTextOfLatestToast())

        // Blocking the author of the last panel must leave the list exactly one panel shorter.
        App.touch(panels().last().findViewById(R.id.image_contextual))
        dialog().tapText("Block content")
        dialog().tapText("Yes")
        settle { panels().size < count }
        assertEquals(count - 1, panels().size)
    }

    @Test fun theProfileOpensTheFollowingAndFollowersLists() {
        signIn("dora@example.test", "tideway-5")
        // Another member follows customer 9001, the member signed in next, giving the profile a
        // follower; that member then follows 9003.
        server("community/follow", "followId" to "9001")
        signIn("ada@example.test", "lantern42")
        server("community/follow", "followId" to "9003")
        val activity = launch(link("profile"))
        var crash: Throwable? = null
        // Exceptions uncaught on the test thread are recorded instead of stopping the run, and are
        // checked once all lists have been visited.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        val (following, follow) = activity.getString(R.string.following) to activity.getString(R.string.follow)
        // Each list maps to its expected rows as pairs of the row's first and last text, a name
        // and a button label.
        val lists = mapOf(R.id.profile_following to listOf("Bram Tolliver" to following, "Cleo Marchetti" to following),
            R.id.profile_followers to listOf("Bram Tolliver" to following, "Dora Lindqvist" to follow))
        for ((list, expected) in lists) {
            App.touch(activity.shows<ProfileRootFragment>().findViewById(list))
            val users = activity.shows<FollowUserListFragment>().findViewById<RecyclerView>(R.id.user_follow_recyclerview)
            settle { users.adapter!!.itemCount > 0 }
            assertEquals(expected, rows(users).map { it.second.first() to it.second.last() })
            // Back returns to the profile before the next list is opened from it.
            activity.onBackPressedDispatcher.onBackPressed()
        }
        // Back on the profile, its activity answers without stopping the app.
        settle { "Bram Tolliver started following you." in texts(activity.shows<ProfileRootFragment>()) }
        // The handler is cleared before the assertion, so the recorded exception does not reach
        // later tests.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertNull(crash)
    }

    @Test fun anInviteLinkSendsAReferralAndShowsTheSuccessView() {
        signIn("ada@example.test", "lantern42")
        val activity = launch(link("invite"))
        val screen = activity.shows<ProfileRootFragment>()
        // books looks the list up again on each call and allows null, since it may not be in the
        // view yet.
        val books = { screen.findViewById<RecyclerView?>(R.id.refer_books) }
        settle { books()?.findViewHolderForAdapterPosition(0) != null }
        screen.type(R.id.refer_email, "friend@example.test")
        App.touch(books()!!.findViewHolderForAdapterPosition(0)!!.itemView)
        val menu = activity.findViewById<View>(R.id.contextViewContainer)
        // The menu container counts as the success view once it is shown and one of its texts
        // holds the typed address.
        settle { menu.isShown && texts(menu).any { "friend@example.test" in it } }
    }

    @Test fun anActivityLinkListsNotificationsAndATapMarksOneReadAndOpensTheMember() {
        signIn("ada@example.test", "lantern42")
        val activity = launch(link("activity"))
        val screen = activity.shows<ProfileRootFragment>()
        settle { "Bram Tolliver started following you." in texts(screen) }
        // Tapping the notification's text opens the public profile of the member it names.
        screen.tapText("Bram Tolliver started following you.")
        val profile = activity.shows<PublicProfileFragment>()
        settle { "Bram Tolliver" in texts(profile) }
        // The first message in the server's notification data must become read after the tap.
        settle { server("customer/notifications").getJSONObject("data").getJSONArray("message").getJSONObject(0).getBoolean("read") }
    }

    @Test fun aCustomerServiceLinkShowsTheStatus() {
        // The screen's root view is itself the status TextView; either of two messages is
        // accepted.
        val status = launch(link("customerservice")).shows<CustomerServiceFragment>() as TextView
        settle { status.text.isNotEmpty() }
        assertTrue(status.text.toString() in listOf("We are here to help.", "Our team is back at 8 am."))
    }
}
