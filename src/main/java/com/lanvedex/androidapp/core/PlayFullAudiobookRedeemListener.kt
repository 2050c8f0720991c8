/*
 * Handles redeem events for one book in the main activity. A redeemed book is added to the user's
 * books, shown in a toast, started in the media player service and logged. A credit purchase goes
 * to the activity's in-app purchase flow with a callback.
 */
package com.lanvedex.androidapp.core

import android.widget.Toast
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.base.helpers.RedeemListener
import com.lanvedex.base.interfaces.BookDetailsButtonStateInterface
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.CrashlyticsLog
import com.lanvedex.base.network.EventTracker
import com.lanvedex.mediaplayer.services.MediaPlayerService

internal class PlayFullAudiobookRedeemListener(
    private val currentBook: Book,
    private val activity: MainActivity
) : RedeemListener {

    override fun onBookRedeemed(book: Book?) {
        // The Runnable runs at once on the calling thread, so its steps happen in order within
        // this call.
        Runnable {
            YourBookHelper.getInstance().addBook(currentBook)
            Toast.makeText(
                activity,
                activity.getString(R.string.book_added_part_1) + currentBook.mainTitle + activity.getString(R.string.book_added_part_2),
                Toast.LENGTH_LONG
            )
                .show()
            // The passed book only decides whether the buttons are updated. The other steps use
            // currentBook even when book is null.
            if (book != null) {
                (activity.navigator.getPrimaryFragment() as? BookDetailsButtonStateInterface)?.onChangeButtonsToPurchasedState()
            }
            MediaPlayerService.startMediaPlayerService(currentBook)
            EventTracker.getInstance().logCrashlytics(CrashlyticsLog.UsedCredit(currentBook.mainTitle))
        }.run()
    }

    override fun onIAPCreditPurchase(
        book: Book?,
        endpoint: String
    ) {
        book?.let { activity.handleIAPBookPurchase(it, IapCreditPurchaseCallback(activity)) }
    }
}
