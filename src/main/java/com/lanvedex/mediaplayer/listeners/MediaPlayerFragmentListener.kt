package com.lanvedex.mediaplayer.listeners

import com.lanvedex.base.model.Book

/**
 * Implemented by the activity hosting MediaPlayerFragment; the fragment's buttons call it.
 */
interface MediaPlayerFragmentListener {
    fun onSetCoverImage(url: String?)
    fun onChangePlaybackSpeedClicked()
    fun onSleepTimerClicked()
    fun onBookmarkClicked()
    fun onCastClicked()
    fun onForwardClicked()
    fun onBackClicked()
    fun onPlayFullAudiobook(book: Book?)
}
