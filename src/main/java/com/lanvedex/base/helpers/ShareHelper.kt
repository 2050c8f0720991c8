package com.lanvedex.base.helpers

import android.app.Activity
import android.content.Intent

/** Offers a text (a link) to the apps that can share it. Build it with [Builder]. */
class ShareHelper private constructor(private val activity: Activity?, private val payload: String?) {

    fun show() {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, payload)
        activity?.startActivity(Intent.createChooser(send, null))
    }

    class Builder {
        private var activity: Activity? = null
        private var payload: String? = null

        fun withActivity(activity: Activity?) = apply { this.activity = activity }

        fun withPayload(payload: String?) = apply { this.payload = payload }

        fun build() = ShareHelper(activity, payload)
    }
}
