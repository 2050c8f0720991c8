/*
 * Runs MainActivity under Robolectric on a 400 by 2000 dp screen against the server that StandIn
 * starts, and covers plan choice, billing results, a credit redeem, VIP reward picks and member
 * deals. BillingHelper is reached through the application, so clean returns it to idle after
 * App.reset, and tests read its billingState. Expected values come from the same server through
 * account and library, or from the local owned-book list through owned. top, press, list and pick
 * each wait on the screen before acting, so a test steps on only once the view it needs exists.
 */
package com.lanvedex.androidapp.features.perks

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.lanvedex.androidapp.adapters.LibraryCurrentListensAdapter
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.features.details.BookDetailsFragment
import com.lanvedex.androidapp.features.iap.SubscriptionStepTwoFragment
import com.lanvedex.androidapp.features.perks.memberdeals.BOGOFragment
import com.lanvedex.androidapp.features.perks.memberdeals.BundleFragment
import com.lanvedex.androidapp.features.library.LibraryFragment
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.iap.BillingHelper
import com.lanvedex.iap.BillingUIState
import com.lanvedex.testing.App
import com.lanvedex.testing.App.bar
import com.lanvedex.testing.App.launch
import com.lanvedex.testing.App.link
import com.lanvedex.testing.App.server
import com.lanvedex.testing.App.settle
import com.lanvedex.testing.App.signIn
import com.lanvedex.testing.App.tab
import com.lanvedex.testing.App.tap
import com.lanvedex.testing.App.texts
import com.lanvedex.testing.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The plan picker, the trial offer, a credit redeem, VIP rewards, member deals and bundles, in MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class PerksTest {
    /**
     * JUnit runs up before the first test and down after the last, so all tests share one server.
     */
    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    /**
     * As a getter, this calls getInstance on each use instead of keeping the first result.
     */
    private val billing get() = BillingHelper.getInstance(RuntimeEnvironment.getApplication())

    @Before fun clean() { App.reset(); billing.setBillingToIdle() }

    private fun account() = server("authenticate/startup").getJSONObject("data").getJSONObject("account")

    /**
     * Up to 50 books are asked for through numberOfBooks. A set is returned, so callers compare by
     * membership and intersection.
     */
    private fun library(): Set<Int> = server("booklist/library", "numberOfBooks" to 50).getJSONObject("data").getJSONObject("books")
        .let { books -> books.keys().asSequence().map { books.getJSONObject(it).getInt("id") }.toSet() }

    /**
     * This reads the app's local list, not the server, so it shows what the app itself recorded.
     */
    private fun owned(id: Int) = YourBookHelper.getInstance().yourBookList.any { it.id == id }

    /** The screen on top once it is a [T]. */
    private inline fun <reified T> MainActivity.top(): View {
        // reified lets the is T check run against the real type.
        settle { getPrimaryFragment() is T && getPrimaryFragment()!!.view != null }
        return getPrimaryFragment()!!.requireView()
    }

    /** Waits for the app's dialog with the button [label], presses it and gives what the dialog showed. */
    private fun press(label: String): List<String> {
        // Only a showing ImprovedStyleDialog whose texts include the label counts, and the last of
        // these is taken when several have been shown.
        fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it is ImprovedStyleDialog && it.isShowing && label in texts(it.window!!.decorView) }
        // A depth-first search for a Button whose text equals the label exactly; it gives null if
        // there is none.
        fun button(v: View): View? = if (v is Button && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }
        settle { dialog() != null }
        val root = dialog()!!.window!!.decorView
        // The texts are read before the click, so the result is what the dialog showed.
        return texts(root).also { button(root)!!.performClick() }
    }

    /** The list [id] in [view] once it holds [count] rows. */
    private fun list(view: View, id: Int, count: Int): RecyclerView {
        // The view is looked up again on each poll, since the list may not exist yet; a missing
        // list gives null, which fails the check.
        settle { view.findViewById<RecyclerView>(id)?.adapter?.itemCount == count }
        return view.findViewById(id)
    }

    /** Taps the Select box of the book at [position], and lets the list redraw. */
    private fun pick(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.add_to_bundle_layout).performClick()
        // Three idles of 50 ms move the main looper's clock by 150 ms and run what comes due, so
        // the redraw after a pick lands before the next step.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    /** Bram's Perks tab, on its member deals. */
    private fun memberDeals(): Pair<MainActivity, RecyclerView> {
        signIn("bram@example.test", "quill-77")
        val activity = launch()
        val perks = activity.tab(R.id.navigation_perks)
        perks.findViewById<View>(R.id.perks_tab_member_deals).performClick()
        // The member deals list must hold three rows before it is returned.
        return activity to list(perks, R.id.member_deals_list, 3)
    }

    @Test
    fun thePlanPickerShowsThePlansAndPricesAndAsksALoggedOutMemberToSignIn() {
        val activity = launch()
        val picker = activity.tab(R.id.navigation_sign_up)
        // Prices arrive after the screen shows, so the test waits for one of them before reading
        // all the texts.
        settle { texts(picker).any { "14.95" in it } }
        val shown = texts(picker).joinToString("|")
        // Joining the texts with a separator gives one string to search for each expected label,
        // and that string is also the failure message.
        assertTrue(shown, listOf("CLUB PLAN", "USD \$14.95", "PLUS PLAN", "USD \$22.95").all { it in shown })
        tap(picker, "Choose Plus")
        // A logged-out choice ends in a toast, and billingState stays Idle, so no purchase
        // started.
        settle { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.sign_in_unavailable) }
        assertEquals(BillingUIState.Idle, billing.billingState.value)
    }

    @Test
    fun aPlanChosenLoggedInEndsUnpaidInTheResultDialogAndLeavesTheAccountAsItWas() {
        signIn("cleo@example.test", "orbit-09")
        // The account is read as a string before launch, so any change to any field fails the last
        // assertion.
        val before = account().toString()
        val activity = launch()
        tap(activity.tab(R.id.navigation_upgrade), "Choose Club")
        val shown = press(activity.getString(R.string.ok))
        // The first two texts of the result dialog are its title and message.
        assertEquals(listOf(activity.getString(R.string.error), activity.getString(R.string.error_something_went_wrong)), shown.take(2))
        assertEquals(BillingUIState.Idle, billing.billingState.value)
        assertEquals(before, account().toString())
    }

    /** The store stand-in offers no trial, so here the Club plan gets a first free week ahead of its price. */
    @Test
    fun theStartUpOfferShowsTheTrialDays() {
        fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val club = (field(BillingHelper::class.java, "productDetails").get(billing) as Map<String, ProductDetails>).getValue("club_monthly")
        // single() requires the type to have exactly one declared constructor.
        fun make(type: Class<*>, vararg args: Any) = type.declaredConstructors.single().apply { isAccessible = true }.newInstance(*args)
        val plain = club.subscriptionOfferDetails!!
        // A phase priced at 0 micros over the ISO 8601 period P7D, one week, goes ahead of the
        // plan's own phases.
        val phases = listOf(make(ProductDetails.PricingPhase::class.java, "Free", 0L, "USD", "P7D")) + plain[0].pricingPhases.pricingPhaseList
        val offers = field(ProductDetails::class.java, "subscriptionOffers")
        // The product's offers become a single offer holding those phases; finally puts the plain
        // offers back so later tests see them.
        offers.set(club, listOf(make(ProductDetails.SubscriptionOfferDetails::class.java, "club:trial", make(ProductDetails.PricingPhases::class.java, phases))))
        try {
            val step = launch().top<SubscriptionStepTwoFragment>()
            settle { "Start free trial" in texts(step) }
            // The first four texts must read in this order, the trial line coming before the price
            // line.
            assertEquals(listOf("Close", "Try it free for 7 days", "You will be charged \$14.95 each month.", "Start free trial"), texts(step).take(4))
        } finally {
            offers.set(club, plain)
        }
    }

    @Test
    fun aCreditRedeemAddsTheBookToTheLibrary() {
        signIn("ada@example.test", "lantern42")
        // Credits are read before the redeem, so the drop by exactly one can be checked.
        val credits = account().getInt("credits")
        // The link opens book 114 directly on its details screen.
        val activity = launch(link("book/114"))
        val details = activity.top<BookDetailsFragment>()
        settle { details.findViewById<View>(R.id.download_button_layout)?.isShown == true }
        details.findViewById<View>(R.id.download_button_layout).performClick()
        // The local list must change first; the server's library and credits are checked after it.
        settle { owned(114) }
        assertTrue(114 in library())
        assertEquals(credits - 1, account().getInt("credits"))
    }

    @Test
    fun vipRewardsRefuseAPickPastTheLimitAndClaimThePickedBooksIntoCurrentListens() {
        signIn("ada@example.test", "lantern42")
        val activity = launch()
        val perks = activity.tab(R.id.navigation_perks)
        // The VIP grid must hold five tiles before any pick.
        val grid = list(perks, R.id.rv_vip_deals, 5)
        listOf(1, 2, 3).forEach { pick(grid, it) } // 103 and 108 fill the limit of two; 113 is refused
        val submit = perks.findViewById<Button>(R.id.submit_button)
        assertEquals(activity.getString(R.string.use_credit), submit.text.toString())
        App.touch(submit)
        // The confirmation's first text states the count of books to claim.
        assertEquals("Claim 2 books", press("Claim").first())
        press("OK")
        // Intersecting with the candidate ids shows that only the two accepted picks were claimed.
        assertEquals(setOf(103, 108), library().intersect(setOf(103, 108, 113, 119)))
        assertTrue(owned(103) && owned(108))
        // After the claim the app switches to My library.
        settle { activity.bar.selectedItemId == R.id.navigation_my_library }
        val listens = { (activity.getPrimaryFragment() as? LibraryFragment)?.getLastFragment()?.view?.findViewById<RecyclerView>(R.id.list)?.adapter as? LibraryCurrentListensAdapter }
        // containsAll allows other current listens alongside the claimed books.
        settle { listens()?.let { a -> (0 until a.itemCount).map { a.getItem(it).id }.containsAll(listOf(103, 108)) } == true }
        val claimed = activity.tab(R.id.navigation_perks)
        val cover = claimed.findViewById<ViewGroup>(R.id.claimed_layout)
        settle { cover.visibility == View.VISIBLE && cover.width > 0 }
        val screen = cover.parent as View
        // The claimed cover must be exactly as wide and tall as its parent.
        assertEquals(listOf(screen.width, screen.height), listOf(cover.width, cover.height))
        assertTrue(cover.findViewById<TextView>(R.id.days_left_text).text.endsWith("days left"))
    }

    @Test
    fun memberDealsListTheDealsAndABogoDealListsItsBooks() {
        val (activity, deals) = memberDeals()
        val promotions = server("promotions/getMemberDeals").getJSONObject("data").getJSONArray("promotions")
        val names = (0 until promotions.length()).map { promotions.getJSONObject(it).getString("promotionName") }
        // Each row pairs its view with its texts, and each row must show just its promotion's
        // name, in server order.
        assertEquals(names, App.rows(deals).map { it.second.single() })
        // Each title lies on its banner, over the placeholder that sizes the row.
        fun box(row: View, id: Int) = Rect().also { row.findViewById<View>(id).getHitRect(it) }
        // The image must match its background box, and the title must lie inside it.
        assertTrue(App.rows(deals).all { (r) -> box(r, R.id.image) == box(r, R.id.image_background) && box(r, R.id.image_background).contains(box(r, R.id.title)) })
        // The second row is promotion 1, whose books the BOGO screen must list.
        App.touch(App.rows(deals)[1].first.findViewById(R.id.title))
        val bogo = activity.top<BOGOFragment>()
        val books = promotions.getJSONObject(1).getJSONArray("books")
        val titles = (0 until books.length()).map { books.getJSONObject(it).getString("listTitle") }
        // From each row, the first text that is a book title is taken, and these titles must match
        // the server's order.
        assertEquals(titles, App.rows(list(bogo, R.id.recyclerView_bogo, titles.size)).map { row -> row.second.first { it in titles } })
    }

    @Test
    fun aBundleClaimAddsThePickedBooksToTheLibrary() {
        val (activity, deals) = memberDeals()
        // The third row opens a bundle of three books.
        App.rows(deals)[2].first.performClick()
        val bundle = activity.top<BundleFragment>()
        val books = list(bundle, R.id.rv_bundle, 3)
        val submit = bundle.findViewById<Button>(R.id.submit_button)
        pick(books, 0)
        App.touch(submit) // one book is fewer than the two the bundle asks for
        // The warning is the first text of the dialog that the OK button closes.
        assertEquals(activity.getString(R.string.select_a_book), press(activity.getString(R.string.ok)).first())
        pick(books, 1)
        App.touch(submit)
        press("Claim")
        press("OK")
        // Only the two picked books, not the third offered one, reach the library.
        assertEquals(setOf(107, 111), library().intersect(setOf(107, 111, 116)))
        assertTrue(owned(107) && owned(111))
    }
}
