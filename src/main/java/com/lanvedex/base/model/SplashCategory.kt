package com.lanvedex.base.model

/** A top category of the car start-up call (Gson). */
data class SplashCategory(
    val categoryId: Int = 0,
    val categoryName: String? = null,
    val subCategories: HashMap<String, SplashCategory>? = null,
)
