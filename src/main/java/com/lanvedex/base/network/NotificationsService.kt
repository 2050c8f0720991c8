/*
 * Retrofit endpoints for the member's notifications. getNotifications returns its body directly,
 * not inside APIResponse, while marking a notification read comes back in the usual envelope with
 * an empty body.
 */
package com.lanvedex.base.network

import com.lanvedex.base.network.response.APIResponse
import com.lanvedex.base.network.response.EmptyResponse
import com.lanvedex.base.network.response.NotificationsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NotificationsService {
    @FormUrlEncoded
    @POST("customer/notifications")
    suspend fun getNotifications(@Field("numResults") numResults: Int): NotificationsResponse

    /** A null messageId is not sent. */
    @FormUrlEncoded
    @POST("customer/notificationRead")
    suspend fun setNotificationRead(@Field("messageId") messageId: Int?): APIResponse<EmptyResponse>
}
