package com.lanvedex.androidapp.model

import org.json.JSONObject

/**
 * One custom bookmark (a position in a book with the listener's note, public or not, anonymous or
 * not), as book/getcustombookmarks sends it.
 */
data class CustomBookmarkItem(
    val customBookmarkId: Long,
    val comment: String,
    val bookmarkSeconds: Int,
    val isPublic: Boolean,
    val isAnon: Boolean,
) {
    constructor(json: JSONObject) : this(json.optLong("customBookmarkId"), json.optString("comment"), json.optInt("bookmarkSeconds"),
        json.optInt("isPublic") == 1, json.optInt("anon") == 1)
}
