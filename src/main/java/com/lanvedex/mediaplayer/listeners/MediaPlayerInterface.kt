package com.lanvedex.mediaplayer.listeners

import com.lanvedex.base.model.Book

/**
 * Player events other than state and position (those go through
 * MediaPlayerController.OnPlayerStateChangeListener). Dispatched by MediaPlayerReceiver.
 */
interface MediaPlayerInterface {
    fun onLoadingBook()
    fun settingCurrentBook(book: Book)
    fun showLoadingAnimations()
    fun stopLoadingAnimations()
    /** startingPoint is in seconds. */
    fun onStartingBook(startingPoint: Int)
    fun onLoadingBookFail()
    fun trackListDownloaded(bookId: Int)
    fun onForwardSeekIntervalChanged(interval: Int)
    fun onBackwardSeekIntervalChanged(interval: Int)
    fun onSeekbarModeChanged(chapterSeekBar: Boolean)
    fun displaySleepDialog()
    fun onAttachMediaPlayerFragment(book: Book?)
}
