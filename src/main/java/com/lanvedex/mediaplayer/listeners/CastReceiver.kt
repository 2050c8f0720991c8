/*
 * Keeps CastInterface listeners in a copy-on-write list, so a listener may add or remove itself
 * during a dispatch, which runs over a snapshot in registration order. A state update calls
 * showGoogleCastButton and then onCastStateUpdated on each listener before moving on.
 */
package com.lanvedex.mediaplayer.listeners

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listener bus for CastInterface. A listener registered twice is kept once.
 */
object CastReceiver {
    private val listeners = CopyOnWriteArrayList<CastInterface>()

    @JvmStatic
    fun setCastInterfaceListeners(listener: CastInterface) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeCastInterfaceListeners(listener: CastInterface) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun callOnCastStateUpdated(state: CastPlayerState) = listeners.forEach {
        it.showGoogleCastButton(state)
        it.onCastStateUpdated(state)
    }

    @JvmStatic
    fun callOnCastConnectionChanged(connected: Boolean) = listeners.forEach { it.onCastConnectionChanged(connected) }
}
