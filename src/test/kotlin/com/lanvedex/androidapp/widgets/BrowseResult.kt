/*
 * Subclasses the media browser's Result inside its own package so a test can construct one and
 * keep the list that onResultSent receives.
 */
package androidx.media

import android.support.v4.media.MediaBrowserCompat

/** Catches what AudiobooksBrowserService.onLoadChildren sends (Result's constructor is package-private). */
class BrowseResult : MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>("test") {
    var items: List<MediaBrowserCompat.MediaItem>? = null

    override fun onResultSent(result: List<MediaBrowserCompat.MediaItem>?) {
        items = result
    }
}
