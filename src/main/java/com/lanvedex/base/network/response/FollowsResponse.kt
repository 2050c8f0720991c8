/*
 * Holds follows, a total, the integer list whoFollowsMe and a message, all nullable.
 */
package com.lanvedex.base.network.response

import com.lanvedex.base.model.FollowUserModel

data class FollowsResponse(
    val follows: List<FollowUserModel>?,
    val total: Int?,
    val whoFollowsMe: List<Int>?,
    override val message: String?,
): Messageable
