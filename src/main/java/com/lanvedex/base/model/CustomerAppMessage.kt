package com.lanvedex.base.model

/** A message the server sends with an answer, shown to the member (Gson). */
data class CustomerAppMessage(
    val messageId: Int? = null,
    val message: Message? = null,
) {
    /** [viewType] tells how the message shows, e.g. "achievement". */
    data class Message(val viewType: String? = null, val title: String? = null, val text: String? = null)
}
