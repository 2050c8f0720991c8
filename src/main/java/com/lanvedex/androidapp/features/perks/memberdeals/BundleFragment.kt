/*
 * Lets the member pick books from the selected deal and claim them in two server steps through
 * BundleViewModel. The fragment-scoped BundleViewModel takes the promotion once and holds the
 * picked ids, so picks survive a rebuilt view; the adapter is re-created and re-synced from them.
 * Submit checks the count, asks the server to check the claim and shows its confirm dialog. On
 * confirm it claims, adds the picked books locally and clears the picks.
 */
package com.lanvedex.androidapp.features.perks.memberdeals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentBundleBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.features.perks.BundleBooksAdapter
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequests

/** A bundle deal opened from the member deals: the member picks its books and claims them. */
class BundleFragment : AudiobooksFragment() {
    override val screenName: String = "Bundle"

    private val dealsViewModel: MemberDealsViewModel by activityViewModels()
    private val viewModel: BundleViewModel by viewModels()
    private var binding: FragmentBundleBinding? = null
    private lateinit var adapter: BundleBooksAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentBundleBinding.inflate(inflater, container, false).also { this.binding = it }
        // Copied only while empty, so a later change to the shared selection does not swap out the
        // deal being picked from.
        if (viewModel.promotion == null) viewModel.promotion = dealsViewModel.selectedDeal
        val promotion = viewModel.promotion
        binding.bundleTitle.text = promotion?.promotionName
        // A missing promotion counts as a limit of 0 for the plural text.
        binding.description.text = resources.getQuantityString(R.plurals.pick_x_books, promotion?.bookLimit ?: 0, promotion?.bookLimit ?: 0)
        adapter = BundleBooksAdapter(viewModel.booksInBundle, promotion, false, object : BundleBooksAdapter.AdapterListener {
            override fun onSubmitTextChange(newText: String) {
                this@BundleFragment.binding?.submitButton?.text = newText
            }

            override fun onClickCheckbox(bookId: Int, value: Boolean) {
                // Picks live in the view model, and the adapter is given the whole set after each
                // change.
                if (value) viewModel.selectedBooksIdList.add(bookId) else viewModel.selectedBooksIdList.remove(bookId)
                adapter.restoreState(viewModel.selectedBooksIdList)
            }

            override fun displayBookDetails(book: Book) {
                (activity as? MainActivityListener)?.displayBookDetails(book)
            }

            override fun didSelectLearnMore() {}
        })
        binding.rvBundle.layoutManager = LinearLayoutManager(context)
        binding.rvBundle.adapter = adapter
        adapter.restoreState(viewModel.selectedBooksIdList)
        binding.submitButton.setOnClickListener { submit() }
        return binding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Between the promotion's least and most books, asks the server, then confirms and claims. */
    private fun submit() {
        val promotion = viewModel.promotion ?: return
        // A minLimit below 0 means no minimum is set, and bookLimit becomes the required count.
        // With minLimit 2 and bookLimit 3, one pick is refused, while two or three go on.
        val required = if (promotion.minLimit > -1) promotion.minLimit else promotion.bookLimit
        val count = viewModel.selectedBooksIdList.size
        // At least one book is always required, even when the minimum is 0.
        if (count < maxOf(required, 1) || count > promotion.bookLimit) {
            ImprovedStyleDialog.createMultipleChoiceDialog(ContextHolder.getActivity(), getString(R.string.select_a_book),
                resources.getQuantityString(R.plurals.pick_x_books, promotion.bookLimit, promotion.bookLimit), arrayOf(getString(R.string.ok)), 0) { _, _, _ -> }
            return
        }
        // This first call only checks. The claim itself is sent only when the user taps the
        // dialog's first button, index 0.
        viewModel.claim(APIRequests.V2_CHECK_REDEEM_PROMO_STATE) { check, message ->
            if (check == null) return@claim showError(message)
            ImprovedStyleDialog.createMultipleChoiceDialog(ContextHolder.getActivity(), check.claimLabel, check.claimMessage,
                arrayOf(check.confirmLabel, check.cancelLabel), 1) { _, which, _ ->
                if (which == 0) viewModel.claim(APIRequests.V2_REDEEM_PROMO) { done, error -> if (done == null) showError(error) else onClaimed(done) }
            }
        }
    }

    /** The picked books join the member's library. */
    private fun onClaimed(done: BundleViewModel.ClaimData) {
        // Books are added locally from the picks before the picks are cleared, and then the
        // library is refreshed.
        viewModel.booksInBundle.filter { viewModel.selectedBooksIdList.contains(it.book.id) }.forEach { YourBookHelper.getInstance().addBook(it.book) }
        AudiobooksApp.getInstance().refreshLibrary(false)
        viewModel.selectedBooksIdList.clear()
        adapter.clearState()
        ImprovedStyleDialog.createMultipleChoiceDialog(ContextHolder.getActivity(), done.claimLabel, done.claimMessage, arrayOf(done.confirmLabel), 0) { _, _, _ -> }
    }

    private fun showError(message: String) {
        // Does nothing once detached; a blank server message falls back to a generic error text.
        Toast.makeText(context ?: return, message.ifBlank { getString(R.string.error_something_went_wrong) }, Toast.LENGTH_LONG).show()
    }
}
