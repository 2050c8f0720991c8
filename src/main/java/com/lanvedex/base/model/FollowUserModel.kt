package com.lanvedex.base.model

/** A member in a follows / followers list (Gson: field names are the JSON keys). */
data class FollowUserModel(
    val customerId: String? = null,
    val displayName: String? = null,
    val profileImageUrl: String? = null,
)
