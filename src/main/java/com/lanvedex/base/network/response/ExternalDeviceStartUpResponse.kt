/*
 * Start-up payload carrying token information, splash categories keyed by string and sort options,
 * plus a message; every field is nullable.
 */
package com.lanvedex.base.network.response

import com.lanvedex.base.model.SortOption
import com.lanvedex.base.model.SplashCategory
import com.lanvedex.base.model.TokenInformation

data class ExternalDeviceStartUpResponse(
    val tokenInformation: TokenInformation?,
    val numSplashCategories: Int?,
    val splashCategories: HashMap<String, SplashCategory>?,
    val availableSortOptions: List<SortOption>?,
    override val message: String?
) : Messageable
