package com.lanvedex.androidapp.model

import com.lanvedex.base.model.Book
import org.json.JSONObject

/**
 * A promotion as promotions/getVIPPromo and promotions/getMemberDeals send it: its books, and how
 * many of them a member may pick ([bookLimit]) and must pick ([minLimit], -1 when not given).
 */
class Promotion(json: JSONObject) {
    val promotionId: String = json.optString("promotionId")
    val promotionName: String? = json.optString("promotionName")
    val promotionType: String = json.optString("promotionType")
    val bookLimit: Int = json.optInt("bookLimit")
    val minLimit: Int = json.optInt("minLimit", -1)
    val isAlreadyClaimed: Boolean = json.optBoolean("isAlreadyClaimed")
    val inAppBannerImageName: String? = json.optString("inAppBannerImageName")
    val promoBooksArrayList: List<Book>? = json.optJSONArray("books")?.let { books ->
        (0 until books.length()).map { Book(books.getJSONObject(it)) }
    }
}
