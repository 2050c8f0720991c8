/*
 * Recommendation category with banner data; isSelectedInApp is declared in the body, so equals and
 * copy ignore it.
 */
package com.lanvedex.androidapp.model

data class CategoryInRecommendations(
    val categoryId: String,
    val categoryName: String,
    val selected: Boolean,
    val bannerImage: String,
    val bannerImageBackground: String
) {
    var isSelectedInApp: Boolean = false
}
