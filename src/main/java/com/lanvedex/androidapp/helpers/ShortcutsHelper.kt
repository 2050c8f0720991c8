/*
 * Replaces the launcher's dynamic shortcuts with a search shortcut, plus a current-listens one for
 * a logged-in member, each opening MainActivity with a deep link.
 */
package com.lanvedex.androidapp.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.MainActivity

/** The launcher icon's shortcuts: search for everyone, current listens for members. */
object ShortcutsHelper {
    fun setupIconShortcuts(context: Context, isLoggedIn: Boolean) {
        // Each pair is the deep-link path, also used as the shortcut id, and its label; calling
        // again with isLoggedIn false drops current listens, because setDynamicShortcuts replaces
        // the whole set.
        val paths = if (isLoggedIn) listOf("search" to R.string.tab_search, "currentlistens" to R.string.tab_my_library) else listOf("search" to R.string.tab_search)
        ShortcutManagerCompat.setDynamicShortcuts(context, paths.map { (path, label) ->
            ShortcutInfoCompat.Builder(context, path)
                .setShortLabel(context.getString(label))
                .setIcon(IconCompat.createWithResource(context, com.lanvedex.androidapp.R.drawable.notification_icon))
                .setIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app:///$path"), context, MainActivity::class.java))
                .build()
        })
    }
}
