package com.lanvedex.mediaplayer.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.base.model.Book;
import com.lanvedex.base.model.MediaPlayerTime;
import com.lanvedex.base.model.Track;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.mediaplayer.listeners.MediaPlayerReceiver;
import com.lanvedex.mediaplayer.model.MediaPlayerState;
import com.lanvedex.mediaplayer.services.MediaPlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Book-level player control: which book plays, seek and skip, the resume bookmark, the sleep and
 * end-of-track timers and the track list. Playback itself runs in MediaPlayerService.
 */
public class MediaPlayerController {

    public interface OnPlayerStateChangeListener {
        void playerStateChanged(MediaPlayerState playerState, Book book);

        /** additionalInfo: 1 after a forward skip, 2 after a backward skip, else 0. */
        void onPlayInformationUpdate(MediaPlayerState playerState, int bookId, int currentPosition, int totalDuration, int additionalInfo, boolean updatePosition);
    }

    /** Two-finger swipes skip this many times the configured skip length. */
    private static final int LONG_SKIP_FACTOR = 5;

    /** Also read as MediaPlayerController.instance. */
    public static final MediaPlayerController instance = new MediaPlayerController();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Track> trackList = new ArrayList<>();
    private boolean shallUseVectorGraphics;
    private boolean sleepTimerOn;
    private boolean sleepTimerIsPaused;
    private long sleepTimerStartSystemTime;
    private int endOfTrackTimerValue = -1;

    private final Runnable sleepRunnable = () -> {
        cancelSleepTimer();
        MediaPlayerService.pausePlayer(MediaPlayerService.PauseReason.SLEEP);
    };

    public static MediaPlayerController getInstance() {
        return instance;
    }

    // region Books
    public static Book getPlayingBook() {
        return MediaPlayerService.getBook();
    }

    public static Book getPreviouslyPlayedBook() {
        return MediaPlayerService.getPreviouslyPlayedBook();
    }

    public static Book getMostRecentBook() {
        Book book = getPlayingBook();
        return book != null ? book : getPreviouslyPlayedBook();
    }

    public static void startMediaPlayer(Book book) {
        getInstance().playBook(book);
    }

    /**
     * A book already loaded is resumed; another book is handed to the host (which shows the
     * player) and then loaded.
     */
    public void playBook(Book book) {
        if (book == null) {
            return;
        }
        if (book.equals(getPlayingBook()) && MediaPlayerService.isInPlayableState()) {
            playIfPaused();
            return;
        }
        MediaPlayerReceiver.callOnAttachMediaPlayerFragment(book);
        MediaPlayerService.startMediaPlayerService(book);
    }

    /** Loads the book again, stopping at its bookmark without playing. */
    public void resumePlayerToPausedState(Book book) {
        MediaPlayerService.loadBook(book, true);
    }

    public static void stopIfPlaying(boolean fromUser) {
        if (MediaPlayerService.getBook() != null) {
            MediaPlayerService.stopPlayer();
        }
    }

    public static boolean isSample() {
        return MediaPlayerService.isSample();
    }

    /** True while a book that is neither free nor owned plays in full (through a plan). */
    public static boolean isUnlimitedEnabledForBook(Book book) {
        return book != null && !isSample() && !book.getIsFree() && !book.getIsPurchased();
    }
    // endregion

    // region State and position
    public static boolean isInPlayableState() {
        return CastHelper.isGoogleCastConnected() ? CastHelper.isInPlayableState() : MediaPlayerService.isInPlayableState();
    }

    public static boolean isPlaying() {
        return CastHelper.isGoogleCastConnected() ? CastHelper.isCastPlaying() : MediaPlayerService.isPlaying();
    }

    public static int getCurrentPosition() {
        return MediaPlayerService.getCurrentPosition();
    }

    public static int getCurrentPositionSeconds() {
        return getCurrentPosition() / 1000;
    }

    public static int getTotalDuration() {
        return MediaPlayerService.getDuration();
    }

    public static int getDuration() {
        return getTotalDuration();
    }

    public static int getDurationSeconds() {
        return getTotalDuration() / 1000;
    }

    public static MediaPlayerTime getCurrentPositionTime() {
        Book book = getPlayingBook();
        return book == null ? null : new MediaPlayerTime(getCurrentPosition(), book.getId());
    }

    public static MediaPlayerTime getTotalDurationTime() {
        Book book = getPlayingBook();
        return book == null ? null : new MediaPlayerTime(getTotalDuration(), book.getId());
    }
    // endregion

    // region Transport
    public static void togglePlay(boolean fromUser) {
        if (CastHelper.isGoogleCastConnected()) {
            CastHelper.toggleOnCast();
        } else {
            MediaPlayerService.togglePlay();
        }
    }

    public static void playIfPaused() {
        if (!isPlaying() && isInPlayableState()) {
            togglePlay(true);
        }
    }

    public static void seekTo(int milliseconds) {
        seek(milliseconds, 0);
    }

    public static void skipForward() {
        seek(getCurrentPosition() + CustomSeekUtil.getForwardSkipLength(), 1);
    }

    public static void skipBackward() {
        seek(getCurrentPosition() - CustomSeekUtil.getBackwardSkipLength(), 2);
    }

    public static void longSkipForward() {
        seek(getCurrentPosition() + LONG_SKIP_FACTOR * CustomSeekUtil.getForwardSkipLength(), 1);
    }

    public static void longSkipBackward() {
        seek(getCurrentPosition() - LONG_SKIP_FACTOR * CustomSeekUtil.getBackwardSkipLength(), 2);
    }

    /** A chosen end-of-track timer follows a seek into another track. */
    private static void seek(int milliseconds, int additionalInfo) {
        MediaPlayerController controller = getInstance();
        if (controller.endOfTrackTimerValue > -1) {
            controller.endOfTrackTimerValue = controller.getTrackPositionFromPosition(Math.max(milliseconds, 0));
        }
        MediaPlayerService.seekTo(milliseconds, additionalInfo);
    }

    /** Sets the playing book's resume point. */
    public static void bookmark(int seconds) {
        bookmark(getPlayingBook(), seconds);
    }

    /** Sets where the book resumes the next time it loads. */
    public static void bookmark(Book book, int seconds) {
        if (book != null) {
            PreferencesManager.getInstance().setIntPreference(MediaPlayerService.BOOKMARK_PREFIX + book.getId(), Math.max(seconds, 0));
        }
    }
    // endregion

    // region Timers
    public boolean shallUseVectorGraphics() {
        return shallUseVectorGraphics;
    }

    public void setShallUseVectorGraphics(boolean shallUseVectorGraphics) {
        this.shallUseVectorGraphics = shallUseVectorGraphics;
    }

    /** Epoch ms at which the running sleep timer fires, or 0. */
    public long getSleepTimerStartSystemTime() {
        return sleepTimerStartSystemTime;
    }

    public boolean isSleepTimerIsPaused() {
        return sleepTimerIsPaused;
    }

    public boolean isSleepTimerOn() {
        return sleepTimerOn;
    }

    /**
     * Starts the timer: at the end of the chosen track when one is set, else after the
     * "sleepTimerDelayMillis" preference. While playback is paused the timer waits, full length.
     */
    public void setSleepTimer(boolean paused) {
        handler.removeCallbacks(sleepRunnable);
        sleepTimerOn = true;
        sleepTimerStartSystemTime = 0;
        sleepTimerIsPaused = endOfTrackTimerValue == -1 && (paused || !MediaPlayerService.isPlaying());
        if (endOfTrackTimerValue > -1 || sleepTimerIsPaused) {
            return;
        }
        int delay = PreferencesManager.getInstance().getIntPreference("sleepTimerDelayMillis", 0);
        sleepTimerStartSystemTime = System.currentTimeMillis() + delay;
        handler.postDelayed(sleepRunnable, delay);
    }

    /** Playback paused or started: a running minute timer waits, a waiting one starts again. */
    public void onPlayingChanged(boolean playing) {
        if (sleepTimerOn && endOfTrackTimerValue == -1 && playing == sleepTimerIsPaused) {
            setSleepTimer(!playing);
        }
    }

    public void cancelSleepTimer() {
        handler.removeCallbacks(sleepRunnable);
        sleepTimerOn = false;
        sleepTimerIsPaused = false;
        sleepTimerStartSystemTime = 0;
        endOfTrackTimerValue = -1;
    }

    public int getEndOfTrackTimerValue() {
        return endOfTrackTimerValue;
    }

    public void setEndOfTrackTimer(int trackIndex) {
        endOfTrackTimerValue = trackIndex;
    }

    public void cancelEndOfTrackTimer() {
        endOfTrackTimerValue = -1;
    }

    /** Called with each position update: playback leaving the chosen track ends the timer. */
    public void onPositionUpdate(int milliseconds) {
        if (endOfTrackTimerValue > -1 && getTrackPositionFromPosition(milliseconds) != endOfTrackTimerValue) {
            cancelSleepTimer();
            MediaPlayerService.pausePlayer(MediaPlayerService.PauseReason.SLEEP);
        }
    }
    // endregion

    // region Tracks
    public void setTrackList(ArrayList<Track> tracks) {
        trackList.clear();
        if (tracks != null) {
            trackList.addAll(tracks);
        }
    }

    public List<Track> getTrackList() {
        return trackList;
    }

    /** Index of the track holding the position; past the end gives the last one, else -1. */
    public int getTrackPositionFromPosition(int milliseconds) {
        for (int i = 0; i < trackList.size(); i++) {
            Track track = trackList.get(i);
            if (milliseconds >= track.getPosition() && milliseconds < track.getPosition() + track.getDuration()) {
                return i;
            }
        }
        return trackList.isEmpty() || milliseconds < trackList.get(0).getPosition() ? -1 : trackList.size() - 1;
    }
    // endregion
}
