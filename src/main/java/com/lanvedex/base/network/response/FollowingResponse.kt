/*
 * Carries a followers list, a total count and a message, each nullable.
 */
package com.lanvedex.base.network.response

import com.lanvedex.base.model.FollowUserModel

data class FollowingResponse(
    val followers: List<FollowUserModel>?,
    val total: Int?,
    override val message: String?,
): Messageable
