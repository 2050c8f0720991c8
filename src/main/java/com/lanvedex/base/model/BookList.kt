package com.lanvedex.base.model

/** A member's book list as the server sends it (Gson: field names are the JSON keys). */
data class BookList(
    val customBooklistId: String? = null,
    val booklistName: String? = null,
    val description: String? = null,
    val bookIds: List<String>? = null,
    val totalBooks: Int = 0,
    val totalLikes: Int = 0,
    val liked: Boolean = false,
    val coverModelsArray: List<BookCover> = listOf(),
    val profile: Profile? = null,
    val profileIsMine: Boolean = false,
)
