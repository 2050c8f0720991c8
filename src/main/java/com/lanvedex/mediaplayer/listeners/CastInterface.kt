/*
 * Callbacks for cast state and connection changes, dispatched by CastReceiver.
 */
package com.lanvedex.mediaplayer.listeners

interface CastInterface {
    fun showGoogleCastButton(status: CastPlayerState)
    fun onCastStateUpdated(state: CastPlayerState)
    fun onCastConnectionChanged(connected: Boolean)
}
