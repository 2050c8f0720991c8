package com.lanvedex.base.model

/** The path of a shared link after the site's domain; the id follows it. */
enum class LinkData(val path: String) {
    BOOK("book/"),
    BOOKLIST("booklists/")
}
