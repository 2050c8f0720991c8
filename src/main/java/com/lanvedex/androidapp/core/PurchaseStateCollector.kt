/*
 * Drives the UI through one book purchase by collecting billing states. Loading shows the progress
 * dialog. Success and Failure each dismiss it, mark the consumable event handled, report the
 * outcome to the success callback and cancel the scope's job so collection ends.
 */
package com.lanvedex.androidapp.core

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.model.Book
import com.lanvedex.iap.BillingUIState
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.FlowCollector

class PurchaseStateCollector(
    private val progressDialog: AlertDialog,
    private val book: Book,
    private val activity: MainActivity,
    private val success: (isSubscribe: Boolean) -> Unit,
    private val scope: CoroutineScope,
) : FlowCollector<BillingUIState> {
    override suspend fun emit(value: BillingUIState) {
        if (value is BillingUIState.Loading) {
            progressDialog.show()
        } else if (value is BillingUIState.Success) {
            progressDialog.dismiss()
            // On success the book is added to the user's books, announced with a toast and started
            // in the player before the callback receives true.
            YourBookHelper.getInstance().addBook(book)
            Toast
                .makeText(
                    activity,
                    activity.getString(R.string.book_added_part_1) + book.mainTitle + activity.getString(R.string.book_added_part_2),
                    Toast.LENGTH_LONG,
                ).show()
            MediaPlayerController.getInstance().playBook(book)
            activity.mainViewModel.consumableEventHandled()
            success.invoke(true)
            // Cancelling here ends collection after the first Success or Failure, so later states
            // from the flow are not handled.
            scope.coroutineContext.job.cancel()
        } else if (value is BillingUIState.Failure) {
            progressDialog.dismiss()
            ImprovedStyleDialog.createAlertDialog(
                activity,
                activity.getString(R.string.error_something_went_wrong),
                activity.getString(R.string.error_please_try_again),
            )
            activity.mainViewModel.consumableEventHandled()
            success.invoke(false)
            scope.coroutineContext.job.cancel()
        }
    }
}
