package com.lanvedex.mediaplayer.cast

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.mediarouter.media.MediaRouter
import com.lanvedex.mediaplayer.R

/**
 * Icon for a route that has none of its own: Bluetooth, this device or a cast device.
 */
object RouteDrawableUtil {
    fun getDefaultDrawableForRoute(context: Context, routeInfo: MediaRouter.RouteInfo): Drawable {
        val id = when {
            routeInfo.isBluetooth -> R.drawable.ic_bluetooth_outline_black_stroke_16
            routeInfo.isDeviceSpeaker -> R.drawable.player_play
            else -> R.drawable.ic_cast_outline_black_stroke_16
        }
        return ResourcesCompat.getDrawable(context.resources, id, context.theme)!!
    }
}
