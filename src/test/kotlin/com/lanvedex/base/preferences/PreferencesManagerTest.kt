/*
 * Checks settings that one part of the app writes to PreferencesManager and another part reads
 * back, under Robolectric with ContextHolder holding the test application. The tests cover the
 * start-up answer's switches and categories, wishlist state shared between copies of a book, and
 * the book kept for after log-in.
 */
package com.lanvedex.base.preferences

import androidx.test.core.app.ApplicationProvider
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.Book
import com.lanvedex.base.utils.JsonUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings written by one part of the app and read by another. */
@RunWith(RobolectricTestRunner::class)
class PreferencesManagerTest {
    @Before
    fun setUp() {
        ContextHolder.application = ApplicationProvider.getApplicationContext()
    }

    @Test
    fun startupAnswerFeedsSwitchesAndCategories() {
        // The categories are listed with key "0002" first, so the test below shows that reading
        // them back sorts the keys.
        PreferencesManager.getInstance().updatePreferencesFromStartupCall(JSONObject("""{"status":"success","data":{
            "messagingEnabled":true,"showBooklists":true,"customerId":null,"numCredits":2,
            "splashCategories":{"0002":{"categoryId":2,"categoryName":"B"},"0001":{"categoryId":1,"categoryName":"A"}}}}"""))
        val prefs = PreferencesManager.instance
        assertTrue(prefs.getGlobalBooleanPreference("messagingEnabled"))
        // showBooklists true turns the booklist feature on; the answer holds no deals switch, so
        // deals stay off.
        assertTrue(FeatureCheck.shouldShowBooklists())
        assertFalse(FeatureCheck.shouldShowDeals())
        // A JSON null customerId must come back as null, not as the text "null".
        assertNull(prefs.customerId)
        assertEquals(2, prefs.getIntPreference("numCredits"))
        // AutoMenuProvider reads the categories back in key order.
        val categories = JSONObject(prefs.getStringPreference("STRING_splashCategories")!!)
        val keys = JsonUtils.getSortedIterator(categories.keys()).asSequence().toList()
        // The sorted iterator puts "0001" first, so its name is "A".
        assertEquals("A", categories.getJSONObject(keys[0]).getString("categoryName"))
    }

    @Test
    fun wishlistStateWrittenByTheMenuIsReadByOtherCopiesOfTheBook() {
        val shown = Book(JSONObject("""{"id":42,"isSaved":false}"""))
        val elsewhere = Book(JSONObject("""{"id":42,"isSaved":false}"""))
        // As ContextMenuBooks does after a successful "save to wishlist".
        PreferencesManager.getInstance().setStringPreference("isSaved_" + shown.id, "1")
        shown.updateIsSaved(true)
        // elsewhere itself was never updated, so its isSaved can only be true because it reads the
        // isSaved_42 preference.
        assertTrue(elsewhere.isSaved)
    }

    @Test
    fun bookToLoadAfterLoginSurvivesUntilCleared() {
        val prefs = PreferencesManager.getInstance()
        prefs.setBookToLoadAfterLogin(Book(JSONObject("""{"id":5,"title":"X"}""")), "play")
        assertTrue(prefs.isThereBookToLoadAfterLoginOrSignup())
        assertEquals(5, prefs.getBookToLoadAfterLogin()!!.id)
        assertEquals("play", prefs.getIntentToExecuteAfterLogin())
        prefs.clearBookToLoadAfterLogin()
        assertFalse(prefs.isThereBookToLoadAfterLoginOrSignup())
        // With no recent book, MainActivity hands in null: nothing is left to load after the log-in.
        prefs.setBookToLoadAfterLogin(null, "play")
        assertFalse(prefs.isThereBookToLoadAfterLoginOrSignup())
    }
}
