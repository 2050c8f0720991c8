package com.lanvedex.androidapp.features.perks.memberdeals

import androidx.lifecycle.ViewModel
import com.lanvedex.androidapp.model.BookInBundle
import com.lanvedex.androidapp.model.Promotion
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.utils.convertToOldOptions
import org.json.JSONObject

/** A bundle deal: its books, the member's picks, and the claim of them. */
class BundleViewModel : ViewModel() {
    /** The labels of the dialog that asks to confirm a claim, or tells its outcome. */
    data class ClaimData(val claimLabel: String, val claimMessage: String, val confirmLabel: String, val cancelLabel: String)

    val booksInBundle = ArrayList<BookInBundle>()
    val selectedBooksIdList: MutableList<Int> = ArrayList()

    var promotion: Promotion? = null
        set(value) {
            field = value
            booksInBundle.clear()
            value?.promoBooksArrayList?.mapTo(booksInBundle) { BookInBundle(it) }
        }

    /**
     * Sends the picks to [request] (the check before a claim, or the claim itself); [onAnswer] gets
     * the server's labels, or null and the server's message.
     */
    fun claim(request: APIRequests, onAnswer: (ClaimData?, String) -> Unit) {
        val options = buildList {
            add("promotionId" to (promotion?.promotionId ?: ""))
            selectedBooksIdList.forEachIndexed { i, bookId -> add("books[$i]" to "$bookId") }
        }
        APIRequest.connect(request).withPostParameters(options.convertToOldOptions()).fire(object : APIWaiter {
            override fun executionError(requestType: String, errorCode: Int) = onAnswer(null, "")

            override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                val data = result.optJSONObject("data") ?: JSONObject()
                if (result.optString("status") == "success") {
                    onAnswer(ClaimData(data.optString("claimLabel"), data.optString("claimMessage"), data.optString("confirmLabel"), data.optString("cancelLabel")), "")
                } else {
                    onAnswer(null, data.optString("message"))
                }
            }
        })
    }
}
