/*
 * Playback state sits in static fields so the static facade can answer with or without a running
 * service, and facade calls act through currentInstance. With no instance, loadBook parks the book
 * as pending and starts the service, whose onStartCommand loads it. A load releases the old
 * player, bumps loadId, asks the server for the media URL and bookmark, then prepares; onPrepared
 * seeks to the bookmark and plays or stays paused. Each state change goes through setState to
 * listeners, the controller, a broadcast and the notification, and while playing a main-thread
 * tick reports the position every second.
 */
package com.lanvedex.mediaplayer.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvedex.androidapp.asynctasks.AudiobookDownloader;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.model.Track;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.log.Logger;
import com.lanvedex.mediaplayer.R;
import com.lanvedex.mediaplayer.listeners.MediaPlayerReceiver;
import com.lanvedex.mediaplayer.model.MediaPlayerState;
import com.lanvedex.mediaplayer.utils.CustomSeekUtil;
import com.lanvedex.mediaplayer.utils.MediaPlayerController;
import com.lanvedex.mediaplayer.utils.MediaPlayerController.OnPlayerStateChangeListener;
import com.waze.sdk.WazeAudioSdk;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one book with android.media.MediaPlayer: from the downloaded file when there is one, else
 * from the URL the server gives (book/mediaurls). State and position go to the registered
 * OnPlayerStateChangeListeners and out as broadcasts (widgets, the car browser service).
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * Why the player last paused; pausePlayer records it and getPauseReason hands it back.
     */
    public enum PauseReason {USER, SLEEP}

    public static final String ACTION_PLAY = "com.lanvedex.androidapp.MediaPlayerService_PLAY";
    public static final String ACTION_SKIP_FORWARD = "com.lanvedex.androidapp.MediaPlayerService_SKIP_FORWARD";
    public static final String ACTION_SKIP_BACK = "com.lanvedex.androidapp.MediaPlayerService_SKIP_BACK";
    public static final String ACTION_STATE = "com.lanvedex.androidapp.MediaPlayerService_ACTION";
    public static final String ACTION_INFORMATION = "com.lanvedex.androidapp.MediaPlayerService_ACTION_INFORMATION";
    public static final String EXTRA_STATE = "com.lanvedex.androidapp.extra_state";
    /** Preference prefix of a book's resume point in seconds. */
    public static final String BOOKMARK_PREFIX = "bookmark_";
    /**
     * One id for startForeground, notify and cancel, so each update replaces the same
     * notification.
     */
    public static final int NOTIFICATION_ID = 4101;
    private static final String CHANNEL_ID = "player";
    private static final int UPDATE_INTERVAL = 1000;
    /** The listening position is sent to the server every this many updates while playing. */
    private static final int PLAY_SESSION_UPDATES = 60;

    /** Shared by MainActivity (Waze bar) and the car browser service. */
    public static WazeAudioSdk wazeAudioSdk;

    /** The running service, or null. */
    public static MediaPlayerService currentInstance;
    /**
     * Static, so listeners registered before the service starts or after it stops stay registered;
     * copy-on-write lets a listener remove itself during a callback.
     */
    private static final CopyOnWriteArrayList<OnPlayerStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Not reset in onDestroy, so it keeps its last value while no service runs; the facade checks
     * currentInstance alongside it.
     */
    private static MediaPlayerState state = MediaPlayerState.IDLE;
    private static Book book;
    private static Book previouslyPlayedBook;
    private static Book pendingBook;
    private static boolean pendingStartPaused;
    private static PauseReason pauseReason = PauseReason.USER;
    private static boolean sample;
    private static int bufferingPercent;
    /**
     * Both in milliseconds and cached, so getCurrentPosition and getDuration still answer once the
     * player is released.
     */
    private static int lastPosition;
    private static int lastDuration;
    /** Target of a seek still in progress, else -1; repeated skips add up from it. */
    private static int seekTarget = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private float playbackSpeed = 1f;
    /**
     * Bookmark in seconds that onPrepared seeks to.
     */
    private int startSeconds;
    private boolean startPaused;
    /**
     * Load generation: each load and each stop bump it, and server answers carrying an older value
     * are ignored.
     */
    private int loadId;
    /**
     * Counts ticks while playing, across loads; every PLAY_SESSION_UPDATES-th tick also goes to
     * the server.
     */
    private int updates;
    private int additionalInfo;

    /**
     * Reposts itself only while STARTED, so pausing, stopping or an error ends the loop at the
     * next tick.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            sendInformationUpdate();
            if (state == MediaPlayerState.STARTED) {
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    // region Static facade
    public static MediaPlayerService getInstance() {
        return currentInstance;
    }

    public static MediaPlayerState getMediaPlayerState() {
        return state;
    }

    public static boolean isInPlayableState() {
        // state alone can be stale after the service is destroyed, hence the instance check.
        return currentInstance != null && state.isPlayable();
    }

    public static boolean isPlaying() {
        return currentInstance != null && state == MediaPlayerState.STARTED;
    }

    public static PauseReason getPauseReason() {
        return pauseReason;
    }

    public static int getBufferingPercent() {
        return bufferingPercent;
    }

    public static boolean isSample() {
        return sample;
    }

    public static Book getBook() {
        return book;
    }

    public static Book getPreviouslyPlayedBook() {
        return previouslyPlayedBook;
    }

    public static int getCurrentPosition() {
        if (isInPlayableState()) {
            // While a seek runs the player may still report the old spot, so the target is
            // returned: after seekTo(90000) from 60000 this reads 90000 until onSeekComplete.
            lastPosition = seekTarget >= 0 ? seekTarget : currentInstance.mediaPlayer.getCurrentPosition();
        }
        return lastPosition;
    }

    public static int getDuration() {
        return lastDuration;
    }

    public static void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        listeners.remove(listener);
    }

    public static void startMediaPlayerService(Book book) {
        loadBook(book, false);
    }

    /** Loads the book in the running service, or starts the service with it. */
    public static void loadBook(Book book, boolean startPaused) {
        if (book == null) {
            return;
        }
        if (currentInstance != null) {
            currentInstance.load(book, startPaused);
            return;
        }
        // If loadBook is called again before the service starts, the later book and flag replace
        // these.
        pendingBook = book;
        pendingStartPaused = startPaused;
        Context context = ContextHolder.getApplication();
        context.startService(new Intent(context, MediaPlayerService.class));
    }

    public static void togglePlay() {
        if (currentInstance == null) {
            // No service: load the current or the previous book; with neither, loadBook ignores
            // the null.
            loadBook(book != null ? book : previouslyPlayedBook, false);
        } else if (state == MediaPlayerState.STARTED) {
            pausePlayer(PauseReason.USER);
        } else if (state.isPlayable()) {
            // Any other playable state resumes the existing player without reloading.
            currentInstance.play();
        } else if (state != MediaPlayerState.PREPARING) {
            currentInstance.load(book != null ? book : previouslyPlayedBook, false);
        }
    }

    public static void pausePlayer(PauseReason reason) {
        if (currentInstance == null || state != MediaPlayerState.STARTED) {
            return;
        }
        pauseReason = reason;
        // The bookmark is saved and sent while state is still STARTED, before listeners hear of
        // the pause.
        currentInstance.mediaPlayer.pause();
        currentInstance.saveBookmark(true);
        currentInstance.setState(MediaPlayerState.PAUSED);
    }

    /** additionalInfo is passed on with the next position update (1 forward skip, 2 back skip). */
    public static void seekTo(int milliseconds, int additionalInfo) {
        if (!isInPlayableState()) {
            return;
        }
        // Clamped to the known duration: -5000 becomes 0, and 3700000 on a 3600000 ms book becomes
        // 3600000.
        int position = Math.max(0, Math.min(milliseconds, lastDuration));
        // Set before seeking so position reads return the target until onSeekComplete clears it.
        seekTarget = position;
        currentInstance.mediaPlayer.seekTo(position);
        lastPosition = position;
        currentInstance.additionalInfo = additionalInfo;
        // Seeks store the bookmark locally only; the server hears of it on the next pause, stop or
        // session tick.
        currentInstance.saveBookmark(false);
        // Sent at once so the new position and additionalInfo reach listeners without waiting for
        // a tick.
        currentInstance.sendInformationUpdate();
    }

    public static void stopPlayer() {
        if (currentInstance != null) {
            currentInstance.stop();
        }
    }

    /** Stops the player if it holds a book, and forgets its book: another member's book is not this one's. */
    public static void forgetBook() {
        if (currentInstance != null && currentInstance.book != null) {
            // stop() moves the book into previouslyPlayedBook, so clearing it must come after.
            currentInstance.stop();
        }
        previouslyPlayedBook = null;
    }
    // endregion

    /** Applies a narration speed; persist keeps it for the rest of the session. */
    public void changePlaybackSpeed(float speed, boolean persist) {
        // A non-persisted speed lasts only until the next play(), which applies playbackSpeed
        // again, and load replaces playbackSpeed from the book's preference; when not playing, the
        // speed only takes effect on the next play().
        if (persist) {
            playbackSpeed = speed;
        }
        if (state == MediaPlayerState.STARTED) {
            applySpeed(speed);
        }
    }

    // region Service
    @Override
    public void onCreate() {
        super.onCreate();
        currentInstance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as no action and falls through to the pending-book check.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            togglePlay();
        } else if (ACTION_SKIP_FORWARD.equals(action)) {
            MediaPlayerController.skipForward();
        } else if (ACTION_SKIP_BACK.equals(action)) {
            MediaPlayerController.skipBackward();
        } else if (pendingBook != null) {
            Book toLoad = pendingBook;
            // Cleared before loading so a later start command does not load the same book again.
            pendingBook = null;
            load(toLoad, pendingStartPaused);
        }
        // The system does not recreate the service after killing it; only a new start command
        // does.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Saved before release, since the bookmark is read from the live player.
        saveBookmark(true);
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        currentInstance = null;
        super.onDestroy();
    }
    // endregion

    // region Loading
    private void load(Book newBook, boolean paused) {
        if (newBook == null) {
            return;
        }
        // Switching books stops the old one first, saving and sending its bookmark; reloading an
        // equal book skips that.
        if (book != null && !book.equals(newBook)) {
            stop();
        }
        releasePlayer();
        // id is captured for the server callbacks below; a newer load or a stop changes loadId and
        // those callbacks return early.
        final int id = ++loadId;
        book = newBook;
        startPaused = paused;
        sample = false;
        bufferingPercent = 0;
        lastPosition = 0;
        // Estimate from the book's metadata until onPrepared reads the real duration: 5400 s gives
        // 5400000 ms.
        lastDuration = newBook.getDurationInSeconds() * 1000;
        // The book's speed preference, 1.0 when none is stored.
        playbackSpeed = PreferencesManager.getInstance().getFloatPreference("PLAYBACKSPEED" + newBook, 1f);
        setState(MediaPlayerState.PREPARING);
        MediaPlayerReceiver.callOnLoadingBook();
        loadTrackList(newBook);

        // A local file is used only when its download is complete.
        final File file = AudiobookDownloader.isDownloadCompleteForBook(newBook) ? AudiobookDownloader.getAudioFile(newBook) : null;
        APIRequest.connect(APIRequests.V2_GET_MEDIAURLS_BOOKMARK)
                .addToUri("/" + newBook.getId())
                .setIsSecure(true)
                .setDisableMessages(true)
                .fire(new APIWaiter() {
                    @Override
                    public void executionCompleted(String requestType, JSONObject result, boolean isCached, String tag) {
                        JSONObject data = result.optJSONObject("data");
                        if (id != loadId) {
                            return;
                        }
                        // Fails when the answer has no data, or when there is neither a local file
                        // nor a url to stream.
                        if (data == null || (file == null && data.optString("url").isEmpty())) {
                            onLoadFailed();
                            return;
                        }
                        sample = data.optBoolean("isSample");
                        // Samples start from the server's bookmark; full books read the bookmark
                        // saved on this device with the server's as the default: local 1200 and
                        // server 900 give 1200.
                        int bookmark = sample ? data.optInt("bookmarkSeconds") : PreferencesManager.getInstance()
                                .getIntPreference(BOOKMARK_PREFIX + book.getId(), data.optInt("bookmarkSeconds"));
                        // A sample streams from the url even when a downloaded file exists.
                        prepare(file != null && !sample ? file.getAbsolutePath() : data.optString("url"), bookmark);
                    }

                    @Override
                    public void executionError(String requestType, int errorCode) {
                        if (id != loadId) {
                            return;
                        }
                        // A downloaded file still plays when the request fails, from the local
                        // bookmark or 0, and sample stays false as load set it.
                        if (file != null) {
                            prepare(file.getAbsolutePath(), PreferencesManager.getInstance().getIntPreference(BOOKMARK_PREFIX + book.getId(), 0));
                        } else {
                            onLoadFailed();
                        }
                    }
                });
    }

    /** Tracks come from the "tracklist_<id>" preference, refreshed from the server. */
    private void loadTrackList(Book forBook) {
        final int bookId = forBook.getId();
        setTracks(PreferencesManager.getInstance().getStringPreference("tracklist_" + bookId));
        APIRequest.connect(APIRequests.V2_TRACKLIST)
                .addToUri("/" + bookId)
                .setDisableMessages(true)
                .fire(new APIWaiter() {
                    @Override
                    public void executionCompleted(String requestType, JSONObject result, boolean isCached, String tag) {
                        JSONArray tracks = result.optJSONArray("data");
                        if (tracks == null || tracks.length() == 0) {
                            return;
                        }
                        PreferencesManager.getInstance().setStringPreference("tracklist_" + bookId, tracks.toString());
                        // The cache is always refreshed, but the controller's list changes only if
                        // this book is still loaded.
                        if (book != null && book.getId() == bookId) {
                            setTracks(tracks.toString());
                        }
                        MediaPlayerReceiver.callTrackListDownloaded(bookId);
                    }

                    @Override
                    public void executionError(String requestType, int errorCode) {
                    }
                });
    }

    private void setTracks(String json) {
        ArrayList<Track> tracks = null;
        try {
            if (json != null && !json.isEmpty()) {
                tracks = new Gson().fromJson(json, new TypeToken<ArrayList<Track>>() {}.getType());
            }
        } catch (RuntimeException e) {
            // Unparsable JSON is logged and the controller receives a null list.
            Logger.e(e);
        }
        MediaPlayerController.getInstance().setTrackList(tracks);
    }

    private void prepare(String source, int bookmarkSeconds) {
        startSeconds = bookmarkSeconds;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        try {
            mediaPlayer.setDataSource(source);
            // A path starting with / is a local file, counted as fully buffered; a stream starts
            // at 0.
            bufferingPercent = source.startsWith("/") ? 100 : 0;
            setState(MediaPlayerState.INITIALIZED);
            // Preparation ends in onPrepared or onError on the listeners set above.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(e);
            // Also catches a source the player rejects, ending in the ERROR state.
            onLoadFailed();
        }
    }

    private void onLoadFailed() {
        releasePlayer();
        setState(MediaPlayerState.ERROR);
        MediaPlayerReceiver.callOnLoadingBookFail();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        lastDuration = player.getDuration();
        int start = startSeconds * 1000;
        // Seeks only to a bookmark inside the file: 7200 s on a 3600000 ms file gives 7200000, not
        // below the duration, so playback starts at 0; a zero bookmark needs no seek.
        if (start > 0 && start < lastDuration) {
            player.seekTo(start);
            lastPosition = start;
        }
        setState(MediaPlayerState.PREPARED);
        // Listeners get the bookmark in seconds even when it was not applied.
        MediaPlayerReceiver.callOnStartingBook(startSeconds);
        if (startPaused) {
            setState(MediaPlayerState.PAUSED);
            // One update shows the paused position; the tick loop does not start.
            sendInformationUpdate();
        } else {
            play();
        }
    }
    // endregion

    // region Playback
    private void play() {
        mediaPlayer.start();
        // Applied after start; an exception from a rejected speed is only logged, so playback goes
        // on.
        applySpeed(playbackSpeed);
        setState(MediaPlayerState.STARTED);
        // Removing first keeps a single tick loop when play() runs while one is queued.
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    private void applySpeed(float speed) {
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            Logger.e(e);
        }
    }

    private void stop() {
        saveBookmark(true);
        handler.removeCallbacks(updateRunnable);
        releasePlayer();
        if (book != null) {
            previouslyPlayedBook = book;
        }
        // STOPPED is announced while book is still set, so listeners receive the stopped book;
        // setState's notification update removes the notification for STOPPED.
        setState(MediaPlayerState.STOPPED);
        book = null;
        // A load still waiting for its media URL is dropped when it answers.
        loadId++;
    }

    private void releasePlayer() {
        seekTarget = -1;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        handler.removeCallbacks(updateRunnable);
        lastPosition = lastDuration;
        if (!sample) {
            // A finished book's bookmark resets to 0, so the next load starts from the beginning;
            // the server gets the full length in seconds.
            PreferencesManager.getInstance().setIntPreference(BOOKMARK_PREFIX + book.getId(), 0);
            sendPlaySession(book, lastDuration / 1000);
        }
        setState(MediaPlayerState.PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Logger.log("MediaPlayer error " + what + "/" + extra);
        onLoadFailed();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        seekTarget = -1;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        bufferingPercent = percent;
    }

    /** Stores the resume point; toServer also sends it as a play session. */
    private void saveBookmark(boolean toServer) {
        // Nothing is stored for samples, with no book, or outside a playable state.
        if (book == null || sample || !isInPlayableState()) {
            return;
        }
        int seconds = getCurrentPosition() / 1000;
        PreferencesManager.getInstance().setIntPreference(BOOKMARK_PREFIX + book.getId(), seconds);
        if (toServer) {
            sendPlaySession(book, seconds);
        }
    }

    private static void sendPlaySession(Book forBook, int seconds) {
        ArrayList<org.apache.http.NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("bookId", String.valueOf(forBook.getId())));
        params.add(new BasicNameValuePair("bookmarkSeconds", String.valueOf(seconds)));
        // The waiter overrides nothing, so the answer is not handled.
        APIRequest.connect(APIRequests.V2_MANAGE_PLAY_SESSION)
                .withPostParameters(params)
                .setIsSecure(true)
                .setDisableMessages(true)
                .fire(new APIWaiter() {
                });
    }
    // endregion

    // region Updates
    private void setState(MediaPlayerState newState) {
        // The static state is written first, so listeners and broadcast receivers that call
        // getMediaPlayerState see the new value.
        state = newState;
        for (OnPlayerStateChangeListener listener : listeners) {
            listener.playerStateChanged(newState, book);
        }
        if (newState == MediaPlayerState.STARTED || newState == MediaPlayerState.PAUSED) {
            MediaPlayerController.getInstance().onPlayingChanged(newState == MediaPlayerState.STARTED);
        }
        sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()).putExtra(EXTRA_STATE, newState));
        updateNotification();
    }

    private void sendInformationUpdate() {
        if (book == null) {
            return;
        }
        int position = getCurrentPosition();
        // additionalInfo is sent once and reset: a skip forward makes the next update carry 1 and
        // the one after carry 0.
        int info = additionalInfo;
        additionalInfo = 0;
        for (OnPlayerStateChangeListener listener : listeners) {
            listener.onPlayInformationUpdate(state, book.getId(), position, lastDuration, info, false);
        }
        // Checked again because a listener may stop playback during the loop above, and stop()
        // clears book.
        if (book == null) {
            return;
        }
        if (state == MediaPlayerState.STARTED) {
            MediaPlayerController.getInstance().onPositionUpdate(position);
            // Every tick saves locally; when updates reaches 60, 120 and so on, about once a
            // minute at one tick per second, the bookmark also goes to the server.
            saveBookmark(++updates % PLAY_SESSION_UPDATES == 0);
        }
        sendBroadcast(new Intent(ACTION_INFORMATION).setPackage(getPackageName()));
    }

    /** Foreground with a notification while playing; the notification stays while paused. */
    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // No book, no manager, stopped or error: leave the foreground state and remove the
        // notification.
        if (book == null || manager == null || state == MediaPlayerState.STOPPED || state == MediaPlayerState.ERROR) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel does not duplicate it, so this runs on every update.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.player_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        boolean playing = state == MediaPlayerState.STARTED;
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.player_play)
                .setContentTitle(book.getTitle())
                .setContentText(book.getAuthor())
                .setOngoing(playing)
                .setContentIntent(launch == null ? null : PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                .addAction(CustomSeekUtil.getSkipBackwardIconForNotification(), getString(R.string.player_skip_back), serviceIntent(ACTION_SKIP_BACK))
                .addAction(playing ? R.drawable.player_pause : R.drawable.player_play, getString(playing ? R.string.player_pause : R.string.player_play), serviceIntent(ACTION_PLAY))
                .addAction(CustomSeekUtil.getSkipForwardIconForNotification(), getString(R.string.player_skip_forward), serviceIntent(ACTION_SKIP_FORWARD))
                .build();
        if (!playing) {
            // Not playing: DETACH keeps the notification shown but ends foreground status, so the
            // user can dismiss it; notify then updates its buttons.
            stopForeground(STOP_FOREGROUND_DETACH);
            manager.notify(NOTIFICATION_ID, notification);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q the media-playback foreground type is passed along.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private PendingIntent serviceIntent(String action) {
        return PendingIntent.getService(this, action.hashCode(), new Intent(this, MediaPlayerService.class).setAction(action), PendingIntent.FLAG_IMMUTABLE);
    }
    // endregion
}
