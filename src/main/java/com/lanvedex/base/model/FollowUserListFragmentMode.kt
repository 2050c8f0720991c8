/*
 * Gives three modes for a follow list screen: FOLLOWS, FOLLOWERS or BOOK.
 */
package com.lanvedex.base.model

enum class FollowUserListFragmentMode {
    FOLLOWS,
    FOLLOWERS,
    BOOK
}
