/*
 * Keeps the standard home-screen player widget in step with MediaPlayerService. The first
 * updateWidget call registers the provider on the application context for player-state,
 * book-removed and seek-interval broadcasts. Each redraw covers every placed widget of this class
 * and shows the current or last played book with its cover, title, author and play/pause icon.
 * Each redraw also wires the buttons to service actions and the body and title to MainActivity.
 * onReceive filters player broadcasts through the static widgetState and book so that repeated or
 * unchanged states do not redraw.
 */
package com.lanvedex.androidapp.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

import com.lanvedex.androidapp.AudiobooksApp;
import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.core.MainActivity;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.utils.CoilHelper;
import com.lanvedex.log.Logger;
import com.lanvedex.mediaplayer.model.MediaPlayerState;
import com.lanvedex.mediaplayer.services.MediaPlayerService;
import com.lanvedex.mediaplayer.utils.CustomSeekUtil;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Provider class used both to find placed widget ids and as the key for one-time receiver
     * registration.
     */
    Class widgetProvider = WidgetProvider.class;
    int layoutId = R.layout.widget_player;
    /**
     * Last book drawn by updateWidget, shared by all instances; onReceive compares its id with the
     * player's book.
     */
    static Book book;
    /**
     * String form of the last player state that triggered a redraw from a player broadcast; null
     * until the first one.
     */
    static String widgetState;
    /**
     * Provider classes whose runtime receiver is already registered on the application context.
     */
    private static final Set<Class<?>> registeredProviders = new HashSet<>();

    /**
     * Redraws every placed widget of this class from MediaPlayerService's current state; failures
     * are logged and abort the remaining widgets.
     */
    public void updateWidget(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Registered on the application context so the receiver outlives this call.
            // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out. Done once per provider class.
            if (registeredProviders.add(widgetProvider)) {
                // The instance passed here becomes the long-lived receiver, so later broadcasts
                // reach its onReceive rather than a fresh instance.
                ContextCompat.registerReceiver(context.getApplicationContext(), this, new IntentFilter("com.lanvedex.androidapp.MediaPlayerService_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
                ContextCompat.registerReceiver(context.getApplicationContext(), this, new IntentFilter("REMOVED_BOOK"), ContextCompat.RECEIVER_NOT_EXPORTED);
                ContextCompat.registerReceiver(context.getApplicationContext(), this, new IntentFilter("UPDATE_SEEK_INTERVAL"), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            ComponentName thisWidget = new ComponentName(AudiobooksApp.getInstance().getApplicationContext(), widgetProvider);
            // With no widget of this class placed, the array is empty and nothing is drawn, though
            // registration above has already happened.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            for (final int appWidgetId : appWidgetIds) {

                Intent intentMain = new Intent(AudiobooksApp.getInstance(), MainActivity.class);
                intentMain.setAction(Intent.ACTION_MAIN);
                intentMain.addCategory(Intent.CATEGORY_LAUNCHER);

                Intent intentBack = new Intent(context, MediaPlayerService.class);
                intentBack.setAction("com.lanvedex.androidapp.MediaPlayerService_SKIP_BACK");
                Intent intentSkip = new Intent(context, MediaPlayerService.class);
                intentSkip.setAction("com.lanvedex.androidapp.MediaPlayerService_SKIP_FORWARD");
                Intent intentPlay = new Intent(context, MediaPlayerService.class);
                intentPlay.setAction("com.lanvedex.androidapp.MediaPlayerService_PLAY");

                // FLAG_IMMUTABLE is only used on API >= 23
                PendingIntent pendingIntentBack = PendingIntent.getService(context, 0, intentBack, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                // Request code 0 is shared, but each intent has its own action, so the three
                // PendingIntents stay distinct.
                PendingIntent pendingIntentSkip = PendingIntent.getService(context, 0, intentSkip, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingIntentPlay = PendingIntent.getService(context, 0, intentPlay, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

                // FLAG_CANCEL_CURRENT makes a new launcher PendingIntent on every draw; the widget id as
                // request code keeps each widget's own.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intentMain, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);

                // A fresh RemoteViews per widget id; the cover callback below captures this same
                // object.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
                remoteViews.setOnClickPendingIntent(R.id.back_button, pendingIntentBack);
                remoteViews.setOnClickPendingIntent(R.id.skip_button, pendingIntentSkip);
                remoteViews.setOnClickPendingIntent(R.id.play_button, pendingIntentPlay);
                remoteViews.setOnClickPendingIntent(R.id.widgetContainer, pendingIntent);
                // Tapping the title uses this intent instead of the launcher one, bringing an
                // existing MainActivity to the front.
                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 0 with FLAG_UPDATE_CURRENT means all widgets share one
                // PendingIntent for the title.
                PendingIntent selectFeaturePendingIntent = PendingIntent
                        .getActivity(context, 0, notificationIntent,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.title, selectFeaturePendingIntent);

                // add icons on widget
                if (MediaPlayerService.isPlaying()) {
                    remoteViews.setImageViewResource(R.id.play_button, R.drawable.pause);
                } else {
                    remoteViews.setImageViewResource(R.id.play_button, R.drawable.button_play_widget_light_1);
                }

                // Skip icons are the same ones CustomSeekUtil supplies for the notification.
                remoteViews.setImageViewResource(R.id.skip_button, CustomSeekUtil.getSkipForwardIconForNotification());
                remoteViews.setImageViewResource(R.id.back_button, CustomSeekUtil.getSkipBackwardIconForNotification());

                remoteViews.setOnClickPendingIntent(R.id.no_books_layout, pendingIntent);

                // Falls back to the last played book when the service holds none, so a stopped
                // player still shows it.
                Book currentBook = MediaPlayerService.getBook();
                if (currentBook == null) {
                    currentBook = MediaPlayerService.getPreviouslyPlayedBook();
                }
                if (currentBook != null) {
                    // Recorded before drawing so onReceive can tell whether a later broadcast
                    // concerns a different book.
                    book = currentBook;
                    // The cover arrives asynchronously with a placeholder; the callback sets the
                    // bitmap and pushes the whole RemoteViews again, including title, author and
                    // visibility if they were set by then.
                    CoilHelper.INSTANCE.loadBitmap(context, currentBook.getCoverUrl(), R.drawable.placeholder, null, null, null,
                            bitmap -> {
                                remoteViews.setImageViewBitmap(R.id.img_cover, bitmap);
                                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                                return null;
                            });
                    remoteViews.setTextViewText(R.id.title, currentBook.getTitle());
                    remoteViews.setTextViewText(R.id.author, currentBook.getAuthor());

                    remoteViews.setViewVisibility(R.id.no_books_layout, View.GONE);
                    remoteViews.setViewVisibility(R.id.player, View.VISIBLE);
                } else {
                    // With no book at all only the no-books layout shows, and a tap on it opens
                    // the app.
                    remoteViews.setViewVisibility(R.id.no_books_layout, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.player, View.GONE);
                }

                // Pushes the widget immediately; the cover follows when the loader's callback
                // runs.
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }

        } catch (Exception e) {
            // The failure is logged; the widget keeps whatever was last pushed to it.
            Logger.e(e);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws all widgets of this class, not only the ids passed in.
        updateWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These actions always redraw; super then dispatches standard widget actions, so
        // ACTION_APPWIDGET_UPDATE with widget ids also reaches onUpdate and draws again.
        if (intent.getAction().equals("REMOVED_BOOK") || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            updateWidget(context);
            super.onReceive(context, intent);
        } else if (intent.getAction().equals("UPDATE_SEEK_INTERVAL")) {
            updateWidget(context);
            super.onReceive(context, intent);
        } else {
            // This local hides the static book, hence the qualified WidgetProvider.book below.
            Book book = MediaPlayerService.getBook();
            MediaPlayerState state = null;
            // A stopped player has already dropped its book; the widget goes on showing the last one.
            if (book == null) book = MediaPlayerService.getPreviouslyPlayedBook();
            if (book == null) {
                return;
            }
            if (intent.getExtras() != null) {
                // The player's state comes as a Serializable extra; without it the broadcast is
                // dropped.
                state = (MediaPlayerState) intent.getExtras().getSerializable("com.lanvedex.androidapp.extra_state");
            }

            if (state == null) {
                return;
            }

            // States are matched by string form, both against widgetState and against the PREPARED
            // and PREPARING literals.
            String currentState = state.toString();

            //do not update widget if it has a new state, but it is the same, to avoid re-drawing again
            if (currentState.equals(widgetState)) {
                // E.g. stored "PLAYING" and another "PLAYING" arrives: no redraw and no field
                // change.
                return;
            }

            // if the existing book is playing in widget is different then the one playing in the player player or is null, update the widgets
            // with the new book
            if (WidgetProvider.book == null) {
                // First player broadcast since no book was drawn: always redraws.
                widgetState = currentState;
                updateWidget(context);
                super.onReceive(context, intent);
            } else if (WidgetProvider.book.getId() != book.getId()) {
                // A different book id means new cover and text, whatever the state.
                widgetState = currentState;
                updateWidget(context);
                super.onReceive(context, intent);
            } else {
                // Same book: e.g. "PAUSED" after "PLAYING" sets widgetState to "PAUSED" and
                // redraws with the play icon.
                if (!currentState.equals("PREPARED") && !currentState.equals("PREPARING")) {
                    widgetState = currentState;
                    updateWidget(context);
                    super.onReceive(context, intent);
                } else if (currentState.equals("PREPARED") && !currentState.equals("PREPARING")) {
                    //if prepared and not preparing update the widget otherwise it won't re-draw itself, as service is in prepared state everytime the notification is called
                    widgetState = currentState;
                    // PREPARING for the same book matches neither branch, so it neither redraws
                    // nor replaces widgetState; the PREPARED that follows therefore still differs
                    // and draws.
                    updateWidget(context);
                    super.onReceive(context, intent);
                }
            }
        }
    }
}
