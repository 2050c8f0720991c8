/*
 * Drives a VIP rewards screen by fetching one promotion, listing its books, and running a two-step
 * redemption (a state check, then the real redeem), publishing each outcome as a VIPRewardsUIState
 * on a StateFlow. The three public fields hold state shared between the calls:
 * requestVIPRewardsData fills promotion and booksInBundle, and both redeem calls read promotion
 * and selectedBooksIdList. The check call needs a fetched promotion, or it goes straight to an
 * alert error. addBooksToCurrentListens maps the selection back onto booksInBundle and then
 * empties the selection.
 */
package com.lanvedex.androidapp.features.perks.viprewards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.features.perks.memberdeals.BundleViewModel
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.androidapp.model.BookInBundle
import com.lanvedex.androidapp.model.Promotion
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.network.CrashlyticsLog
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.log.Logger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class VIPRewardsViewModel : ViewModel() {
    /**
     * Null until a successful fetch with status "success"; replaced on each such fetch, whether or
     * not the promotion is already claimed.
     */
    var promotion: Promotion? = null

    /**
     * Cleared and rebuilt only on an unclaimed fetch, and used later to turn selected IDs back
     * into book objects.
     */
    val booksInBundle = ArrayList<BookInBundle>()

    /**
     * Its order sets the indices of the posted books[i] parameters; only addBooksToCurrentListens
     * clears it.
     */
    var selectedBooksIdList: MutableList<Int> = ArrayList()

    private val _state = MutableStateFlow<VIPRewardsUIState>(VIPRewardsUIState.Loading)
    val state: StateFlow<VIPRewardsUIState> = _state

    fun requestVIPRewardsData() {
        // Set before the request so a re-fetch shows progress instead of the previous result.
        _state.update { VIPRewardsUIState.Loading }

        APIRequest
            .connect(APIRequests.V2_GET_VIP_PROMO)
            .fire(object : APIWaiter {
                override fun executionError(requestType: String, errorCode: Int) {
                    // Transport errors carry no server message, so the default Error is used.
                    _state.update { VIPRewardsUIState.Error() }
                }

                override fun executionCompleted(
                    requestType: String,
                    result: JSONObject,
                    isCached: Boolean,
                    tag: String,
                ) {
                    try {
                        // getString throws JSONException when "status" is absent, which lands in
                        // the catch below.
                        val status = result.getString("status")
                        // A status other than "success" or "failure" matches no branch, so the
                        // state stays Loading.
                        when (status) {
                            "success" -> {
                                val dataObject = result.getJSONObject("data")
                                val promotionsArray = dataObject.getJSONArray("promotions")
                                // Only the first promotion is used; an empty array throws
                                // JSONException and ends in Error.
                                val promoObject = promotionsArray.getJSONObject(0)
                                promotion = Promotion(promoObject)

                                // Check if user has already claimed this promotion
                                if (promotion?.isAlreadyClaimed == true) {
                                    // Show claimed state
                                    _state.update { VIPRewardsUIState.AlreadyClaimed }
                                } else {
                                    // Show unclaimed bundle
                                    booksInBundle.clear()
                                    // If the promotion has no book list, booksInBundle stays empty
                                    // and the state still becomes Success.
                                    promotion?.promoBooksArrayList?.let { bookList ->
                                        for (book in bookList) {
                                            booksInBundle.add(BookInBundle(book))
                                        }
                                    }

                                    _state.update { VIPRewardsUIState.Success }
                                }
                            }

                            "failure" -> {
                                // Falls back to an empty message when "data" or its "message" is
                                // missing.
                                val errorMessage = result.optJSONObject("data")?.optString("message", "") ?: ""
                                _state.update { VIPRewardsUIState.Error(errorMessage) }
                            }
                        }
                    } catch (e: JSONException) {
                        _state.update { VIPRewardsUIState.Error() }
                        Logger.e(e)
                    }
                }
            })
    }

    /**
     * First redemption step: posts the promotion and selected books, and turns the server's reply
     * into texts for a confirmation dialog.
     */
    fun makeCheckRedeemPromoState() {
        val currentPromotion = promotion
        // Without a fetched promotion there is no ID to post, so an alert error is shown and no
        // request is made.
        if (currentPromotion == null) {
            _state.update { VIPRewardsUIState.Error(showAlert = true) }
            return
        }

        val options =
            buildList {
                add("promotionId" to currentPromotion.promotionId)
                add("instaCreditEnabled" to if (AudiobooksApp.getInstance().isInstaCreditEnabled) "1" else "0")
                // For example, a selection of [12, 40] posts books[0]=12 and books[1]=40.
                selectedBooksIdList.forEachIndexed { i, bookId ->
                    add("books[$i]" to "$bookId")
                }
            }

        // The spinner dialog and its strings come from the activity held by ContextHolder at call
        // time.
        APIRequest
            .connect(APIRequests.V2_CHECK_REDEEM_PROMO_STATE)
            .displaySpinnerDialog(
                ContextHolder.getActivity(),
                ContextHolder.getActivity().getString(R.string.redeeming_promotion),
                ContextHolder.getActivity().getString(R.string.please_wait_dotdotdot),
            ).withPostParameters(options.convertToOldOptions())
            .fire(
                object : APIWaiter {
                    override fun executionError(
                        requestType: String,
                        errorCode: Int,
                    ) {
                        viewModelScope.launch {
                            _state.update { VIPRewardsUIState.Error(showAlert = true) }
                        }
                    }

                    override fun executionCompleted(
                        requestType: String,
                        result: JSONObject,
                        isCached: Boolean,
                        tag: String,
                    ) {
                        // Read outside the try with optJSONObject, so a missing "data" yields null
                        // labels that become empty strings below.
                        val data: JSONObject? = result.optJSONObject("data")
                        try {
                            val status = result.getString("status")
                            when (status) {
                                "success" -> {
                                    // If "data" exists but lacks one of these keys, getString
                                    // throws and the catch shows an alert error.
                                    val claimLabel = data?.getString("claimLabel")
                                    val claimMessage = data?.getString("claimMessage")
                                    val confirmLabel = data?.getString("confirmLabel")
                                    val cancelLabel = data?.getString("cancelLabel")

                                    viewModelScope.launch {
                                        _state.update { VIPRewardsUIState.ShowingConfirmationDialog(BundleViewModel.ClaimData(claimLabel ?: "", claimMessage ?: "", confirmLabel ?: "", cancelLabel ?: "")) }
                                    }
                                }
                                else -> {
                                    // Any status other than "success" is treated as a failure with
                                    // the server's message.
                                    val message = data?.getString("message") ?: ""
                                    viewModelScope.launch {
                                        _state.update { VIPRewardsUIState.Error(message, showAlert = true) }
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            Logger.e(e)
                            _state.update { VIPRewardsUIState.Error(showAlert = true) }
                        }
                    }
                },
            )
    }

    /**
     * Second redemption step, which actually redeems; unlike the check call it has no null guard
     * and posts an empty promotionId when promotion is null.
     */
    fun makeRedeemPromoCall() {
        val options =
            buildList {
                add("promotionId" to (promotion?.promotionId ?: ""))
                add("instaCreditEnabled" to if (AudiobooksApp.getInstance().isInstaCreditEnabled) "1" else "0")
                selectedBooksIdList.forEachIndexed { i, bookId ->
                    add("books[$i]" to "$bookId")
                }
            }

        // Sent before the request, so it is logged whatever the redeem outcome.
        EventTracker.getInstance().sendAddOrRedeemCreditsPromotionEvent(promotion?.promotionId ?: "")

        APIRequest
            .connect(APIRequests.V2_REDEEM_PROMO)
            .displaySpinnerDialog(
                ContextHolder.getActivity(),
                ContextHolder.getActivity().getString(R.string.redeeming_promotion),
                ContextHolder.getActivity().getString(R.string.please_wait_dotdotdot),
            ).withPostParameters(options.convertToOldOptions())
            .fire(
                object : APIWaiter {
                    override fun executionError(
                        requestType: String,
                        errorCode: Int,
                    ) {
                        viewModelScope.launch {
                            _state.update { VIPRewardsUIState.Error(showAlert = true) }
                        }
                    }

                    override fun executionCompleted(
                        requestType: String,
                        result: JSONObject,
                        isCached: Boolean,
                        tag: String,
                    ) {
                        try {
                            val status = result.getString("status")
                            when (status) {
                                "success" -> {
                                    val dataObject = result.getJSONObject("data")
                                    val claimLabel = dataObject.getString("claimLabel")
                                    val claimMessage = dataObject.getString("claimMessage")
                                    val confirmLabel = dataObject.getString("confirmLabel")
                                    // Only cancelLabel is optional here; a missing claimLabel,
                                    // claimMessage or confirmLabel throws and ends in an alert
                                    // error.
                                    val cancelLabel = dataObject.optString("cancelLabel", "")

                                    // IDs with no match in booksInBundle are dropped; with
                                    // selection [12, 99] and only book 12 in the bundle, one book
                                    // is logged.
                                    val selectedBooks = selectedBooksIdList.mapNotNull { bookId -> booksInBundle.find { it.book.id == bookId }?.book }

                                    EventTracker.getInstance().logCrashlytics(
                                        CrashlyticsLog.ClaimedVIPReward(
                                            selectedBooks.joinToString(", "),
                                        ),
                                    )

                                    viewModelScope.launch {
                                        // ShowingExecutionDialog, unlike the confirmation state
                                        // from the check call, reports a completed redemption.
                                        _state.update { VIPRewardsUIState.ShowingExecutionDialog(BundleViewModel.ClaimData(claimLabel, claimMessage, confirmLabel, cancelLabel)) }
                                    }
                                }
                                else -> {
                                    val data = result.optJSONObject("data")
                                    // When "data" is present but has no "message", getString
                                    // throws and the generic alert error is shown instead.
                                    val message = data?.getString("message") ?: ""
                                    viewModelScope.launch {
                                        _state.update { VIPRewardsUIState.Error(message, showAlert = true) }
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            Logger.e(e)
                            _state.update { VIPRewardsUIState.Error(showAlert = true) }
                        }
                    }
                },
            )
    }

    /**
     * Walks the bundle rather than the selection, so selected IDs missing from the bundle are
     * skipped.
     */
    fun addBooksToCurrentListens() {
        // Only add the selected books to current listens
        booksInBundle.forEach { bundle ->
            if (selectedBooksIdList.contains(bundle.book.id)) {
                YourBookHelper.getInstance().addBook(bundle.book)
                // Both refreshes run once per matching book, so two selected books trigger each
                // refresh twice.
                AudiobooksApp.getInstance().refreshCurrentListens()
                AudiobooksApp.getInstance().refreshLibrary(false)
            }
        }
        // Cleared so a later redemption starts with no books selected.
        selectedBooksIdList.clear()
    }

    fun stateReset() {
        // Returns to Success from any state without re-fetching; promotion and booksInBundle keep
        // their last values.
        _state.update { VIPRewardsUIState.Success }
    }

    fun stateReload() {
        // Only changes the state; no request is made until requestVIPRewardsData is called.
        _state.update { VIPRewardsUIState.Loading }
    }
}
