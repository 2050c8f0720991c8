/*
 * Writes to Logcat: errors and untagged messages under one fixed tag, tagged debug messages under
 * the LogTag's name; the top-level e forwards to Logger.e.
 */
package com.lanvedex.log

import android.util.Log

object Logger {
    private const val TAG = "Audiobooks"

    @JvmStatic
    fun e(throwable: Throwable) {
        Log.e(TAG, throwable.message ?: throwable.javaClass.name, throwable)
    }

    @JvmStatic
    fun log(tag: LogTag, message: String) {
        Log.d(tag.name, message)
    }

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}

fun e(throwable: Throwable) = Logger.e(throwable)
