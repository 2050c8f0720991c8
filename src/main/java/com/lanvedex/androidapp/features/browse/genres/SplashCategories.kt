/*
 * Turns the stored start-up categories JSON into Category objects, with keys sorted by JsonUtils.
 * It returns an empty list when nothing is stored or the JSON cannot be parsed.
 */
package com.lanvedex.androidapp.features.browse.genres

import com.lanvedex.base.model.Category
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.utils.JsonUtils
import com.lanvedex.log.Logger
import org.json.JSONException
import org.json.JSONObject

/** The categories the start-up call sent (kept as "STRING_splashCategories"), in the server's key order. */
internal fun splashCategories(): List<Category> {
    val json = PreferencesManager.getInstance().getStringPreference("STRING_splashCategories") ?: return emptyList()
    return try {
        val all = JSONObject(json)
        // Values that are not JSON objects are skipped; missing fields fall back to the defaults
        // of optInt and optString.
        JsonUtils.getSortedIterator(all.keys()).asSequence().mapNotNull { all.optJSONObject(it) }.map {
            Category(categoryId = it.optInt("categoryId"), categoryName = it.optString("categoryName"), iconUrl = it.optString("iconUrl"))
        }.toList()
    } catch (e: JSONException) {
        Logger.e(e)
        emptyList()
    }
}
