package com.lanvedex.androidapp.features.search

/** Opens the search screen with a query. */
interface SearchNavigator {
    fun performSearch(query: String)
}
