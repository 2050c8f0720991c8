/*
 * Pairs LibraryDetails with LibraryBooks, and unlike the sibling responses, both are non-null.
 */
package com.lanvedex.base.network.response

data class LibraryNew(
    val libraryDetails: LibraryDetails,
    val libraryBooks: LibraryBooks
)
