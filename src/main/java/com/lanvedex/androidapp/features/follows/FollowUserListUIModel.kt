package com.lanvedex.androidapp.features.follows

import com.lanvedex.base.model.Book
import com.lanvedex.base.model.FollowUserListFragmentMode

/** What a follow list shows: the followers of a book's people, or a list by mode. */
class FollowUserListUIModel private constructor(val book: Book?, val mode: FollowUserListFragmentMode?) {
    constructor(book: Book) : this(book, null)
    constructor(mode: FollowUserListFragmentMode) : this(null, mode)
}
