/*
 * Carries a notifications reply: status, optional list data, and optional messages read through
 * GenericDataTypeAdapter.
 */
package com.lanvedex.base.network.response

import com.lanvedex.base.adapters.GenericDataTypeAdapter
import com.lanvedex.base.model.CustomerAppMessage
import com.google.gson.annotations.JsonAdapter

data class NotificationsResponse(
    val status: String,
    val data: NotificationListModel?,
    @JsonAdapter(GenericDataTypeAdapter::class) val messages: List<CustomerAppMessage>?
)
