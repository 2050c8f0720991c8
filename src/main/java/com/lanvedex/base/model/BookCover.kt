/*
 * Pairs a cover image URL with the colour shown behind it.
 */
package com.lanvedex.base.model

data class BookCover(val coverUrl: String, val iconBackgroundColor: String)
