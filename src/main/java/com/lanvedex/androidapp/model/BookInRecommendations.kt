/*
 * Holds up to three books and their ratings for one recommendation row, plus darkened and expanded
 * view state.
 */
package com.lanvedex.androidapp.model

import com.lanvedex.base.model.Book

class BookInRecommendations {
    var book1: Book? = null
    var book1Rating: Int = 0
    var book2: Book? = null
    var book2Rating: Int = 0
    var book3: Book? = null
    var book3Rating: Int = 0

    var isDarkened: Boolean = false
    var isExpanded: Boolean = false
        private set
    var bookExpanded: Int = 0
        private set

    /**
     * The only outside way to change expansion, so the expanded flag and the expanded book number
     * are always set together.
     */
    fun setExpanded(expanded: Boolean, bookNumber: Int) {
        isExpanded = expanded
        bookExpanded = bookNumber
    }

}
