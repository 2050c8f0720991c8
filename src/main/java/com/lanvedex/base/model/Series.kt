package com.lanvedex.base.model

import org.json.JSONObject

/** A series entry of a mixed list (cellType "series"). */
class Series(json: JSONObject) : MixedListItem {
    val categoryId: Int = json.optInt("categoryId")
    val categoryName: String = json.optString("categoryName")
    val categoryAuthor: String = json.optString("categoryAuthor")
    /** The link of the series' book list. */
    val actionUrl: String = json.optString("actionUrl")
    val iconUrl: String = json.optString("iconUrl")
    val iconBackgroundColor: String = json.optString("iconBackgroundColor")
    val rating: Float = json.optDouble("rating", 0.0).toFloat()

    override fun getListTypeItem(): Int = 2
}
