package com.lanvedex.base.model.ui

import com.lanvedex.base.model.Book

/** What a book details screen opens: a loaded book, or a link to load it from ("book/data/<id>"). */
class BookDetailsUIModel private constructor(val book: Book?, val link: String?, val instaCredit: Boolean) {
    constructor(book: Book?) : this(book, null, false)
    constructor(link: String?, instaCredit: Boolean = false) : this(null, link, instaCredit)
}
