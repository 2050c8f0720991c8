/*
 * Supplies a three-argument callback that ignores its text and values and always returns false.
 */
package com.lanvedex.mediaplayer.fragments

internal object ChapterSeekBarConfirmCallback : (CharSequence?, Int?, Int?) -> Boolean {

    override fun invoke(text: CharSequence?, firstValue: Int?, secondValue: Int?): Boolean {
        return false
    }
}
