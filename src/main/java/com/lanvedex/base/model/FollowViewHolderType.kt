/*
 * Separates the two row kinds of a follow list: SECTION rows and USER rows.
 */
package com.lanvedex.base.model

enum class FollowViewHolderType {
    SECTION,
    USER
}
