/*
 * Serializable record holding a merge's surviving app user and its reason text.
 */
package zendesk.conversationkit.android.internal.rest.model

import kotlinx.serialization.Serializable

@Serializable
internal data class UserMergeDataDTO(
    val survivingAppUser: SurvivingAppUserDTO,
    val reason: String,
)
