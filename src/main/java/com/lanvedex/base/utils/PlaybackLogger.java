package com.lanvedex.base.utils;

import com.lanvedex.base.model.Book;
import com.lanvedex.log.Logger;

/** Records where playback of a book stopped (pause, seek, sleep timer). */
public class PlaybackLogger {
    private static final PlaybackLogger instance = new PlaybackLogger();

    public static PlaybackLogger getInstance() {
        return instance;
    }

    /** positionMilliseconds is the player position when playback was interrupted. */
    public void playBackInterrupted(Book book, int positionMilliseconds, boolean unlimited) {
        if (book == null) return;
        Logger.log("playback interrupted: book " + book.getId() + " at " + positionMilliseconds
                + " ms" + (unlimited ? " (unlimited)" : ""));
    }
}
