/*
 * Wraps a list of notifications under message, with a nullable totalMessages count.
 */
package com.lanvedex.base.network.response

data class NotificationListModel(
    val message : List<NotificationModel>?,
    val totalMessages : Int?,
)
