/*
 * Follow button state; invert() swaps it, e.g. FOLLOWING becomes CAN_FOLLOW.
 */
package com.lanvedex.base.model

enum class FollowMode {
    CAN_FOLLOW,
    FOLLOWING;

    fun invert(): FollowMode = if (this == CAN_FOLLOW) FOLLOWING else CAN_FOLLOW
}
