/*
 * Lists a book's reviews a page at a time. loadReviews asks BookRepository for PAGE_SIZE reviews
 * starting at reviewsShown and adds a panel for each review the member has not blocked. It shows
 * the more button while the server's total exceeds the count consumed. Each panel opens a report
 * popup, and report sends a flag or a block; a successful block is saved in preferences and
 * removes the panel by its tag. Requests carry TAG so onDestroyView can cancel them, and callbacks
 * return once the view fields are cleared.
 */
package com.lanvedex.androidapp.features.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.base.helpers.ReportActionType
import com.lanvedex.base.helpers.ReportPopupHelper
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.FlagTarget
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.repository.BookRepListener
import com.lanvedex.base.repository.BookRepository
import com.lanvedex.base.repository.model.ReviewsList
import com.lanvedex.base.ui.Alerts
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.base.views.MyReviewPanel
import org.json.JSONObject

/** A book's reviews, a page at a time, each in a MyReviewPanel. */
class BookReviewsFragment : AudiobooksFragment() {
    override val screenName: String? get() = "Book Reviews"

    private var book: Book? = null
    private var reviewsList: LinearLayout? = null
    private var moreButton: View? = null
    /**
     * Reviews consumed from the server so far, hidden ones included; it is also the offset of the
     * next page.
     */
    private var reviewsShown = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_book_reviews, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        book = requireArguments().getParcelable(KEY_BOOK)
        ViewCompat.requireViewById<TextView>(view, R.id.book_reviews_title).text = getString(R.string.details_reviews_of, book?.title)
        reviewsList = ViewCompat.requireViewById(view, R.id.book_reviews_list)
        moreButton = ViewCompat.requireViewById<View>(view, R.id.book_reviews_more).apply { setOnClickListener { loadReviews() } }
        // Reset with every new view, because the rebuilt list starts empty and paging must begin
        // again at offset 0.
        reviewsShown = 0
        loadReviews()
    }

    override fun onDestroyView() {
        // Cancels pending page loads under this tag before the view fields are nulled.
        BookRepository.getInstance().cancelRequests(TAG)
        reviewsList = null
        moreButton = null
        super.onDestroyView()
    }

    private fun loadReviews() {
        // Without a book there is nothing to request.
        val bookId = book?.id ?: return
        // Hidden while a page is in flight, so no second overlapping load can start from the same
        // offset.
        moreButton?.isVisible = false
        BookRepository.getInstance().getReviewsList(bookId, reviewsShown, PAGE_SIZE, 0, TAG, object : BookRepListener<ReviewsList> {
            override fun onDataReceived(data: ReviewsList?) {
                // Drops the answer if the view or the activity is gone by the time it arrives.
                val list = reviewsList ?: return
                val host = activity ?: return
                val preferences = PreferencesManager.getInstance()
                // Every review advances the offset, shown or not, so the next page starts after
                // blocked ones.
                data?.reviews?.forEach { review ->
                    reviewsShown++
                    // Reviews and reviewers the member blocked stay hidden.
                    if (preferences.isReviewBlocked(review.reviewId) || preferences.isUserBlocked(review.customerId)) return@forEach
                    list.addView(MyReviewPanel(host, review, 0).apply {
                        setLocation(menuLocation)
                        setMainLayout(list)
                        // Only the review id is used; the popup hands the chosen action type to
                        // report.
                        setPanelListener { reviewId, _ ->
                            ReportPopupHelper.displayReportPopup(host as AppCompatActivity, FlagTarget.REVIEW) { type -> report(reviewId, type) }
                        }
                        // Tagging the panel with its review id lets a later block find and remove
                        // it with findViewWithTag.
                        tag = review.reviewId
                    })
                }
                // A page of hidden reviews only asks for the next one while more remain.
                if (list.childCount == 0 && !data?.reviews.isNullOrEmpty() && reviewsShown < (data?.totalReviews ?: 0)) return loadReviews()
                // The placeholder appears only when nothing is visible after any recursion above.
                if (list.childCount == 0) list.addView(TextView(host).apply { setText(R.string.no_reviews_yet) })
                // E.g. total 45: after two pages 40 < 45 keeps the button; after the third page 45
                // does not, so it hides.
                moreButton?.isVisible = reviewsShown < (data?.totalReviews ?: 0)
            }

            override fun onError(errorMessage: String?) {
                // Shown again so the user can retry; reviewsShown has not moved, so the retry asks
                // for the same offset.
                moreButton?.isVisible = true
                Alerts.displayError(context, errorMessage ?: getString(R.string.error_server_no_response))
            }
        })
    }

    /** Sends a confirmed report (V2_FLAG) or block (V2_BLOCK) of a review; a blocked one leaves this screen. */
    private fun report(reviewId: String, type: ReportActionType) {
        // REPORT maps to the flag endpoint; every other action type maps to the block endpoint.
        APIRequest.connect(if (type == ReportActionType.REPORT) APIRequests.V2_FLAG else APIRequests.V2_BLOCK)
            .withPostParameters(convertToOldOptions(listOf("flagTarget" to FlagTarget.REVIEW.value, "foreignId" to reviewId)))
            .setWaiter(object : APIWaiter {
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    val context = context ?: return
                    // Empty when data or its message is missing.
                    val message = result.optJSONObject("data")?.optString("message").orEmpty()
                    val shown = when {
                        // A failure whose message contains "Token" asks the member to log in.
                        // Other failures show the server text, or a generic error when it is
                        // empty.
                        result.optString("status") != "success" -> if ("Token" in message) context.getString(R.string.library_must_login)
                            else message.ifEmpty { context.getString(R.string.error_something_went_wrong) }
                        type == ReportActionType.REPORT -> context.getString(R.string.toast_content_reported_successfully)
                        else -> {
                            // Saved first so that later pages skip this review too; the panel is
                            // then removed if the list still exists.
                            PreferencesManager.getInstance().setReviewBlocked(reviewId)
                            reviewsList?.run { removeView(findViewWithTag(reviewId)) }
                            context.getString(R.string.toast_content_blocked_successfully)
                        }
                    }
                    Toast.makeText(context, shown, Toast.LENGTH_SHORT).show()
                }

                // Shows a generic error only while the fragment still has a context.
                override fun executionError(requestType: String, errorCode: Int) {
                    context?.let { Toast.makeText(it, R.string.error_something_went_wrong, Toast.LENGTH_SHORT).show() }
                }
            }).fire()
    }

    companion object {
        private const val TAG = "bookReviews"
        private const val KEY_BOOK = "book"
        /**
         * Also used as the page size passed to the repository, so each request asks for up to 20
         * reviews.
         */
        private const val PAGE_SIZE = 20

        fun newInstance(book: Book) = BookReviewsFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_BOOK, book) }
        }
    }
}
