/*
 * Serializable postback carrying only a required actionId string.
 */
package zendesk.conversationkit.android.internal.rest.model

import kotlinx.serialization.Serializable

@Serializable
internal data class PostbackDto(
        val actionId: String
)
