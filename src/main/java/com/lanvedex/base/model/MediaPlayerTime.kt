/*
 * Pairs a playback time value with the id of the book it belongs to.
 */
package com.lanvedex.base.model

data class MediaPlayerTime(
    val time : Int,
    val bookId : Int
)
