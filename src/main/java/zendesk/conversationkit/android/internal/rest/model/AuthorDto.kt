/*
 * Serializable author: appUserId, role and client must be present; sessionId defaults to null.
 */
package zendesk.conversationkit.android.internal.rest.model

import kotlinx.serialization.Serializable

@Serializable
internal data class AuthorDto internal constructor(
    val appUserId: String,
    val role: String,
    val client: ClientDto,
    val sessionId: String? = null)
