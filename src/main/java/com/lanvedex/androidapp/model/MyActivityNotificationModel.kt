/*
 * Immutable data for one activity notification, with its links, message id and profile id.
 */
package com.lanvedex.androidapp.model

data class MyActivityNotificationModel(
    val url: String,
    val message: String,
    val followerName: String,
    val deepLink: String,
    val messageId: Int,
    val profileId: String
)
