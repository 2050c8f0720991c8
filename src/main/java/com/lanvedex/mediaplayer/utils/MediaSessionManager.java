package com.lanvedex.mediaplayer.utils;

import android.support.v4.media.session.MediaSessionCompat;

import com.lanvedex.base.ContextHolder;

/**
 * Holds the app's one media session (used by the car and Waze browser service).
 */
public class MediaSessionManager {

    private static MediaSessionManager instance;
    private MediaSessionCompat mediaSession;

    public static synchronized MediaSessionManager getInstance() {
        if (instance == null) {
            instance = new MediaSessionManager();
        }
        return instance;
    }

    /** Creates the session on first use and routes its transport controls to the callback. */
    public boolean initMediaSession(MediaSessionCompat.Callback callback) {
        try {
            if (mediaSession == null) {
                mediaSession = new MediaSessionCompat(ContextHolder.getApplication(), "AudiobooksMediaSession");
            }
            mediaSession.setCallback(callback);
            return true;
        } catch (RuntimeException e) {
            com.lanvedex.log.Logger.e(e);
            return false;
        }
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public void activateMediaSession() {
        if (mediaSession != null) {
            mediaSession.setActive(true);
        }
    }
}
