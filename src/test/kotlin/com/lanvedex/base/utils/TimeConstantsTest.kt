/*
 * Checks the time texts built from TimeConstants. 3 723 000 ms is 1 h 2 min 3 s. The
 * minutes-and-seconds form folds hours into minutes, so 3 725 000 ms is 62:05. 7 500 000 ms is 2 h
 * 5 min, and 3 599 000 ms drops its 59 seconds to give "59 min". A negative second count shows as
 * zero.
 */
package com.lanvedex.base.utils

import androidx.test.core.app.ApplicationProvider
import com.lanvedex.base.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The time texts the player and the library rows show. */
@RunWith(RobolectricTestRunner::class)
class TimeConstantsTest {
    @Before
    fun setUp() {
        ContextHolder.application = ApplicationProvider.getApplicationContext()
    }

    @Test
    fun clockAndLengthTexts() {
        assertEquals("1:02:03", TimeConstants.millisecondsToHMS(3_723_000))
        assertEquals("0:00:00", TimeConstants.secondsToHMS(-5, false))
        assertEquals("1 hours 2 minutes 3 seconds", TimeConstants.millisecondsToHMS(3_723_000, true))
        assertEquals("62:05", TimeConstants.millisecondsToMS(3_725_000))
        val context = ContextHolder.getApplication()
        assertEquals("2 hr 5 min", TimeConstants.getHoursMinutesText(context, 7_500_000))
        assertEquals("59 min", TimeConstants.getHoursMinutesText(context, 3_599_000))
        // Under a minute the player hides the "remaining" text.
        assertEquals("", TimeConstants.getHoursMinutesText(context, 59_000))
    }
}
