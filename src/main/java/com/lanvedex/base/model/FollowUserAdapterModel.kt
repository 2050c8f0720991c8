/*
 * Holds one row of a follow list, where isHeader separates section rows from user rows; the unset
 * fields default to empty strings and PRIVATE, and only followMode can change after creation.
 */
package com.lanvedex.base.model

data class FollowUserAdapterModel(
    val name: String,
    val customerId: String = "",
    val imageUrl: String = "",
    val privacyMode: ProfilePrivacyMode = ProfilePrivacyMode.PRIVATE,
    val isHeader: Boolean,
    var followMode: FollowMode
)
