package com.lanvedex.base.model

/** One promoted item of the featured page's spotlight (Gson: field names are the JSON keys). */
data class SpotlightItem(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val imageUrl: String?,
    val backgroundColor: String?,
    val textColor: String?,
    val buttonText: String?,
    val type: String,
    val link: String?,
    val bookId: Int?,
    val categoryId: Int?,
    val bookListId: Int?,
    val coverUrl: String?,
    val iconBackgroundColor: String?,
    val trackingName: String?,
)
