package com.lanvedex.iap

/** Credits bought one at a time through Play billing; [id] is the product in the store. */
enum class CreditConsumable(val id: String) {
    SingleCredit("single_credit"),
}
