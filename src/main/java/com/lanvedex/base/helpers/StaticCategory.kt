package com.lanvedex.base.helpers

/** Library sections with a fixed id; WISHLIST is the saved-books section (1). */
enum class StaticCategory(val id: Int) {
    WISHLIST(1)
}
