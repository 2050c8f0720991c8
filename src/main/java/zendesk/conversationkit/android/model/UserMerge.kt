/*
 * Carries a kotlinx-serializable record of a user merge as three strings.
 */
package zendesk.conversationkit.android.model

import kotlinx.serialization.Serializable

@Serializable
data class UserMerge(
    val survivingAppUserId: String,
    val userId: String,
    val reason: String,
)
