package com.lanvedex.base.model

/** The badge on a book's cover, by the server's badgeId (0 = none). */
enum class BadgeOption(val id: Int) {
    None(0),
    Plus(3);

    companion object {
        @JvmStatic
        fun fromId(id: Int): BadgeOption = values().firstOrNull { it.id == id } ?: None
    }
}
