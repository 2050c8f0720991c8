package com.lanvedex.iap

/**
 * The subscription plans sold through Play billing. [key] is the plan's name in links and offers,
 * [productId] its product in the store.
 */
enum class SubscriptionTier(val key: String, val productId: String) {
    Club("monthly", "club_monthly"),
    Plus("plus", "plus_monthly"),
}
