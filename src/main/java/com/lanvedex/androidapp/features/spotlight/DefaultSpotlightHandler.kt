/*
 * Fallback SpotlightHandler whose click callback ignores every item it receives.
 */
package com.lanvedex.androidapp.features.spotlight

import com.lanvedex.base.model.SpotlightItem

class DefaultSpotlightHandler : SpotlightHandler {
    //Do nothing
    override fun onSpotlightItemClicked(item: SpotlightItem) {}

}
