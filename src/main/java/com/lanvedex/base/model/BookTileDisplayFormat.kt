package com.lanvedex.base.model

/** How a book tile is drawn. */
enum class BookTileDisplayFormat {
    Standard
}
