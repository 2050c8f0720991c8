/*
 * Gives every MediaPlayerInterface method an empty body, so a subclass overrides only the events
 * it wants and ignores the rest. The tag is kept as a public value and is not used by this class
 * itself.
 */
package com.lanvedex.mediaplayer.listeners

import com.lanvedex.base.model.Book

/**
 * No-op base for MediaPlayerInterface; subclasses override what they need. The tag names the owner.
 */
open class MediaPlayerListener(val tag: String) : MediaPlayerInterface {
    override fun onLoadingBook() {}
    override fun settingCurrentBook(book: Book) {}
    override fun showLoadingAnimations() {}
    override fun stopLoadingAnimations() {}
    override fun onStartingBook(startingPoint: Int) {}
    override fun onLoadingBookFail() {}
    override fun trackListDownloaded(bookId: Int) {}
    override fun onForwardSeekIntervalChanged(interval: Int) {}
    override fun onBackwardSeekIntervalChanged(interval: Int) {}
    override fun onSeekbarModeChanged(chapterSeekBar: Boolean) {}
    override fun displaySleepDialog() {}
    override fun onAttachMediaPlayerFragment(book: Book?) {}
}
