/*
 * Callback contract through which spotlight code reports a clicked SpotlightItem.
 */
package com.lanvedex.androidapp.features.spotlight

import com.lanvedex.base.model.SpotlightItem

interface SpotlightHandler {
    fun onSpotlightItemClicked(item: SpotlightItem)
}
