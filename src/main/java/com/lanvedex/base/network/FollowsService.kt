/*
 * Retrofit endpoints for the member's community lists, followers and followed members. Each is
 * paged by offset and limit form fields and returned inside the API envelope.
 */
package com.lanvedex.base.network

import com.lanvedex.base.network.response.APIResponse
import com.lanvedex.base.network.response.FollowingResponse
import com.lanvedex.base.network.response.FollowsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FollowsService {
    @FormUrlEncoded
    @POST("community/followers")
    suspend fun getMyFollowers(@Field("offset") offset: Int, @Field("limit") limit: Int): APIResponse<FollowingResponse>

    @FormUrlEncoded
    @POST("community/follows")
    suspend fun getMyFollows(@Field("offset") offset: Int, @Field("limit") limit: Int): APIResponse<FollowsResponse>
}
