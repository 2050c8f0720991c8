package com.lanvedex.base.model

enum class MemberTier {
    Club,
    Plus;

    companion object {
        /** The stored tier name; anything else reads as Club, the basic tier. */
        @JvmStatic
        fun fromString(value: String?): MemberTier = values().firstOrNull { it.name.equals(value, true) } ?: Club
    }
}
