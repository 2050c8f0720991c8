/*
 * Bridges media player events to the main activity by showing the sleep timer dialog and attaching
 * or reusing the player fragment inside the bottom sheet. The sleep dialog and the player fragment
 * are both stored on the activity. That way they are created on the first call and reused on later
 * ones. The sleep dialog work is posted with runOnUiThread because it creates and shows a dialog.
 */
package com.lanvedex.androidapp.core

import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.features.player.MiniPlayerData
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.model.Book
import com.lanvedex.mediaplayer.fragments.MediaPlayerFragment
import com.lanvedex.mediaplayer.listeners.MediaPlayerListener
import com.lanvedex.mediaplayer.utils.MediaPlayerController

class MainActivityMediaPlayerListener(
    private val activity: MainActivity,
    tag: String?,
) : MediaPlayerListener(tag!!) {
    override fun displaySleepDialog() {
        activity.runOnUiThread {
            // Does nothing when the sleep dialog already exists and is showing. Otherwise the
            // dialog is built on first use or shown again.
            if (!(activity.sleepDialog != null && activity.sleepDialog?.isShowing!!) || activity.sleepDialog == null) {
                if (activity.sleepDialog == null) {
                    activity.sleepDialog =
                        ImprovedStyleDialog.createMultipleChoiceDialog(
                            activity, activity.getString(R.string.sleeping_title),
                            activity.getString(R.string.sleeping_dialog),
                            arrayOf(activity.getString(R.string.resume), activity.getString(R.string.ok)),
                            0, sleepDialogCallback(),
                        )
                } else {
                    activity.sleepDialog?.show()
                }
            }
        }
    }

    override fun onAttachMediaPlayerFragment(book: Book?) {
        // Any current playback is stopped first, before the player is set up for the new book.
        MediaPlayerController.stopIfPlaying(false)
        if (book != null) {
            activity.playerBottomSheet.setMiniPlayerData(MiniPlayerData(book.thumbnailUrl, book.title, book.author))
        }
        activity.playerBottomSheet.apply {
            if (activity.bookPlayerFragment == null) {
                activity.bookPlayerFragment = MediaPlayerFragment.newInstance(book)
                activity.bookPlayerFragment?.let {
                    activity.supportFragmentManager.beginTransaction().replace(playerContainer, it, "MPF").commitNow()
                }
            } else {
                activity.bookPlayerFragment?.apply {
                    // A reused fragment may no longer be added, so it is placed again under the
                    // same MPF tag before its layout and state are re-initialised.
                    if (!isAdded) {
                        this@MainActivityMediaPlayerListener.activity.supportFragmentManager.beginTransaction().replace(playerContainer, this, "MPF").commitNow()
                    }
                    this.initLayout()
                    this.init()
                }
            }
            book?.let { activity.bookPlayerFragment?.setCoverImage(it.coverUrl) }
            activity.openPlayer()
        }
    }
}
