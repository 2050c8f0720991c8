/*
 * Tracks whether a remote-playback media route is selected and keeps the cast side's playback
 * state as plain values, since no cast device is driven directly. setUpCastHelperFromActivity
 * registers a MediaRouter callback and reads the current route. onDestroy unregisters it. Each
 * route change goes through updateConnection, which acts only when the connected status flips. On
 * a new connection, the local book's id is kept, local playback stops and the cast state becomes
 * PAUSED. Every state change goes through setState, which notifies both listener lists and
 * CastReceiver.
 */
package com.lanvedex.mediaplayer.utils

import android.app.Activity
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.lanvedex.mediaplayer.listeners.CastInformationListener
import com.lanvedex.mediaplayer.listeners.CastPlayerState
import com.lanvedex.mediaplayer.listeners.CastPlayerStateChangeListener
import com.lanvedex.mediaplayer.listeners.CastReceiver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Cast session state. A session counts as connected while the selected media route is a remote
 * playback route; the remote device's playback is kept here as state (there is no Cast SDK).
 */
object CastHelper {
    @JvmStatic
    var isGoogleCastConnected = false
        private set

    @JvmStatic
    var playBackStatus: CastPlayerState = CastPlayerState.NULL
        private set

    @JvmStatic
    val isInPlayableState: Boolean
        get() = isGoogleCastConnected && (playBackStatus == CastPlayerState.PLAYING || playBackStatus == CastPlayerState.PAUSED)

    @JvmStatic
    val isCastPlaying: Boolean
        get() = isGoogleCastConnected && playBackStatus == CastPlayerState.PLAYING

    @JvmStatic
    val isCastUpdating: Boolean
        get() = isGoogleCastConnected && playBackStatus == CastPlayerState.LOADING

    @JvmStatic
    var currentMediaId = -1
        private set

    /**
     * Copy-on-write lists let a listener add or remove itself during the forEach in setState
     * without a concurrent modification error; addIfAbsent keeps one entry per listener.
     */
    private val stateListeners = CopyOnWriteArrayList<CastPlayerStateChangeListener>()
    private val informationListeners = CopyOnWriteArrayList<CastInformationListener>()
    private var mediaRouter: MediaRouter? = null

    private val routerCallback = object : MediaRouter.Callback() {
        override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) = updateConnection(route)
        // The route passed here is the one being left, so the router's newly selected route
        // decides the status.
        override fun onRouteUnselected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) = updateConnection(router.selectedRoute)
    }

    @JvmStatic
    fun getCurrentMediaItemIdPlayingOnCast(): Int = currentMediaId

    @JvmStatic
    fun setUpCastHelperFromActivity(activity: Activity) {
        val router = MediaRouter.getInstance(activity.applicationContext)
        val selector = MediaRouteSelector.Builder().addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build()
        router.addCallback(selector, routerCallback)
        mediaRouter = router
        // The callback reports only later changes, so a route already selected at setup is checked
        // here.
        updateConnection(router.selectedRoute)
    }

    @JvmStatic
    fun onDestroy() {
        // State is left as it is; only route tracking stops until setup runs again.
        mediaRouter?.removeCallback(routerCallback)
        mediaRouter = null
    }

    private fun updateConnection(route: MediaRouter.RouteInfo) {
        // A Bluetooth route supporting remote playback still counts as not connected, as does the
        // default route.
        val connected = !route.isDefault && !route.isBluetooth && route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
        // Repeated events with an unchanged status return here, so listeners and the receiver are
        // not told twice.
        if (connected == isGoogleCastConnected) return
        isGoogleCastConnected = connected
        if (connected) {
            // The local book moves to the cast device, paused at its position.
            val book = MediaPlayerController.getPlayingBook()
            currentMediaId = book?.id ?: -1
            MediaPlayerController.stopIfPlaying(false)
            // With no playing book the id is -1 and the state is NULL, so isInPlayableState stays
            // false.
            setState(if (book != null) CastPlayerState.PAUSED else CastPlayerState.NULL)
        } else {
            currentMediaId = -1
            setState(CastPlayerState.NULL)
        }
        // Called after setState, so the receiver sees the new playback state as well as the new
        // connection.
        CastReceiver.callOnCastConnectionChanged(connected)
    }

    @JvmStatic
    fun toggleOnCast() {
        // LOADING and NULL are ignored; only PLAYING and PAUSED swap.
        if (!isInPlayableState) return
        setState(if (playBackStatus == CastPlayerState.PLAYING) CastPlayerState.PAUSED else CastPlayerState.PLAYING)
    }

    private fun setState(state: CastPlayerState) {
        playBackStatus = state
        stateListeners.forEach { it.playerStateChanged(state) }
        // The position reported comes from the local player controller, not from the cast device.
        informationListeners.forEach { it.informationUpdate(state, MediaPlayerController.getCurrentPosition()) }
        CastReceiver.callOnCastStateUpdated(state)
    }

    @JvmStatic
    fun addStateChangeListener(listener: CastPlayerStateChangeListener) {
        stateListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeStateChangeListener(listener: CastPlayerStateChangeListener) {
        stateListeners.remove(listener)
    }

    @JvmStatic
    fun addInformationUpdateListener(listener: CastInformationListener) {
        informationListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeInformationUpdateListener(listener: CastInformationListener) {
        informationListeners.remove(listener)
    }
}
