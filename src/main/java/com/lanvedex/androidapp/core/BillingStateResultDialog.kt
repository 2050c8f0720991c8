/*
 * Dismisses the pending progress dialog and, for a finished billing result, shows a success or
 * error dialog built from the activity's strings. The success message is picked in priority order:
 * free-trial text first, then the Plus tier text, then the generic text. Only Success and Failure
 * end the flow: each cancels the job of the passed scope and clears the activity's
 * billingStateJob, so any other state leaves collection running.
 */
package com.lanvedex.androidapp.core

import androidx.appcompat.app.AlertDialog
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.model.MemberTier
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.iap.BillingUIState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job

class BillingStateResultDialog(
    private val progressDialog: Ref.ObjectRef<AlertDialog?>,
    private val activity: MainActivity,
    private val state: BillingUIState,
) {
    operator fun invoke(scope: CoroutineScope) {
        // Runs for every state, so the progress dialog is closed even when no result dialog
        // follows.
        progressDialog.element?.dismiss()
        val message =
            when {
                activity.shouldShowFreeTrial() -> {
                    activity.getString(
                        R.string.purchase_success_dialog_message_ft,
                        activity.getFreeTrialDayCount(), BookHelper.audiobooksCount,
                    )
                }

                AccountHelper.getMemberTier() == MemberTier.Plus -> {
                    activity.getString(R.string.purchase_success_dialog_message_plus)
                }

                else -> {
                    activity.getString(
                        R.string.purchase_success_dialog_message, (if (activity.flavorConfig.isAudioLibros()) null else BookHelper.audiobooksCount) ?: "",
                    )
                }
            }
        if (state == BillingUIState.Success) {
            val successDialogBtn = arrayOf(activity.getString(R.string.purchase_success_dialog_explore))
            ImprovedStyleDialog.createMultipleChoiceDialog(
                activity, activity.getString(R.string.purchase_success_dialog_title), message, successDialogBtn,
                0, false, billingSuccessExploreHandler(activity),
            )
            // Cancelling the collecting job means later states from the flow are no longer handled
            // here.
            scope.coroutineContext.job.cancel()
            activity.billingStateJob = null
        } else if (state == BillingUIState.Failure) {
            val failureDialogBtn = arrayOf(activity.getString(R.string.ok))
            ImprovedStyleDialog.createMultipleChoiceDialog(
                activity, activity.getString(R.string.error), activity.getString(R.string.error_something_went_wrong), failureDialogBtn,
                0, false, billingFailureOkHandler(activity),
            )
            scope.coroutineContext.job.cancel()
            activity.billingStateJob = null
        }
    }
}
