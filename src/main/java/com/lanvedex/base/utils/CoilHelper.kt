package com.lanvedex.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.load
import coil.request.ImageRequest
import coil.transform.Transformation

object CoilHelper {
    fun load(imageView: ImageView, url: String?) {
        imageView.load(url)
    }

    /**
     * Loads an image as a Bitmap and hands it to [onLoaded] on the main thread (null when it
     * cannot be loaded), e.g. for notifications, widgets and the car's media browser.
     */
    @JvmOverloads
    fun loadBitmap(
        context: Context,
        url: String?,
        placeholder: Int? = null,
        size: Pair<Int, Int>? = null,
        tag: String? = null,
        transformation: Transformation? = null,
        onLoaded: (Bitmap?) -> Unit,
    ) {
        val request = ImageRequest.Builder(context)
            .data(url)
            .allowHardware(false)
            .tag(String::class.java, tag)
            .apply {
                placeholder?.let { placeholder(it) }
                size?.let { size(it.first, it.second) }
                transformation?.let { transformations(it) }
            }
            .target(
                onSuccess = { onLoaded((it as? BitmapDrawable)?.bitmap ?: it.toBitmap()) },
                onError = { onLoaded(null) },
            )
            .build()
        Coil.imageLoader(context).enqueue(request)
    }
}
