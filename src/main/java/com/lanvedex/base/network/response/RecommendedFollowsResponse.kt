/*
 * Carries recommended profiles plus an optional message exposed through the Messageable interface.
 */
package com.lanvedex.base.network.response

import com.lanvedex.base.model.FollowUserModel

data class RecommendedFollowsResponse(
    val profiles: List<FollowUserModel>,
    override val message: String?
) : Messageable
