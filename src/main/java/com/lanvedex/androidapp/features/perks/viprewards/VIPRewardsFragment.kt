/*
 * Shows a grid of promotion books that the user can pick from and claim, driven by a state flow
 * from VIPRewardsViewModel. While the view is started, the fragment collects that state and maps
 * each value to a view change. Loading shows a spinner and asks the view model for data, and
 * Success builds the grid and the submit button. The dialog states open confirmation or result
 * dialogs, and AlreadyClaimed and Error show their own panels. The checkbox callbacks fill the
 * view model's selectedBooksIdList, and the dialogs clear it together with the adapter's state.
 * Dialog choices move the view model on through stateReset, stateReload, a redeem call or a new
 * data request.
 */
package com.lanvedex.androidapp.features.perks.viprewards

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentVipRewardsBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.MainActivity
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.core.navigation.NavigationTab
import com.lanvedex.androidapp.features.perks.BundleBooksAdapter
import com.lanvedex.androidapp.features.perks.memberdeals.BundleViewModel
import com.lanvedex.androidapp.helpers.AccountStatusHelper
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.utils.NumberToWords
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.helpers.AnimationHelper
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.SwipePopupPagerModel
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.base.views.VipItemDecorationTablet
import com.lanvedex.base.views.VipListItemDecoration
import com.lanvedex.navigation.FragmentNavigator
import java.util.Calendar
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class VIPRewardsFragment : AudiobooksFragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView, so binding is only usable between those two
     * calls and throws if it is read outside them.
     */
    private var _binding: FragmentVipRewardsBinding? = null
    private val binding: FragmentVipRewardsBinding get() = _binding!!

    /**
     * Scoped to the fragment by viewModels(), so the selection list and promotion it holds outlive
     * this view and are restored into the adapter on each Success.
     */
    private val viewModel: VIPRewardsViewModel by viewModels()

    /**
     * Assigned only in showUISuccessState, once a promotion exists. The dialog handlers and the
     * restoreState call at the end of that method read it, so they depend on that setup having
     * run.
     */
    private lateinit var vipRewardsAdapter: BundleBooksAdapter

    /**
     * Inflated from the animator resource on first use, which needs an attached context. If the
     * loading state never ran, reading it in onDestroyView inflates it just to cancel it.
     */
    private val spinnerRotationSet: AnimatorSet by lazy {
        AnimatorInflater.loadAnimator(
            context,
            R.animator.spinner_rotational
        ) as AnimatorSet
    }

    override val screenName: String = "VIP Rewards"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment system adds the returned root to the
        // container itself.
        _binding = FragmentVipRewardsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on return, so no state is applied to a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    if (state is VIPRewardsUIState.Loading) {
                        showUILoadingState()
                    } else if (state is VIPRewardsUIState.Success) {
                        showUISuccessState()
                    } else if (state is VIPRewardsUIState.ShowingConfirmationDialog) {
                        // if BillingListener instance available and user is not subscribed yet then show subscribe dialog
                        val activityListener = (activity as? BillingListener)
                        // The subscribe prompt replaces the claim dialog only when every check
                        // passes: the activity implements BillingListener with in-app purchases
                        // available, Google billing is enabled, there is no active subscription,
                        // credits are above zero and the account is not a free trial.
                        if (activityListener != null &&
                            activityListener.isInAppPurchasesAvailable() &&
                            FeatureCheck.isGoogleBillingEnabled() &&
                            !AccountHelper.hasActiveSubscription() &&
                            AudiobooksApp.getInstance().numCredits > 0 &&
                            !AccountHelper.isFreeTrialAccount()
                        ) {
                            showSubscribeNowDialog()
                        } else {
                            showConfirmationDialog(state.claimData)
                        }
                    } else if (state is VIPRewardsUIState.ShowingExecutionDialog) {
                        showClaimExecutionDialog(state.claimData)
                    } else if (state is VIPRewardsUIState.AlreadyClaimed) {
                        showUIAlreadyClaimedState()
                    } else if (state is VIPRewardsUIState.Error) {
                        showUIErrorState(state.message, state.showAlert)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cancelled before the binding is released, so the animator no longer drives the spinner
        // view that belongs to it.
        spinnerRotationSet.cancel()
        _binding = null

        super.onDestroyView()
    }

    /**
     * The confirm button is always first, and a cancel button is added only when its label is
     * non-empty, so which 0 means confirm and 1 means cancel. After either choice, stateReload is
     * called.
     */
    private fun showClaimExecutionDialog(claimData: BundleViewModel.ClaimData) {
        // Build the labels of buttons to present in the option dialog
        val labels = if (claimData.cancelLabel.isNotEmpty()) {
            arrayOf(claimData.confirmLabel, claimData.cancelLabel)
        } else {
            arrayOf(claimData.confirmLabel)
        }

        ImprovedStyleDialog.createMultipleChoiceDialog(
            ContextHolder.getActivity(),
            claimData.claimLabel,
            claimData.claimMessage,
            labels,
            0,
        ) { _, which, _ ->
            when (which) {
                0 -> {
                    // Add the selected books to current listens, then open the Current Listens tab.
                    runBlocking {
                        viewModel.addBooksToCurrentListens()
                        vipRewardsAdapter.clearState()
                        viewModel.selectedBooksIdList.clear()
                    }

                    (activity as? FragmentNavigator)?.openTab(
                        NavigationBottomTab.MyLibrary,
                        NavigationTab.CurrentListens,
                    )
                }
                1 -> {
                    // Refresh current listens and library, then reload the rewards
                    AudiobooksApp.getInstance().refreshCurrentListens()
                    AudiobooksApp.getInstance().refreshLibrary(false)

                    vipRewardsAdapter.clearState()
                    viewModel.selectedBooksIdList.clear()
                    // Clears the picks and fetches the rewards again, so the grid is rebuilt from
                    // fresh data.
                    viewModel.requestVIPRewardsData()
                }
            }

            // Runs after every choice, whichever button was pressed.
            viewModel.stateReload()

            false
        }
    }

    /**
     * Hands off to the activity's subscribe dialog when the activity is a MainActivity, then
     * resets the view model state.
     */
    private fun showSubscribeNowDialog() {
        (activity as? MainActivity)?.displaySubscribeNowDialog(getString(R.string.dialog_title_vip_rewards), true)
        viewModel.stateReset()
    }

    /**
     * When confirmLabel is empty, only the cancel button is shown, so which 0 then means cancel
     * and the handler checks the label again to tell the two apart. Example: labels ("", "Back")
     * show a single "Back" button, and tapping it takes the last branch, clearing the selection
     * and resetting the state.
     */
    private fun showConfirmationDialog(claimData: BundleViewModel.ClaimData) {
        // Build the labels of buttons to present in the option dialog
        val labels = if (claimData.confirmLabel.isEmpty()) {
            arrayOf(claimData.cancelLabel)
        } else {
            arrayOf(claimData.confirmLabel, claimData.cancelLabel)
        }

        ImprovedStyleDialog.createMultipleChoiceDialog(
            ContextHolder.getActivity(),
            claimData.claimLabel,
            claimData.claimMessage,
            labels,
            0,
        ) { _, which, _ ->
            when (which) {
                0 -> {
                    // A cancelled account with zero credits, whose confirm label is exactly
                    // "Continue" (a case-sensitive match), goes to reactivation instead of
                    // redeeming.
                    if (AccountStatusHelper.isAccountCancelled() &&
                        claimData.confirmLabel == "Continue" &&
                        AudiobooksApp.getInstance().numCredits == 0
                    ) {
                        (activity as? MainActivityListener)?.showReactivationDialog()
                    } else if (claimData.confirmLabel.isNotEmpty()) {
                        // Starts the redeem with the current selection still held in the view
                        // model.
                        viewModel.makeRedeemPromoCall()
                    } else {
                        vipRewardsAdapter.clearState()
                        viewModel.selectedBooksIdList.clear()
                        viewModel.stateReset()
                    }
                }
                else -> {
                    vipRewardsAdapter.clearState()
                    viewModel.selectedBooksIdList.clear()
                    viewModel.stateReset()
                }
            }

            false
        }
    }

    private fun showUILoadingState() {
        // Hides the list and fades the spinner in, then starts rotating it.
        binding.listLayout.visibility = View.GONE

        binding.rotationalSpinner.animate().alpha(1F)
        spinnerRotationSet.setTarget(binding.rotationalSpinner)
        spinnerRotationSet.start()

        // Loading starts the fetch itself, so each Loading state handled sends a new request.
        viewModel.requestVIPRewardsData()
    }

    /**
     * May run several times. The layout manager, decoration and adapter are each created only when
     * missing, while the submit listener, button text and restored selection are applied again on
     * every call.
     */
    private fun showUISuccessState() {
        stopLoading()

        binding.rvVipDeals.visibility = View.VISIBLE

        binding.textErrorMessage.visibility = View.GONE
        binding.submitButton.visibility = View.VISIBLE

        // A zero change duration makes rows redraw at once, without the change animation, when
        // notifyDataSetChanged refreshes the checkboxes.
        binding.rvVipDeals.itemAnimator?.changeDuration = 0

        // Example: on a phone spanCount is 2, so item 0 takes both columns and the books after it
        // sit two per row. On a tablet they sit three per row.
        val spanCount = if (ContextHolder.isTablet()) 3 else 2
        if (binding.rvVipDeals.layoutManager == null) {
            binding.rvVipDeals.layoutManager = GridLayoutManager(activity, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // The first item spans the full row
                    override fun getSpanSize(position: Int): Int = if (position == 0) spanCount else 1
                }
            }
        }

        val padding = resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_margin)
        // Added only when none exists, because each addItemDecoration call would stack another
        // inset.
        if (binding.rvVipDeals.itemDecorationCount == 0) {
            if (ContextHolder.isTablet()) {
                binding.rvVipDeals.addItemDecoration(VipItemDecorationTablet(padding))
            } else {
                binding.rvVipDeals.addItemDecoration(VipListItemDecoration(padding))
            }
        }
        // Bottom padding equals general_margin, so the last row is not flush with the edge.
        binding.rvVipDeals.setPadding(0, 0, 0, padding)

        // Create the adapter once the promotion is available
        if (binding.rvVipDeals.adapter == null && viewModel.promotion != null) {
            vipRewardsAdapter = BundleBooksAdapter(
                viewModel.booksInBundle,
                viewModel.promotion,
                true,
                object : BundleBooksAdapter.AdapterListener {
                    override fun didSelectLearnMore() {
                        // Learn More opens a two-page swipe popup built from two drawables.
                        val vipModalItems: ArrayList<SwipePopupPagerModel> = arrayListOf(
                            SwipePopupPagerModel(R.drawable.vip_interstitial_1),
                            SwipePopupPagerModel(R.drawable.vip_interstitial_2),
                        )

                        (activity as? MainActivityListener)?.showSwipePopup(
                            null,
                            vipModalItems,
                            false,
                        )
                    }

                    override fun displayBookDetails(book: Book) {
                        // Sends the tap event with the source "deals_bundle" before opening the
                        // book details.
                        EventTracker.getInstance().sendBookTapEvent(
                            menuLocation,
                            book.isFree,
                            book.title,
                            book.isAbridged,
                            book.durationInSeconds,
                            book.id,
                            book.author,
                            "deals_bundle",
                            null,
                        )
                        (activity as? MainActivityListener)?.displayBookDetails(book)
                    }

                    // Keeps selectedBooksIdList free of duplicates, then works out the button
                    // text. Example with bookLimit 3: one pick gives 3 - 1 = 2 for the
                    // pick_x_more_book plural. A third pick reaches the limit, so the adapter
                    // disables its views and the text becomes use_credit. A null limit counts as
                    // 0, so every count takes the limit branch.
                    override fun onClickCheckbox(bookId: Int, value: Boolean) {
                        if (value && !viewModel.selectedBooksIdList.contains(bookId)) {
                            viewModel.selectedBooksIdList.add(bookId)
                        } else if (!value) {
                            viewModel.selectedBooksIdList.remove(bookId)
                        }

                        val selectedBooksCount = viewModel.selectedBooksIdList.size

                        val promotionBookLimit = viewModel.promotion?.bookLimit
                        if (selectedBooksCount < promotionBookLimit ?: 0) {
                            var text: String
                            if (selectedBooksCount == 0) {
                                text = resources.getQuantityString(
                                    R.plurals.pick_x_books,
                                    promotionBookLimit ?: 0,
                                    promotionBookLimit ?: 0,
                                )
                            } else {
                                // This branch needs the count to be below a limit of at least 1,
                                // so promotionBookLimit is non-null here.
                                val objectCount: Int = (promotionBookLimit ?: selectedBooksCount) - selectedBooksCount
                                text = resources.getQuantityString(
                                    R.plurals.pick_x_more_book,
                                    objectCount,
                                    objectCount,
                                )
                            }

                            onSubmitTextChange(text)
                            // Re-enables the views once the count falls back under the limit. The
                            // notify call redraws the rows either way.
                            if (vipRewardsAdapter.areViewsDisabled) {
                                vipRewardsAdapter.areViewsDisabled = false
                            }
                            vipRewardsAdapter.notifyDataSetChanged()
                        } else {
                            vipRewardsAdapter.areViewsDisabled = true
                            vipRewardsAdapter.notifyDataSetChanged()

                            val text: String = resources.getString(R.string.use_credit)
                            onSubmitTextChange(text)
                        }
                    }

                    override fun onSubmitTextChange(newText: String) {
                        binding.submitButton.text = newText
                    }
                },
            )
        }

        if (binding.rvVipDeals.adapter == null) {
            binding.rvVipDeals.adapter = vipRewardsAdapter
        }

        binding.submitButton.setOnClickListener {
            val promotion = viewModel.promotion ?: return@setOnClickListener
            // The required count is minLimit when it is 0 or more. Otherwise it is bookLimit for
            // "Bundle", 1 for "VIPBundle", and -1, meaning no minimum, for any other type.
            // Example: minLimit -1, type "Bundle", bookLimit 3 and two picks give 2 < 3, so the
            // warning dialog opens.
            val requiredBookCount: Int = if (promotion.minLimit > -1) {
                promotion.minLimit
            } else if (promotion.promotionType == "Bundle") {
                promotion.bookLimit
            } else if (promotion.promotionType == "VIPBundle") {
                1
            } else {
                -1
            }
            val maxSelection = promotion.bookLimit
            val selectedBooksCount = viewModel.selectedBooksIdList.size

            // Warns when the picks fall short of the required count or exceed bookLimit. The title
            // becomes select_x_books only when more than one book is required.
            if ((requiredBookCount > -1 && selectedBooksCount < requiredBookCount) || selectedBooksCount > maxSelection!!) {
                val labels = arrayOf(getString(R.string.ok))

                var titleText = getString(R.string.select_a_book)
                val countInWord = NumberToWords.singleDigitToWord(requiredBookCount, requireContext())
                // When the maximum exceeds the required count, the body uses the "at least"
                // wording; otherwise it uses the exact-count wording. Example: required 1 with
                // bookLimit 3 gives choose_atleast_x_vip_book_to_continue under the select_a_book
                // title.
                val bodyText = if (maxSelection!! > requiredBookCount) {
                    if (requiredBookCount > 1) {
                        titleText = getString(R.string.select_x_books, countInWord)
                    }
                    getString(R.string.choose_atleast_x_vip_book_to_continue, countInWord)
                } else {
                    if (requiredBookCount > 1) {
                        titleText = getString(R.string.select_x_books, countInWord)
                    }
                    getString(R.string.choose_x_vip_book_to_continue, countInWord)
                }

                ImprovedStyleDialog.createMultipleChoiceDialog(
                    ContextHolder.getActivity(),
                    titleText,
                    bodyText,
                    labels,
                    0,
                ) { _, _, _ -> false }
                return@setOnClickListener
            }

            // Only a selection that passes the checks reaches the view model's redeem-state check.
            viewModel.makeCheckRedeemPromoState()
        }

        binding.submitButton.text = getString(R.string.confirm_vip_selection)
        // Re-applies the stored picks, so checks made before the view was recreated show again.
        vipRewardsAdapter.restoreState(viewModel.selectedBooksIdList)
    }

    private fun showUIAlreadyClaimedState() {
        stopLoading()

        val now = Calendar.getInstance()
        // Example: on the 10th of a 31-day month this gives 21. On the last day of a month it
        // gives 0.
        val daysUntilMonthEnd = (now.getActualMaximum(Calendar.DAY_OF_MONTH)) - now.get(Calendar.DAY_OF_MONTH)
        binding.daysLeftText.text = getString(R.string.x_days_left, daysUntilMonthEnd)

        // Starts fully transparent and visible, so the panel fades in instead of popping up.
        binding.claimedLayout.alpha = 0F
        binding.claimedLayout.visibility = View.VISIBLE
        binding.claimedLayout.animate().alpha(1F)

        // The top and bottom images fly in from opposite edges while the panel fades in.
        AnimationHelper.flyInFromAbove(binding.topImage, 180)
        AnimationHelper.flyInFromBottom(binding.bottomImage, 180)
    }

    /**
     * A toast error leaves the current screen in place and resets the view model state. Otherwise
     * the loading view stops, and the list and submit button give way to the message. In both
     * cases a blank message falls back to a generic string.
     */
    private fun showUIErrorState(errorMessage: String, isToast: Boolean) {
        if (isToast) {
            Toast.makeText(
                activity,
                errorMessage.ifBlank { getString(R.string.error_something_went_wrong) },
                Toast.LENGTH_LONG,
            ).show()
            viewModel.stateReset()
            return
        }

        stopLoading()

        binding.rvVipDeals.visibility = View.GONE
        binding.submitButton.visibility = View.GONE

        binding.textErrorMessage.visibility = View.VISIBLE
        binding.textErrorMessage.text = errorMessage.ifBlank {
            getString(R.string.error_something_went_wrong)
        }
    }

    /**
     * Shared by the success, claimed and full-error states. It shows the list container from alpha
     * 0, fades it in and fades the spinner out.
     */
    private fun stopLoading() {
        binding.listLayout.visibility = View.VISIBLE
        binding.listLayout.alpha = 0F
        binding.listLayout.animate().alpha(1F)

        binding.rotationalSpinner.animate().alpha(0F)
    }

    companion object {
        fun newInstance() = VIPRewardsFragment()
    }
}
