/*
 * Fans six MediaPlayerInterface events out to every registered listener in registration order. The
 * copy-on-write list lets a listener unregister itself inside a callback: the running loop keeps
 * its snapshot, so that listener still gets the current event but not later ones.
 */
package com.lanvedex.mediaplayer.listeners

import com.lanvedex.base.model.Book
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listener bus for MediaPlayerInterface. A listener registered twice is kept once.
 */
object MediaPlayerReceiver {
    private val listeners = CopyOnWriteArrayList<MediaPlayerInterface>()

    @JvmStatic
    fun setMediaPlayerInterfaceListeners(listener: MediaPlayerInterface) {
        // addIfAbsent compares with equals, so registering the same listener again does not double
        // its callbacks.
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeMediaPlayerInterfaceListeners(listener: MediaPlayerInterface) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun callDisplaySleepDialog() = listeners.forEach { it.displaySleepDialog() }

    @JvmStatic
    fun callOnLoadingBook() = listeners.forEach { it.onLoadingBook() }

    @JvmStatic
    fun callOnStartingBook(startingPoint: Int) = listeners.forEach { it.onStartingBook(startingPoint) }

    @JvmStatic
    fun callOnLoadingBookFail() = listeners.forEach { it.onLoadingBookFail() }

    @JvmStatic
    fun callTrackListDownloaded(bookId: Int) = listeners.forEach { it.trackListDownloaded(bookId) }

    @JvmStatic
    fun callOnAttachMediaPlayerFragment(book: Book?) = listeners.forEach { it.onAttachMediaPlayerFragment(book) }
}
