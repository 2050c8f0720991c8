package com.lanvedex.androidapp.features.home.featured

import com.lanvedex.base.model.SpotlightItem
import com.lanvedex.base.model.ui.BookCarouselUIModel

/**
 * UI-model for Featured top items
 */
data class FeaturedUIModel(
        val spotlightItems: List<SpotlightItem>,
        val carousels: List<BookCarouselUIModel>
)
