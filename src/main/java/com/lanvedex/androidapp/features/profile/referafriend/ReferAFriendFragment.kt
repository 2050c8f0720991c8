/*
 * Collects a friend's email address in a text field and lists books from a paged search source
 * given an empty query. Picking a book sends the referral request with both values. A success
 * response asks the host activity to show its success view with the address; anything else writes
 * the server's message, or a generic error, into the message view. The view references are cleared
 * in onDestroyView, so a response that arrives after that makes no message update.
 */
package com.lanvedex.androidapp.features.profile.referafriend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.repository.BookSearchPagingSource
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.network.searchService
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Refer a friend: give their email address and pick a book; the invitation goes out on the pick. */
class ReferAFriendFragment : AudiobooksFragment(), ReferAFriendBookAdapter.OnBookSelectedListener {
    override val screenName = "Refer a Friend"
    /**
     * Nullable and cleared in onDestroyView, so the fragment keeps no view after it is gone and
     * late callbacks skip their updates.
     */
    private var email: EditText? = null
    private var message: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_refer_a_friend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        email = view.findViewById(R.id.refer_email)
        message = view.findViewById(R.id.refer_message)
        val adapter = ReferAFriendBookAdapter(this)
        view.findViewById<RecyclerView>(R.id.refer_books).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The source gets an empty query and a null filter. collectLatest hands each
            // PagingData to the adapter and cancels a pending submit when a newer one arrives;
            // collection stops with the view lifecycle.
            Pager(PagingConfig(pageSize = PAGE_SIZE)) { BookSearchPagingSource(searchService(), "", null) }.flow.collectLatest(adapter::submitData)
        }
    }

    override fun onDestroyView() {
        email = null
        message = null
        super.onDestroyView()
    }

    override fun onBookSelected(book: Book, position: Int) {
        // Returns early only when the view is gone. An empty field is not checked here and is sent
        // as it is after trimming.
        val address = email?.text?.toString()?.trim() ?: return
        // The cache is bypassed so each pick reaches the server instead of reusing a stored reply.
        APIRequest.connect(APIRequests.V2_EMPTY_GET, "customer/referAFriend")
            .addParameter("email", address)
            .addParameter("bookId", book.id.toString())
            .setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
            .fire(object : APIWaiter {
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    // On failure the text comes from data.message; with no data object the text is
                    // set to null, which leaves the view empty.
                    if (result.optString("status") == "success") (activity as? MainActivityListener)?.showReferAFriendSuccessView(address)
                    else message?.text = result.optJSONObject("data")?.optString("message")
                }

                // A transport failure shows the generic error string instead of a server message.
                override fun executionError(requestType: String, errorCode: Int) {
                    message?.setText(R.string.error_something_went_wrong)
                }
            })
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
