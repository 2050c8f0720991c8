package com.lanvedex.base.model

/** A browse category (Gson: field names are the JSON keys). */
data class Category(
    val categoryId: Int = 0,
    val categoryName: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val actionUrl: String? = null,
    val bannerImage: String? = null,
    val bannerImageBackground: String? = null,
    val bannerTextPosition: String? = null,
    val subCategories: List<Category>? = null,
)
