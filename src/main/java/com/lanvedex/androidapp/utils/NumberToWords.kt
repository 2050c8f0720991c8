package com.lanvedex.androidapp.utils

import android.content.Context
import com.lanvedex.androidapp.app.R

object NumberToWords {
    /** "one" to "nine" for 1 to 9; any other number as digits. */
    fun singleDigitToWord(number: Int, context: Context): String =
        context.resources.getStringArray(R.array.single_digit_words).getOrNull(number - 1) ?: number.toString()
}
