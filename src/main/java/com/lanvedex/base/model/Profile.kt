package com.lanvedex.base.model

/** The member who made a book list. */
data class Profile(
    val customerId: String? = null,
    val displayName: String? = null,
    val profileImageUrl: String? = null,
)
