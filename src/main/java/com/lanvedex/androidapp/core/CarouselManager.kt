package com.lanvedex.androidapp.core

/** The carousels' ids are read again from the server the next time they are shown. */
object CarouselManager {
    var carouselIdsVersion = 0
        private set

    fun refreshCarouselIds() {
        carouselIdsVersion++
    }
}
