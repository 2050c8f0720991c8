/*
 * Fetches customer service status on ioDispatcher, sending TimeConstants.getUTCOffset() as text,
 * and reports the outcome as a Result rather than throwing.
 */
package com.lanvedex.base.repository

import com.lanvedex.base.network.CustomerService
import com.lanvedex.base.network.response.CustomerServiceStatusResponse
import com.lanvedex.base.utils.TimeConstants
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CustomerServiceRepository(
    private val service: CustomerService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    suspend fun getCustomerServiceStatus(): Result<CustomerServiceStatusResponse> = withContext(ioDispatcher) {
        try {
            val response = service.getCustomerServiceStatus(
                TimeConstants.getUTCOffset().toString()
            )
            // Succeeds only when data is non-null and status equals "success"; otherwise fails
            // with data's message, or an empty message.
            response.data
                ?.takeIf { response.status == "success" }
                ?.let { data -> Result.success(data) }
                ?: Result.failure(Exception(response.data?.message ?: ""))
        } catch (e: Exception) {
            // Exceptions thrown by the call become a failed Result rather than propagating.
            return@withContext Result.failure(e)
        }
    }
}
