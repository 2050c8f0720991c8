/*
 * Wraps notification service calls in Kotlin Result values and runs each one on the dispatcher
 * given to the constructor. Both methods count a response as a success only when status equals
 * "success" and data is non-null. Any other response, and any thrown Exception, becomes
 * Result.failure, so callers read outcomes instead of catching errors.
 */
package com.lanvedex.base.repository

import com.lanvedex.base.network.NotificationsService
import com.lanvedex.base.network.response.APIResponse
import com.lanvedex.base.network.response.EmptyResponse
import com.lanvedex.base.network.response.NotificationListModel
import com.lanvedex.base.network.response.NotificationsResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationsRepository(
    private val service: NotificationsService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    suspend fun getNotifications(numResults: Int): Result<NotificationListModel> {
        return withContext(ioDispatcher) {
            try {
                val response: NotificationsResponse = service.getNotifications(numResults = numResults)
                if (response.status == "success" && response.data != null) {
                    Result.success(response.data)
                } else {
                    Result.failure(Exception("Failed Notification API call"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * A null messageId is forwarded to the service as is.
     */
    suspend fun setNotificationRead(messageId: Int? = null): Result<EmptyResponse> {
        return withContext(ioDispatcher) {
            try {
                val response: APIResponse<EmptyResponse> = service.setNotificationRead(messageId)
                if (response.status == "success" && response.data != null) {
                    Result.success(response.data)
                } else {
                    // The failure message is taken from the response data, even when status alone
                    // failed, and is empty when data is null.
                    Result.failure(Exception(response.data?.message ?: ""))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
}
