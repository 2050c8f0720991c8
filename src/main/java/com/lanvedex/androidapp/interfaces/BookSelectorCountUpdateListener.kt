package com.lanvedex.androidapp.interfaces

/** Told how many books the member has rated on the recommendations book selector. */
interface BookSelectorCountUpdateListener {
    fun updateRatedBooksCount(count: Int)
}
