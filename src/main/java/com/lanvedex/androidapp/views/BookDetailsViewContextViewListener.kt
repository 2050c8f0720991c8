/*
 * Reacts to a closed context view by asking the book details view to refresh its follow state; all
 * other callbacks do nothing.
 */
package com.lanvedex.androidapp.views

import com.lanvedex.base.helpers.ContextViewConst

internal class BookDetailsViewContextViewListener(
    private val view: BookDetailsView
) : ContextViewConst.ContextViewClosedInterface {
    override fun contextViewClosed() {
        view.refreshFollowState()
    }

    override fun onDownloadStateUpdated() {
        // IF NEEDED
    }

    override fun onRemoveBook() {
        // IF NEEDED
    }

    override fun onWishListStateUpdated() {
        // IF NEEDED
    }
}
