/*
 * Handles redeem outcomes for the book details view. A redeemed book is added to the library and
 * announced in a long toast. Then the view v is hidden and the screen switches to purchased state.
 * A credit purchase is passed to the activity, and only a successful result updates the view.
 */
package com.lanvedex.androidapp.views

import android.view.View
import android.widget.Toast
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.helpers.RedeemListener
import com.lanvedex.base.model.Book

internal class BookDetailsViewRedeemListener(
    private val view: BookDetailsView,
    private val v: View
) : RedeemListener {

    override fun onBookRedeemed(book: Book?) {
        Runnable {
            // Adds the view model's book, not the book passed to this callback.
            view.appInterface.addToLibrary(view.bookDetailsBookObjectViewModel?.book)
            Toast.makeText(
                view.context,
                view.resources.getString(R.string.book_added_part_1) + view.bookDetailsBookObjectViewModel?.book?.mainTitle + view.resources.getString(
                    R.string.book_added_part_2
                ), Toast.LENGTH_LONG
            ).show()
            v.visibility = View.GONE
            view.updateToPurchasedState()
        }.run()
    }

    override fun onIAPCreditPurchase(book: Book?, endpoint: String) {
        if (book == null) return

        // When the activity is not a BillingListener, the purchase is silently skipped.
        val listener = ContextHolder.getActivity() as? BillingListener
        listener?.handleIAPBookPurchase(book) {
            if (it) {
                view.updateToPurchasedState()
            }
        }
    }

}
