/*
 * Loads the member deals from the server and publishes the outcome as a state flow.
 * requestMemberDeals first sets Loading and fires the request; its waiter then either stores the
 * parsed deals and moves to Success, or moves to Error. The deals list is written before Success
 * is set, so a screen that reads deals after seeing Success gets the new list. Until the first
 * success the list is empty.
 */
package com.lanvedex.androidapp.features.perks.memberdeals

import androidx.lifecycle.ViewModel
import com.lanvedex.androidapp.model.Promotion
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject

/**
 * The member deals, and the deal the member opened (kept here so the deal's own screen can read
 * it; the view model is shared through the activity).
 */
class MemberDealsViewModel : ViewModel() {
    var deals: List<Promotion> = emptyList()
    var selectedDeal: Promotion? = null

    /**
     * Starts in Loading, so a collector sees Loading even before any request has been made.
     */
    private val _state = MutableStateFlow<MemberDealsUIState>(MemberDealsUIState.Loading)
    val state: StateFlow<MemberDealsUIState> = _state

    fun requestMemberDeals() {
        _state.update { MemberDealsUIState.Loading }
        APIRequest.connect(APIRequests.V2_GET_MEMBER_DEALS).fire(object : APIWaiter {
            override fun executionError(requestType: String, errorCode: Int) {
                _state.update { MemberDealsUIState.Error() }
            }

            override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                val data = result.optJSONObject("data")
                val promotions = data?.optJSONArray("promotions")
                // A non-success status and a missing promotions array both count as failure. The
                // error carries the message from data, or no text when data itself is absent.
                if (result.optString("status") != "success" || promotions == null) {
                    _state.update { MemberDealsUIState.Error(data?.optString("message") ?: "") }
                    return
                }
                // Each array entry becomes one Promotion, in array order. The list is replaced
                // rather than appended to, so a repeated request never duplicates deals.
                deals = (0 until promotions.length()).map { Promotion(promotions.getJSONObject(it)) }
                _state.update { MemberDealsUIState.Success }
            }
        })
    }
}
