/*
 * Creating a downloader makes the audiobooks folder, installs it as the static active downloader,
 * clears the book's pause and error settings and asks the server for the media URL. A usable URL
 * starts a background thread. That thread streams into a .part file, updates a shared percent map,
 * renames the file into place and posts completion to the main thread. Failures are stored as a
 * per-book error string. The static queries combine file existence, the active downloader and
 * per-book preference keys into a status for any book.
 */
package com.lanvedex.androidapp.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.log.Logger;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads one book's full audio into app storage, one book at a time. The file is
 * files/audiobooks/<id>.mp3 and is written under a temporary name until complete; the server is then
 * told (book/downloaded). Status, progress and errors are polled by the library views.
 */
public class AudiobookDownloader {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_QUEUED = 7;
    /** Automatic downloads wait for at least this battery level unless charging. */
    private static final int MIN_BATTERY_PERCENT = 30;

    /**
     * The one downloader that the status queries treat as running. Each constructor call replaces
     * it, and stopCurrentDownload clears it.
     */
    private static AudiobookDownloader activeDownloader;
    /**
     * The last percent written per book id, shared by all downloaders. Entries are only
     * overwritten, so a stopped book keeps reporting its last value.
     */
    private static final Map<Integer, Integer> percentages = new ConcurrentHashMap<>();

    private final Book book;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read by the download thread between chunks; volatile makes a stop set on another thread
     * visible there.
     */
    private volatile boolean stopped;

    public AudiobookDownloader(Book book, boolean userRequested) throws IOException {
        this.book = book;
        // The folder is made before any state changes, so a failure here throws and leaves the
        // previous active downloader and the book's settings untouched.
        File dir = getAudioFile(book).getParentFile();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            throw new IOException("Cannot create " + dir);
        }
        activeDownloader = this;
        // Starting clears the pause and any earlier error, so getBookStatus stops reporting
        // PAUSED.
        PreferencesManager.getInstance().setBooleanPreference("pause_" + book.getId(), false);
        PreferencesManager.getInstance().setStringPreference("book_download_error_" + book.getId(), null);
        APIRequest.connect(APIRequests.V2_GET_MEDIAURLS_BOOKMARK)
                .addToUri("/" + book.getId())
                .setIsSecure(true)
                .setDisableMessages(true)
                .fire(new APIWaiter() {
                    @Override
                    public void executionCompleted(String requestType, JSONObject result, boolean isCached, String tag) {
                        JSONObject data = result.optJSONObject("data");
                        // A missing data object, a sample or an empty url all end as an error
                        // string, and no thread starts. A stop that arrives while the request is
                        // pending also keeps the thread from starting.
                        if (data == null || data.optBoolean("isSample") || data.optString("url").isEmpty()) {
                            finishWithError("This book can't be downloaded");
                        } else if (!stopped) {
                            String url = data.optString("url");
                            new Thread(() -> download(url), "AudiobookDownloader").start();
                        }
                    }

                    @Override
                    public void executionError(String requestType, int errorCode) {
                        finishWithError("Error " + errorCode);
                    }
                });
    }

    public Book getBook() {
        return book;
    }

    public void stopCurrentDownload() {
        stopped = true;
        if (activeDownloader == this) {
            activeDownloader = null;
        }
    }

    private void download(String url) {
        File target = getAudioFile(book);
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The value is -1 when the server gives no length. In that case no percent is recorded
            // until the 100 at the end.
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read and before writing, so a stop costs at most one more
                    // chunk. Returning here still runs the finally, which deletes the partial
                    // file.
                    if (stopped) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Long arithmetic keeps done * 100 from overflowing. For example,
                        // 24,000,000 of 48,000,000 bytes gives 50, and the first 16,384 bytes give
                        // 0.
                        percentages.put(book.getId(), (int) (done * 100 / total));
                    }
                }
            }
            // The audio appears under its final name only when complete, so
            // isDownloadCompleteForBook never sees a half-written file.
            if (!part.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
            percentages.put(book.getId(), 100);
            mainHandler.post(this::onComplete);
        } catch (IOException e) {
            Logger.e(e);
            // The error is recorded on the main thread. The finally then removes the partial file,
            // because the target does not exist.
            mainHandler.post(() -> finishWithError(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (stopped || !target.exists()) {
                part.delete();
            }
        }
    }

    private void onComplete() {
        // Clearing the active slot makes getBookStatus report DONE from the file instead of
        // DOWNLOADING.
        stopCurrentDownload();
        // After this, getBookStatusCurrentListens no longer reports QUEUED for the book.
        PreferencesManager.getInstance().setBooleanPreference("startDownload_" + book.getId(), false);
        APIRequest.connect(APIRequests.V2_DOWNLOADCOMPLETE)
                .addToUri("/" + book.getId())
                .setIsSecure(true)
                .setDisableMessages(true)
                .fire(new APIWaiter() {
                });
    }

    private void finishWithError(String error) {
        // The error is stored before stopping, so it outlives the downloader and getErrorStatus
        // can still return it.
        PreferencesManager.getInstance().setStringPreference("book_download_error_" + book.getId(), error);
        stopCurrentDownload();
    }

    // region Static queries
    public static File getAudioFile(Book book) {
        return new File(new File(ContextHolder.getApplication().getFilesDir(), "audiobooks"), book.getId() + ".mp3");
    }

    /** Clears a finished or failed downloader so the next check can start another. */
    public static void startDownload() {
        // A downloader that is still running is left in place, so this never displaces an active
        // download.
        if (activeDownloader != null && activeDownloader.stopped) {
            activeDownloader = null;
        }
    }

    public static AudiobookDownloader getActiveDownloader() {
        return activeDownloader;
    }

    public static AudiobookDownloader getAudiobookDownloader(Book book) {
        return activeDownloader != null && activeDownloader.book.equals(book) ? activeDownloader : null;
    }

    public static boolean isDownloadCompleteForBook(Book book) {
        return book != null && getAudioFile(book).isFile();
    }

    public static boolean isDownloadingPaused(Book book) {
        return PreferencesManager.getInstance().getBooleanPreference("pause_" + book.getId());
    }

    public static void pauseDownloading(Book book) {
        PreferencesManager.getInstance().setBooleanPreference("pause_" + book.getId(), true);
        AudiobookDownloader downloader = getAudiobookDownloader(book);
        if (downloader != null) {
            downloader.stopCurrentDownload();
        }
    }

    /**
     * Checks run in priority order: a finished file beats a running download, which beats a stored
     * pause. A null book, or one with none of these, is NONE.
     */
    public static int getBookStatus(Book book) {
        if (book == null) {
            return STATUS_NONE;
        }
        if (isDownloadCompleteForBook(book)) {
            return STATUS_DONE;
        }
        if (getAudiobookDownloader(book) != null) {
            return STATUS_DOWNLOADING;
        }
        return isDownloadingPaused(book) ? STATUS_PAUSED : STATUS_NONE;
    }

    public static int getBookStatusCurrentListens(Book book) {
        int status = getBookStatus(book);
        // QUEUED is reported only when nothing else applies and the book's startDownload_ key is
        // set.
        if (status == STATUS_NONE && PreferencesManager.getInstance().getBooleanPreference("startDownload_" + book.getId())) {
            return STATUS_QUEUED;
        }
        return status;
    }

    public static int getBookDownloadedPercentage(Book book) {
        if (isDownloadCompleteForBook(book)) {
            return 100;
        }
        Integer percent = percentages.get(book.getId());
        return percent == null ? 0 : percent;
    }

    public static String getErrorStatus(Book book) {
        return PreferencesManager.getInstance().getStringPreference("book_download_error_" + book.getId());
    }

    public static boolean didUserRequestedBook(Book book) {
        return PreferencesManager.getInstance().getBooleanPreference("user_requested_" + book.getId());
    }

    /**
     * A download the user asked for needs a connection. An automatic one also needs an unmetered
     * network and a charging or sufficiently charged battery.
     */
    public static boolean isPermittedToDownload(boolean userRequested) {
        Context context = ContextHolder.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        if (userRequested) {
            return true;
        }
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing to later ones.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null || manager.isActiveNetworkMetered()) {
            return false;
        }
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // The level is scaled to a percent; for example, level 90 on scale 200 gives 45, which
        // passes. A scale of 0 is raised to 1, which avoids dividing by zero.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / Math.max(battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100), 1);
        // Any non-zero plug type counts as charging. Otherwise 29 percent is refused and 30 is
        // allowed.
        return plugged != 0 || level >= MIN_BATTERY_PERCENT;
    }
    // endregion
}
