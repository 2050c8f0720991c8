package com.lanvedex.base.model

import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.repository.Status
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.base.viewmodel.BookDetailsBookObjectViewModel
import com.lanvedex.testing.StandIn
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Books from the stand-in server, loaded by the details view model and read as the views read them. */
@RunWith(RobolectricTestRunner::class)
class BookTest {

    companion object {
        @JvmStatic @BeforeClass fun up() { StandIn.start() }
        @JvmStatic @AfterClass fun down() { StandIn.stop() }
    }

    @Before
    fun setUp() {
        // The code under test reads the application from ContextHolder, so it is set before each
        // test.
        ContextHolder.application = ApplicationProvider.getApplicationContext()
    }

    private fun load(id: Int): Book {
        val viewModel = BookDetailsBookObjectViewModel(Bundle().apply { putString("link", "book/data/$id") })
        StandIn.awaitMain { viewModel.loadStatus.value != Status.LOADING }
        assertEquals(Status.SUCCESS, viewModel.loadStatus.value)
        return viewModel.book!!
    }

    @Test
    fun unabridgedBookWithAlternateAbridgementAndDurations() {
        val book = load(110)
        assertEquals(110, book.id)
        assertFalse(book.isAbridged)
        assertTrue(book.isAlternateAbridgementAvailable)
        assertEquals(111, book.alternateAbridgement.id)
        assertTrue(book.alternateAbridgement.isAbridged)
        // 61 200 s is exactly 17 hours, hence "17 hr 0 min"; duration must equal
        // durationInSeconds.
        assertEquals(61200, book.durationInSeconds)
        assertEquals(61200, book.duration)
        assertEquals("17 hr 0 min", BookHelper.getBookDurationTextForAdapter(book))
        assertEquals("Length: 5 hr 0 min", BookHelper.getTextDuration(book.alternateAbridgement, ContextHolder.getApplication()))
        // Nobody is signed in: the book is not owned, so only its sample plays.
        assertFalse(book.isFree)
        assertFalse(book.isPurchased)
        assertTrue(BookHelper.isSampleHack(book))
        // The sample must be at least one second long and shorter than the full book.
        assertTrue(book.sampleDurationInSeconds in 1 until book.durationInSeconds)
    }

    @Test
    fun seriesAndFreeBooks() {
        val second = load(102)
        assertTrue(second.isSeries)
        assertEquals("2", second.seriesPosition)
        assertEquals("primary", second.seriesPositionType)
        // Both volumes of the series share one seriesId.
        assertEquals(load(101).seriesId, second.seriesId)
        assertTrue(second.seriesLink.isNotEmpty())
        // Each author has its own link entry.
        assertEquals(second.authorArray.size, second.authorsLinksArray.size)

        val free = load(112)
        assertTrue(free.isFree)
        assertFalse(BookHelper.isSampleHack(free))
    }

    @Test
    fun purchasedBookIsNoSampleAndSurvivesAParcel() {
        val json = JSONObject("""{"id":7,"title":"T","isPurchased":true,"durationInSeconds":5400,
            "tagsArrayList":[{"tag":"cozy","background":"#112233"}]}""")
        val book = Book(json, false)
        assertFalse(BookHelper.isSampleHack(book))
        // 5 400 s is 1 h 30 min.
        assertEquals("1 hr 30 min", book.toBookListBookItem().durationString)

        val parcel = Parcel.obtain()
        // The book goes through a Bundle, and the Bundle is written to the parcel.
        Bundle().apply { putParcelable("book", book) }.writeToParcel(parcel, 0)
        // The read position is rewound to 0 before reading the data back.
        parcel.setDataPosition(0)
        // Book's class loader is passed so the Bundle can resolve the Parcelable class.
        val copy = parcel.readBundle(Book::class.java.classLoader)!!.getParcelable<Book>("book")!!
        assertEquals(book, copy)
        assertTrue(copy.isPurchased)
        assertEquals("cozy", copy.tagsArrayList[0].tag)
    }

    @Test
    fun aCoverWithNoColourGoesIntoABookListWithAColourTheEditorCanParse() {
        val item = Book(JSONObject("""{"id":8,"title":"T","coverUrl":"c.png"}"""), false).toBookListBookItem()
        // With no colour in the JSON, iconBackgroundColor must still be a string that
        // Color.parseColor accepts (it throws on any other), and it must give TRANSPARENT, which
        // is 0.
        assertEquals(Color.TRANSPARENT, Color.parseColor(item.cover!!.iconBackgroundColor))
    }
}
