/*
 * One notification, with a required integer id and metadata and an optional text and deeplink.
 */
package com.lanvedex.base.network.response

data class NotificationModel(
    val messageId : Int,
    val message : String?,
    val deeplink : String?,
    val messageMetadata: NotificationMetaDataModel,
)
