/*
 * Exposes audiobook playback to media browser clients: it publishes metadata and playback state
 * through the shared MediaSessionManager session and serves a browse tree built by
 * AutoMenuProvider. onCreate sets up the session and its token, reads the user's books and
 * registers broadcast receivers; player broadcasts and the player listener then feed
 * updateMetaData and updatePlaybackState. onGetRoot records the connecting client package and
 * picks an ExternalDevice mode, which onLoadChildren, makeStartUpCall_And_GetRootItems and the
 * books receiver consult to choose provider calls. A static instance lets other code reach the
 * running service between onCreate and onDestroy.
 */
package com.lanvedex.androidapp.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.lanvedex.androidapp.AudiobooksApp;
import com.lanvedex.androidapp.R;
import com.lanvedex.androidapp.callbacks.MediaSessionCallback;
import com.lanvedex.androidapp.core.MainActivity;
import com.lanvedex.androidapp.model.AutoMenuProvider;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.base.ui.Alerts;
import com.lanvedex.base.utils.BookHelper;
import com.lanvedex.base.utils.CoilHelper;
import com.lanvedex.mediaplayer.utils.CustomSeekUtil;
import com.lanvedex.base.utils.FilesManager;
import com.lanvedex.mediaplayer.model.MediaPlayerState;
import com.lanvedex.mediaplayer.services.MediaPlayerService;
import com.lanvedex.mediaplayer.utils.MediaPlayerController;
import com.lanvedex.mediaplayer.utils.MediaSessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudiobooksBrowserService extends MediaBrowserServiceCompat {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no service is
     * running.
     */
    private static AudiobooksBrowserService instance;
    /**
     * Identifiers of the two custom actions that setCustomActions attaches to every playback
     * state.
     */
    final String CUSTOM_ACTION_REWIND = "CUSTOM_ACTION_REWIND";
    final String CUSTOM_ACTION_FORWARD = "CUSTOM_ACTION_FORWARD";

    /**
     * Handles the general player broadcast by refreshing both metadata and playback state; the
     * null argument makes updateMetaData fall back to the most recent book outside WAZE mode.
     */
    private final BroadcastReceiver mediaPlayerStateUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMetaData(null);
            updatePlaybackState(null);
        }
    };

    /**
     * Information broadcasts rebuild only the playback state, leaving the session metadata
     * unchanged.
     */
    private final BroadcastReceiver mediaPlayerInformationUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updatePlaybackState(null);
        }
    };

    AutoMenuProvider autoMenuProvider;
    /**
     * True once onGetRoot matches a known client; while false, the first root load goes through
     * detectTheMediaRequestingDevice_And_SendResult, which forces AUTO mode.
     */
    boolean isClientPackageProper = false;
    /**
     * Starts as the literal text "null", so the first onGetRoot with a real package name differs
     * from it and resets the provider's start-up flag.
     */
    String mClientPackageName = "null";
    public enum ExternalDevice {AUTO, NONE, WAZE}
    /**
     * Chosen in onGetRoot and kept until another matching client connects; an unmatched package
     * leaves the previous mode in place.
     */
    ExternalDevice externalDevice = ExternalDevice.NONE;
    /**
     * Last parent id passed to onLoadChildren.
     */
    String mostRecentParentId = "";
    /**
     * Last non-root child list the provider returned successfully; null until the first success,
     * and exposed through getMostRecentChildList.
     */
    ArrayList<MediaBrowserCompat.MediaItem> mostRecentChildList = null  ;

    public AudiobooksBrowserService() {
    }

    public void updateMetaData(Book book) {

        // In WAZE mode a null book is not replaced by the most recent one, so the session gets the
        // blank metadata below instead.
        if(externalDevice != ExternalDevice.WAZE && book == null)
            book = MediaPlayerController.getMostRecentBook();

        if(book == null)
        {
            if(externalDevice == ExternalDevice.WAZE)
            {
                // Blank metadata with zero duration and an empty art URI, so the client shows no
                // current book.
                MediaSessionManager.getInstance().getMediaSession().setMetadata(new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_ARTIST, null)
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, null)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, "")
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, null)
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, null)
                        .build());
            }
            return;
        }

        // Effectively final copy so the bitmap callback can use the book.
        final Book bookForArt = book;
        // Duration in milliseconds; the 1000L factor makes the product a long. A sample of 300
        // seconds gives 300000, otherwise the full book duration is used.
        final long duration = BookHelper.isSampleHack(book)
                ? book.getSampleDurationInSeconds() * 1000L
                : book.getDurationInSeconds() * 1000L;

        // Metadata is set only when the cover bitmap callback runs, with the notification icon
        // resource passed alongside the cover URL; the media id gets a BOOK_ prefix, so book 42
        // becomes "BOOK_42".
        CoilHelper.INSTANCE.loadBitmap(getApplicationContext(), book.getCoverUrl(), R.drawable.notification_icon, (Bitmap bitmap) -> {
            MediaSessionManager.getInstance().getMediaSession().setMetadata(new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_ARTIST, bookForArt.getAuthor())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "BOOK_" + bookForArt.getId())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, bookForArt.getCoverUrl())
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, bookForArt.getTitle())
                    .build());
            // The callback's functional type returns an object, so the Java lambda returns null.
            return null;
        });
    }

    /**
     * Adds rewind and forward buttons whose icons come from CustomSeekUtil, shown next to the
     * standard transport actions.
     */
    private void setCustomActions(PlaybackStateCompat.Builder stateBuilder) {
        stateBuilder.addCustomAction(new PlaybackStateCompat.CustomAction.Builder(CUSTOM_ACTION_REWIND,
                "rewind", CustomSeekUtil.skipBackwardIconForPlayer()).build());
        stateBuilder.addCustomAction(new PlaybackStateCompat.CustomAction.Builder(CUSTOM_ACTION_FORWARD,
                "forward", CustomSeekUtil.skipForwardIconForPlayer()).build());
    }

    /**
     * The argument is ignored; the state is always read from MediaPlayerService, so every caller
     * gets the same current view.
     */
    public void updatePlaybackState(MediaPlayerState mediaPlayerState) {

        MediaPlayerState state = MediaPlayerService.getMediaPlayerState();
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(getAvailableActions());
        setCustomActions(stateBuilder);

        // Each later check overrides the earlier result, and any state not matched stays
        // STATE_NONE; for example PLAYBACK_COMPLETED maps to STATE_STOPPED.
        int currentState = state.equals(MediaPlayerState.PREPARING) ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_NONE;
        currentState = state.equals(MediaPlayerState.STARTED) ? PlaybackStateCompat.STATE_PLAYING : currentState;
        currentState = state.equals(MediaPlayerState.PAUSED) ? PlaybackStateCompat.STATE_PAUSED : currentState;
        currentState = state.equals(MediaPlayerState.STOPPED) ? PlaybackStateCompat.STATE_STOPPED : currentState;
        currentState = state.equals(MediaPlayerState.PLAYBACK_COMPLETED) ? PlaybackStateCompat.STATE_STOPPED : currentState;

        // An error also attaches a localized retry message that clients can display.
        if (state.equals(MediaPlayerState.ERROR)) {
            stateBuilder.setErrorMessage(AudiobooksApp.getInstance().getResources().getString(com.lanvedex.androidapp.app.R.string.error_please_try_again));
            currentState = PlaybackStateCompat.STATE_ERROR;
        }

        // IDLE is checked last and always ends as STATE_NONE.
        currentState = state.equals(MediaPlayerState.IDLE) ? PlaybackStateCompat.STATE_NONE : currentState;

        // Position comes from the controller with speed 1 and the current elapsedRealtime, which
        // clients use to advance the position themselves while playing.
        stateBuilder.setState(currentState, MediaPlayerController.getCurrentPosition(), 1, SystemClock.elapsedRealtime());
        MediaSessionManager.getInstance().getMediaSession().setPlaybackState(stateBuilder.build());
    }

    /**
     * Always advertises play/pause, play from media id, play from search, skip, fast forward and
     * rewind, plus PAUSE while playing and PLAY otherwise.
     */
    @PlaybackStateCompat.Actions
    private long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT;

        actions |= PlaybackStateCompat.ACTION_FAST_FORWARD |
                PlaybackStateCompat.ACTION_REWIND;

        actions |= MediaPlayerService.isPlaying()
                ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY;
        return actions;
    }

    @Override
    public void onCreate() {
        // The session must exist before its token is handed to setSessionToken, which browser
        // clients use to connect.
        super.onCreate();
        instance = this;

        boolean initMediaSessionSucceeded = MediaSessionManager.getInstance().initMediaSession(new MediaSessionCallback());
        setSessionToken(MediaSessionManager.getInstance().getMediaSession().getSessionToken());

        autoMenuProvider = new com.lanvedex.androidapp.model.AutoMenuProvider();

        Bundle extras = new Bundle();
        // Asks car media interfaces to keep space reserved for the queue action.
        extras.putBoolean("com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_QUEUE", true);
        MediaSessionManager.getInstance().getMediaSession().setExtras(extras);

        Context context = getApplicationContext();
        Intent pendingIntent = new Intent(context, MainActivity.class);
        // Request code 99 identifies this session activity intent; FLAG_IMMUTABLE exists only from
        // API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        PendingIntent pi = PendingIntent.getActivity(context, 99 /*request code*/, pendingIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        MediaSessionManager.getInstance().getMediaSession().setSessionActivity(pi);

        // Books are read before the receivers are registered, so the first browse request already
        // has data.
        autoMenuProvider.readYourBooks();

        IntentFilter yourBooksIntentFilter = new IntentFilter();
        yourBooksIntentFilter.addAction("ADDED_BOOK");
        yourBooksIntentFilter.addAction("REMOVED_BOOK");
        yourBooksIntentFilter.addAction("REFRESHED_LIST");
        // All three receivers registered here are unregistered in onDestroy.
        ContextCompat.registerReceiver(this, yourBooksModifiedBroadcastReceiver, yourBooksIntentFilter, ContextCompat.RECEIVER_EXPORTED);

        ContextCompat.registerReceiver(this, mediaPlayerStateUpdateListener, new IntentFilter("com.lanvedex.androidapp.MediaPlayerService_ACTION"), ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(this, mediaPlayerInformationUpdateListener, new IntentFilter("com.lanvedex.androidapp.MediaPlayerService_ACTION_INFORMATION"), ContextCompat.RECEIVER_EXPORTED);

        // The session is activated and first state published only when initialisation reported
        // success.
        if (initMediaSessionSucceeded) {
            MediaSessionManager.getInstance().activateMediaSession();
            updateMetaData(null);
            updatePlaybackState(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start reactivates the session and registers the player listener; START_STICKY asks
        // the system to recreate the service if it is killed.
        MediaSessionManager.getInstance().activateMediaSession();
        MediaPlayerService.setOnPlayerStateChangeListener(mediaPlayerServiceStateListener);
        return START_STICKY;
    }

    /**
     * Both callbacks ignore their arguments and rebuild the playback state from the current player
     * state.
     */
    MediaPlayerController.OnPlayerStateChangeListener mediaPlayerServiceStateListener = new MediaPlayerController.OnPlayerStateChangeListener() {

        @Override
        public void playerStateChanged(MediaPlayerState mediaPlayerState, Book book) {
            updatePlaybackState(mediaPlayerState);
        }

        @Override
        public void onPlayInformationUpdate(MediaPlayerState mediaPlayerState, int bookId, int currentPosition, int totalDuration, int additionalInfo, boolean updatePosition) {
            updatePlaybackState(mediaPlayerState);
        }
    };

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate and onStartCommand, then clears the static
        // instance.
        MediaPlayerService.removeOnPlayerStateChangeListener(mediaPlayerServiceStateListener);
        unregisterReceiver(yourBooksModifiedBroadcastReceiver);
        unregisterReceiver(mediaPlayerInformationUpdateListener);
        unregisterReceiver(mediaPlayerStateUpdateListener);
        instance = null;
    }

    /**
     * Substring checks run in order: "bluetooth" clears the flag, "gearhead" selects AUTO,
     * "com.waze" selects WAZE. Every client receives the same root node.
     */
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {

        if(clientPackageName.contains("bluetooth"))
            isClientPackageProper = false;

        // A different client resets the provider's start-up flag so the next root load fetches
        // settings again; autoMenuProvider is null only before onCreate.
        if(!mClientPackageName.equals(clientPackageName))
            if(autoMenuProvider != null)
                autoMenuProvider.setStartUpCallMade(false);

        mClientPackageName = clientPackageName;

        if(clientPackageName.contains("gearhead")) {
            isClientPackageProper = true;
            externalDevice = ExternalDevice.AUTO;
        }

        if(clientPackageName.contains("com.waze")) {
            isClientPackageProper = true;
            externalDevice = ExternalDevice.WAZE;
        }

        return new BrowserRoot(AutoMenuProvider.ROOT_NODE, null);
    }

    /**
     * Clients not matched in onGetRoot are treated as AUTO before the start-up call.
     */
    private void detectTheMediaRequestingDevice_And_SendResult(Result<List<MediaBrowserCompat.MediaItem>> result) {
        externalDevice = ExternalDevice.AUTO;
        makeStartUpCall_And_GetRootItems(result);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentId, @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {

        // Detaching lets the provider callbacks send the result later instead of within this
        // method.
        mostRecentParentId = parentId;
        result.detach();

        // Every root branch ends in makeStartUpCall_And_GetRootItems; the only difference is that
        // a first load from an unmatched client is forced into AUTO mode.
        if(AutoMenuProvider.ROOT_NODE.equals(parentId)) {
            if(autoMenuProvider.getStartUpCallMade() == false) {
                if(!isClientPackageProper)
                    detectTheMediaRequestingDevice_And_SendResult(result);
                else
                    makeStartUpCall_And_GetRootItems(result);
            }
            else
                makeStartUpCall_And_GetRootItems(result);
        }
        else {
            // Non-root ids are resolved for the current device mode; successful lists are cached,
            // and on failure the provider's list is still sent as returned.
            autoMenuProvider.getChildItems(externalDevice, parentId, new Callback() {
                @Override
                public void onReturn(boolean success, ArrayList<MediaBrowserCompat.MediaItem> childList) {
                    if (success) {
                        mostRecentChildList = childList;
                        result.sendResult(mostRecentChildList);
                    }
                    else
                        result.sendResult(childList);
                }
            });
        }

    }

    public void makeStartUpCall_And_GetRootItems(Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Any mode other than AUTO, including NONE, takes the WAZE settings call; on failure an
        // empty list is sent so the client is not left waiting.
        if(externalDevice.equals(ExternalDevice.AUTO)) {
            autoMenuProvider.getSettingsFromServerAUTO(new Callback() {
                @Override
                public void onReturn(boolean success, ArrayList<MediaBrowserCompat.MediaItem> childList) {
                    if (success) {
                        result.sendResult(childList);
                    } else {
                        result.sendResult(Collections.emptyList());
                    }
                }
            });
        }
        else { //IS WAZE
            autoMenuProvider.getSettingsFromServerWAZE(new Callback() {
                @Override
                public void onReturn(boolean success, ArrayList<MediaBrowserCompat.MediaItem> childList) {
                    if (success) {
                        result.sendResult(childList);
                    } else {
                        result.sendResult(Collections.emptyList());
                    }
                }
            });
        }
    }

    /**
     * Reloads the user's books when they change and tells clients which nodes to reload.
     */
    private final BroadcastReceiver yourBooksModifiedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // In WAZE mode REFRESHED_LIST also resets the start-up flag so the next root load
            // repeats the settings call, and the root, my-books and library nodes are all
            // invalidated; other modes refresh only the my-books node.
            if(externalDevice == ExternalDevice.WAZE) {
                if (action.equals("REFRESHED_LIST")) {
                    autoMenuProvider.readYourBooks();
                    autoMenuProvider.setStartUpCallMade(false);
                }
                else {
                    autoMenuProvider.readYourBooks();
                }
                notifyChildrenChanged(AutoMenuProvider.MYBOOKS_NODE);
                notifyChildrenChanged(AutoMenuProvider.ROOT_NODE);
                notifyChildrenChanged(AutoMenuProvider.MYLIBRARY_NODE);
            }
            else {
                autoMenuProvider.readYourBooks();
                notifyChildrenChanged(AutoMenuProvider.MYBOOKS_NODE);
            }
        }
    };

    /**
     * Lets other code force clients to reload any node.
     */
    public void updateParent(String parentId) {
        notifyChildrenChanged(parentId);
    }

    /**
     * A null book is ignored.
     */
    public void playBook(Book book) {
        if(book != null) {
            // Playback is refused when the cellular streaming preference is off, the connection
            // type equals 2 and the book has no local file.
            if (!PreferencesManager.getInstance().getBooleanPreference("audiobooksStreamCellular") && AudiobooksApp.getInstance().getConnectionType() == 2
                    && !FilesManager.getLocalFileForBook(book).exists()) {
                Alerts.displayError(getString(com.lanvedex.androidapp.app.R.string.error_cannot_stream_disabled));
            }
            else {
                // The same book in a playable state only resumes if paused; any other book stops
                // current playback and starts the new one.
                if(MediaPlayerController.getMostRecentBook() != null && MediaPlayerController.getMostRecentBook().getId() == book.getId() && MediaPlayerController.isInPlayableState()) {
                    if (!MediaPlayerController.isPlaying())
                        MediaPlayerController.togglePlay(true);
                }
                else {
                    MediaPlayerController.stopIfPlaying(false);
                    MediaPlayerController.startMediaPlayer(book);
                }
            }
        }
    }

    public static AudiobooksBrowserService getInstance() {
        return instance;
    }

    /**
     * Provider callback reporting whether loading succeeded and the items to send to the waiting
     * Result.
     */
    public interface Callback {
        void onReturn(boolean didSucceed, ArrayList<MediaBrowserCompat.MediaItem> list);
    }

    public AutoMenuProvider getAutoMenuProvider() { return autoMenuProvider; }

    /**
     * Returns null until a non-root load has succeeded.
     */
    public ArrayList<MediaBrowserCompat.MediaItem> getMostRecentChildList() {
        return mostRecentChildList;
    }
}
