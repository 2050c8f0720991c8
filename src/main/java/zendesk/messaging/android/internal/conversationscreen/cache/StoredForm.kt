package zendesk.messaging.android.internal.conversationscreen.cache

import kotlinx.serialization.Serializable

/**
 * Represents a form filling state (data cache)
 *
 * @param formId The unique identifier of the form
 * @param fields Map of field IDs to their values
 */
@Serializable
internal data class StoredForm(
    val formId: String,
    val fields: Map<Int, String?> = mutableMapOf(),
)
