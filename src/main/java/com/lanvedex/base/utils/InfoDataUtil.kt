/*
 * Parses yyyy-MM-dd strings into dates and formats a date some days ahead as a month name, an
 * ordinal day and a year.
 */
package com.lanvedex.base.utils

import com.lanvedex.log.Logger

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object InfoDataUtil {

    @JvmStatic
    fun getDateFromString(date: String?): Date? {
        var parsedDate: Date? = null
        try {
            if (date != null) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                parsedDate = simpleDateFormat.parse(date)
            }
        } catch (e: ParseException) {
            Logger.e(e)
        }

        return parsedDate
    }

    fun getFutureDate(daysRemaining: Int): String {
        val currentTimeUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
        // Adds whole 24-hour days to the current instant; negative values reach back into the
        // past. Epoch millis carry no zone, and the day, month and year are read in the default
        // zone.
        val futureDateInMillis = currentTimeUTC + TimeUnit.DAYS.toMillis(daysRemaining.toLong())
        val c = Calendar.getInstance()
        c.timeInMillis = futureDateInMillis
        c.timeZone = TimeZone.getDefault()
        val day = c.get(Calendar.DAY_OF_MONTH)

        val month = SimpleDateFormat("MMMM", Locale.getDefault()).format(c.time)
        val year = c.get(Calendar.YEAR)

        return "$month $day${getDayOfMonthSuffix(day)}, $year"
    }

    private fun getDayOfMonthSuffix(n: Int): String {
        // Days 11 to 13 take th. Otherwise the last digit decides, so 21 gives st, 22 nd, 23 rd
        // and 12 th.
        return if (n in 11..13) {
            "th"
        } else when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }
}
