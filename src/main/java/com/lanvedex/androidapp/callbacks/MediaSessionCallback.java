/*
 * Maps media-session transport commands onto MediaPlayerController and the browser service.
 * togglePlay flips the current state, so play and pause each check isPlaying first. Next,
 * fast-forward and the forward custom action all skip forward, and their backward counterparts all
 * skip backward.
 */
package com.lanvedex.androidapp.callbacks;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import com.lanvedex.androidapp.services.AudiobooksBrowserService;
import com.lanvedex.mediaplayer.utils.MediaPlayerController;

/**
 * Transport controls of the car's media session: play, pause, a browsed book by its media id, skips.
 */
public class MediaSessionCallback extends MediaSessionCompat.Callback {

    @Override
    public void onPlay() {
        // Without this check, a repeated play command would pause playback.
        if (!MediaPlayerController.isPlaying()) {
            MediaPlayerController.togglePlay(true);
        }
    }

    @Override
    public void onPause() {
        if (MediaPlayerController.isPlaying()) {
            MediaPlayerController.togglePlay(true);
        }
    }

    /** mediaId is "BOOK_<id>" from the browse tree. */
    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        AudiobooksBrowserService service = AudiobooksBrowserService.getInstance();
        // When the browser service is not running, the request is dropped.
        if (service != null) {
            // The service's menu provider turns the media id into a book before playback starts.
            service.playBook(service.getAutoMenuProvider().getBookFromMediaID(mediaId));
        }
    }

    @Override
    public void onSkipToNext() {
        MediaPlayerController.skipForward();
    }

    @Override
    public void onSkipToPrevious() {
        MediaPlayerController.skipBackward();
    }

    @Override
    public void onFastForward() {
        MediaPlayerController.skipForward();
    }

    @Override
    public void onRewind() {
        MediaPlayerController.skipBackward();
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        // Any other custom action string is ignored.
        if ("CUSTOM_ACTION_FORWARD".equals(action)) {
            MediaPlayerController.skipForward();
        } else if ("CUSTOM_ACTION_REWIND".equals(action)) {
            MediaPlayerController.skipBackward();
        }
    }
}
