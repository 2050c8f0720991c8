package com.lanvedex.base.helpers

import android.text.Html

object StringHelper {
    /** Text from the server with its HTML entities and tags turned into plain characters. */
    @JvmStatic
    fun unescape(text: String): String = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString()
}
