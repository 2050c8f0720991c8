package com.lanvedex.iap

object SubscriptionTierUtil {
    /** The plan with this key, or null when no plan has it. */
    fun getTierByKey(key: String): SubscriptionTier? = SubscriptionTier.entries.firstOrNull { it.key == key }
}
