/*
 * Paging rests on three fields: offset counts the reviews received so far, totalReviews is the
 * server's count or -1 before the first answer, and loading blocks a second request while one is
 * out. setAPICall must come before makeAPICall, which returns at once without an endpoint.
 * setContainerScrollView hooks the scroll check that calls makeAPICall again. Each answer adds
 * panels through addReview, and an answer that leaves the layout empty either asks for the next
 * page or shows the empty text.
 */
package com.lanvedex.base.views

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.transition.TransitionManager
import com.google.gson.Gson
import com.lanvedex.androidapp.R
import com.lanvedex.base.interfaces.MyReviewPanelListener
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.repository.model.Review
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

/**
 * A column of review panels (MyReviewPanel in the given layout type) loaded from the API a page at
 * a time: the next page is asked for when the container scroll view nears the end. Reviews and
 * reviewers the member blocked are left out.
 */
class ReviewsLayout(context: Context, private val layoutType: Int, private val location: String?) : LinearLayout(context) {

    private var customerId: String? = null
    private var apiCall: APIRequests? = null
    private var scrollView: CustomScrollView? = null
    private var transitionLayout: ViewGroup? = null
    private var panelListener: MyReviewPanelListener? = null

    private var offset = 0
    private var totalReviews = -1
    private var loading = false

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        val scroll = scrollView ?: return@OnScrollChangedListener
        val content = scroll.getChildAt(0) ?: return@OnScrollChangedListener
        // height here is this layout's own height, so the threshold grows with the list. Example:
        // content bottom 3000, scrollY 1800 and a 1000-high scroll view leave 200 below the fold;
        // with this layout 1200 high the limit is 300, so the next page is asked for.
        if (content.bottom - (scroll.scrollY + scroll.height) <= height / 4) {
            makeAPICall()
        }
    }

    init {
        orientation = VERTICAL
    }

    fun setCustomerId(customerId: String?) {
        this.customerId = customerId
    }

    fun setAPICall(apiCall: APIRequests) {
        this.apiCall = apiCall
    }

    fun setContainerScrollView(scrollView: CustomScrollView) {
        // The previous scroll view is unhooked first, so a replaced one no longer triggers loads.
        this.scrollView?.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        this.scrollView = scrollView
        scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    fun setLayoutToTransitionOnSizeChange(viewGroup: ViewGroup) {
        transitionLayout = viewGroup
    }

    fun setReviewPanelListener(listener: MyReviewPanelListener) {
        panelListener = listener
        for (i in 0 until childCount) {
            (getChildAt(i) as? MyReviewPanel)?.setPanelListener(listener)
        }
    }

    /** Asks for the next page, unless one is on its way or every review is already shown. */
    fun makeAPICall() {
        val request = apiCall ?: return
        // With totalReviews still -1 the range check is false and the call goes on; with
        // totalReviews 40 it stops at offset 40 and goes on at offset 20.
        if (loading || (totalReviews in 0..offset)) return
        loading = true
        val params = arrayListOf<NameValuePair>(
            BasicNameValuePair("customerId", customerId ?: ""),
            BasicNameValuePair("offset", offset.toString()),
            BasicNameValuePair("limit", PAGE_SIZE.toString())
        )
        APIRequest.connect(request).withPostParameters(params).setWaiter(object : APIWaiter {
            override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                loading = false
                val data = result.optJSONObject("data") ?: return
                val reviews = data.optJSONArray("reviews")
                val count = reviews?.length() ?: 0
                // Without a count from the server, the total is taken as offset plus this page,
                // which stops paging: offset 20 and 15 reviews give a total of 35 and an offset of
                // 35.
                totalReviews = data.optInt("totalReviews", offset + count)
                offset += count
                // An empty page ends paging whatever total the server reported.
                if (count == 0) totalReviews = offset
                val gson = Gson()
                for (i in 0 until count) {
                    // count is above zero only when reviews is non-null, so the assertion holds
                    // inside the loop.
                    addReview(gson.fromJson(reviews!!.optString(i), Review::class.java))
                }
                // No children after a page means every review so far was blocked or none came; the
                // next page is tried while more exist.
                if (childCount == 0) {
                    if (totalReviews > offset) makeAPICall() else showEmptyText()
                }
            }

            override fun executionError(requestType: String, errorCode: Int) {
                loading = false
            }
        }).fire()
    }

    fun removeReviewWithId(reviewId: String) {
        for (i in 0 until childCount) {
            val panel = getChildAt(i) as? MyReviewPanel ?: continue
            if (panel.reviewId == reviewId) {
                transitionLayout?.let { TransitionManager.beginDelayedTransition(it) }
                removeView(panel)
                if (childCount == 0) showEmptyText()
                return
            }
        }
    }

    private fun addReview(review: Review) {
        val preferences = PreferencesManager.getInstance()
        if (preferences.isReviewBlocked(review.reviewId) || preferences.isUserBlocked(review.customerId)) return
        // Panels are built with an Activity; in any other context the review is dropped.
        val activity = context as? Activity ?: return
        val panel = MyReviewPanel(activity, review, layoutType)
        panel.setLocation(location ?: "")
        panel.setMainLayout(transitionLayout ?: this)
        panelListener?.let { panel.setPanelListener(it) }
        addView(panel)
    }

    private fun showEmptyText() {
        val text = TextView(context)
        text.setText(R.string.no_reviews_yet)
        addView(text)
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
