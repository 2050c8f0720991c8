/*
 * Retrofit endpoint for the customer service status. The device's UTC offset is sent as text in a
 * form field, and the answer may carry a message.
 */
package com.lanvedex.base.network

import com.lanvedex.base.network.response.APIResponse
import com.lanvedex.base.network.response.CustomerServiceStatusResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CustomerService {
    @FormUrlEncoded
    @POST("customer/serviceStatus")
    suspend fun getCustomerServiceStatus(@Field("utcOffset") utcOffset: String): APIResponse<CustomerServiceStatusResponse>
}
