/*
 * Serializable conversation data; JSON key `_id` maps to id, and missing fields decode as null.
 */
package zendesk.conversationkit.android.internal.faye

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class WsConversationDto internal constructor(
    @SerialName("_id")
    val id: String? = null,
    val appMakerLastRead: Double? = null
)
