/*
 * Callback receiving each new cast player state.
 */
package com.lanvedex.mediaplayer.listeners

interface CastPlayerStateChangeListener {
    fun playerStateChanged(state: CastPlayerState)
}
