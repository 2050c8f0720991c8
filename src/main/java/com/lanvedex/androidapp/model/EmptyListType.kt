package com.lanvedex.androidapp.model

/** Which empty list a screen shows. */
sealed class EmptyListType {
    object Wishlist : EmptyListType()
    object MyLibrary : EmptyListType()
    object CurrentListens : EmptyListType()
}
