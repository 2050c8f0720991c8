/*
 * Optional icon URL, follower name and profile id that NotificationModel carries as
 * messageMetadata.
 */
package com.lanvedex.base.network.response

data class NotificationMetaDataModel(
    val iconURL : String?,
    val followerName : String?,
    val profileId : String?,
)
