/*
 * Turns a confirmed report or block of one review into a POST request and hands the response to a
 * ReviewReportWaiter, together with the fragment, action type, review id and layout.
 */
package com.lanvedex.androidapp.features.profile.myactivity

import com.lanvedex.base.helpers.ReportActionListener
import com.lanvedex.base.helpers.ReportActionType
import com.lanvedex.base.model.FlagTarget
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.base.views.ReviewsLayout

/** Sends a confirmed report (V2_FLAG) or block (V2_BLOCK) of one of the reviews on My Reviews. */
class ReportActionCallback(
    private val reviewId: String,
    private val fragment: AllMyReviewsFragment,
    private val reviewsLayout: ReviewsLayout,
) : ReportActionListener {
    override fun onActionConfirmed(type: ReportActionType) {
        // The flag target is always the review target, with the review id as foreign id. Only the
        // endpoint differs: REPORT goes to V2_FLAG, and any other type goes to V2_BLOCK.
        val options = listOf<Pair<String, Any?>>("flagTarget" to FlagTarget.REVIEW.value, "foreignId" to reviewId)
        APIRequest.connect(if (type == ReportActionType.REPORT) APIRequests.V2_FLAG else APIRequests.V2_BLOCK)
            .withPostParameters(convertToOldOptions(options))
            .setWaiter(ReviewReportWaiter(fragment, type, reviewId, reviewsLayout))
            .fire()
    }
}
