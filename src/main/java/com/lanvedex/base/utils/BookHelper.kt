package com.lanvedex.base.utils

import android.content.Context
import com.lanvedex.androidapp.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.Book
import com.lanvedex.base.preferences.PreferencesManager

object BookHelper {
    /** The size of the catalogue as the start-up call states it (e.g. "150,000"). */
    @JvmStatic
    val audiobooksCount: String?
        get() = PreferencesManager.getInstance().getStringPreference("audiobooksCount")

    /** The book's length for list rows: "5 hr 3 min". */
    @JvmStatic
    fun getBookDurationTextForAdapter(book: Book): String =
        TimeConstants.getHoursMinutesText(ContextHolder.getApplication(), book.durationInSeconds * 1000)

    /** The book's length for its details: "Length: 5 hr 3 min", or "" when the length is unknown. */
    @JvmStatic
    fun getTextDuration(book: Book?, context: Context): String {
        val length = TimeConstants.getHoursMinutesText(context, (book?.durationInSeconds ?: 0) * 1000)
        return if (length.isEmpty()) "" else context.getString(R.string.book_length, length)
    }

    /** Only the sample plays: the book is neither free, nor bought, nor open to the member. */
    @JvmStatic
    fun isSampleHack(book: Book): Boolean = !book.isFree && !book.isPurchased && !book.hasListened

    @JvmStatic
    fun getHasListened(book: Book?): Boolean = book?.hasListened == true
}
