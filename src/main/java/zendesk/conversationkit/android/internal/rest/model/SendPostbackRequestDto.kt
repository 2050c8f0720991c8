/*
 * Serializable request body pairing the sending author with the postback payload.
 */
package zendesk.conversationkit.android.internal.rest.model

import kotlinx.serialization.Serializable

@Serializable
internal data class SendPostbackRequestDto(
    val author: AuthorDto,
    val postback: PostbackDto,
)
