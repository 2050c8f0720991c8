package com.lanvedex.mediaplayer.utils

/**
 * The item most recently loaded into a player (local or cast).
 */
object MediaControllersCoordinator {
    @JvmStatic
    fun getMostRecentMediaItem(): Any? = MediaPlayerController.getMostRecentBook()
}
