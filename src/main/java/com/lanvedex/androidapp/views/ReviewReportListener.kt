/*
 * Sends a flag or block request for one review once the user confirms a report action. Both
 * requests post the same flagTarget and foreignId options, and only the endpoint differs. The
 * reply goes to a BookDetailsViewReportWaiter that is given the action type and the review id.
 */
package com.lanvedex.androidapp.views

import com.lanvedex.base.helpers.ReportActionListener
import com.lanvedex.base.helpers.ReportActionType
import com.lanvedex.base.model.FlagTarget
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.utils.convertToOldOptions

class ReviewReportListener(private val reviewId: String,private val view: BookDetailsView):ReportActionListener {
    override fun onActionConfirmed(type: ReportActionType) {
        val optionsOld = mutableListOf<Pair<String,Any?>>(
                "flagTarget" to FlagTarget.REVIEW.value,
                "foreignId" to reviewId
        )
        val waiter: APIWaiter = BookDetailsViewReportWaiter(view,type, reviewId)
        // Any type other than REPORT is sent as a block.
        if (type == ReportActionType.REPORT) {
            APIRequest.connect(APIRequests.V2_FLAG)
                    .withPostParameters(convertToOldOptions(optionsOld))
                    .setWaiter(waiter)
                    .fire()
        } else {
            APIRequest.connect(APIRequests.V2_BLOCK)
                    .withPostParameters(convertToOldOptions(optionsOld))
                    .setWaiter(waiter)
                    .fire()
        }
    }
}
