/*
 * Callback receiving a cast player state together with a playback position.
 */
package com.lanvedex.mediaplayer.listeners

interface CastInformationListener {
    fun informationUpdate(state: CastPlayerState, position: Int)
}
