/*
 * Shows a non-cancelable dialog where the user picks which of their book lists a book goes into.
 * `newInstance` puts the book id into the arguments, and those arguments are handed to the view
 * model factory. The view model's paged `myLists` flow feeds the adapter. Each toggle in the
 * adapter calls the view model's add or remove method. The adapter's load states switch between
 * the progress bar, the list and the empty message. Apply stays disabled until `selectedBookLists`
 * has entries, and it dismisses the dialog only when `submitData` reports success.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.BookList
import com.lanvedex.base.views.FontTextView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class AddBookToBookListsDialogFragment : DialogFragment()
{

    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewProgressBar: ProgressBar
    private lateinit var recyclerViewEmptyTextView: FontTextView


    private lateinit var closeButton: ImageView
    private lateinit var applyButton: FontTextView

    /**
     * Created lazily on first access with the fragment's arguments, so those must be set before
     * the view is built.
     */
    internal val viewModel: AddToBookListsViewModel
            by viewModels {
                AddToBookListsViewModelFactory(arguments)
            }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Back presses and outside taps do not close the dialog. Only the close button or a
        // successful apply dismisses it.
        isCancelable = false
        val view = inflater.inflate(R.layout.layout_add_book_to_booklists_dialog, container, false)
        if(view != null)
        {
            recyclerView = view.findViewById(R.id.recyclerview_book_lists)
            closeButton = view.findViewById(R.id.button_dialog_close)
            closeButton.setOnClickListener { dismiss() }
            applyButton = view.findViewById(R.id.button_dialog_apply)
            recyclerViewProgressBar = view.findViewById(R.id.progress_bar_dialog)
            recyclerViewEmptyTextView = view.findViewById(R.id.text_recyclerview_empty_message)
        }

        // Must be assigned before the RecyclerView setup and the load-state listener below,
        // because both read it.
        dialogAdapter = AddBookToBookListsAdapter(object : AddBookToBookListsAdapter.OnBookListCheckedListener{
            override fun onBookListChecked(bookList: BookList, isChecked: Boolean) {
                when(isChecked) {
                    true -> viewModel.addBookToBookList(bookList)
                    false -> viewModel.removeBookFromBookList(bookList)
                }
            }
        })

        recyclerView.layoutManager =
            LinearLayoutManager(
                ContextHolder.getActivity(),
                RecyclerView.VERTICAL,
                false
            )
        recyclerView.adapter = dialogAdapter
        recyclerView.isNestedScrollingEnabled = false
        // A zero change duration stops a row from cross-fading each time its toggle state rebinds
        // it.
        recyclerView.itemAnimator?.changeDuration = 0

        dialogAdapter.addLoadStateListener { loadStates ->
            val itemCount = dialogAdapter.itemCount
            // The progress bar is visible only while the source refresh is loading.
            val isListLoading = loadStates.source.refresh is LoadState.Loading
            recyclerViewProgressBar.visibility = if(isListLoading)View.VISIBLE else View.GONE
            // Empty when loading finished without any items, or when loading failed
            val isListEmpty = (loadStates.source.refresh is LoadState.NotLoading && loadStates.append.endOfPaginationReached && itemCount < 1) || loadStates.source.refresh is LoadState.Error
            recyclerView.visibility = if(isListEmpty)View.GONE else View.VISIBLE
            recyclerViewEmptyTextView.visibility = if(isListEmpty)View.VISIBLE else View.GONE
        }

        applyButton.setOnClickListener {
            // The progress bar is shown while the submit runs. The dialog closes only when
            // `submitData` returns true.
            recyclerViewProgressBar.visibility = View.VISIBLE
            lifecycleScope.launch {
                if (viewModel.submitData()) dismiss()
            }
        }

        lifecycleScope.launch {
            // `collectLatest` drops any unfinished handling of older paging data when a new
            // emission arrives.
            viewModel.myLists.distinctUntilChanged()
                .collectLatest {
                    dialogAdapter.submitData(it)
                }
        }

        viewModel.selectedBookLists.observe(viewLifecycleOwner){
            // A null or empty selection dims Apply to half opacity and disables it.
            applyButton.alpha = if (it.isNullOrEmpty()) 0.5f else 1f
            applyButton.isEnabled = !it.isNullOrEmpty()
        }
        return view
    }

    /**
     * Assigned in `onCreateView`. Reading it before then throws.
     */
    lateinit var dialogAdapter: AddBookToBookListsAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Replaces the default window background with the `NEWBlackTrans` color.
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(requireContext(), com.lanvedex.androidapp.R.color.NEWBlackTrans))
        )
        return dialog
    }

    override fun getTheme(): Int = com.lanvedex.androidapp.R.style.AchievementsMessagingDialogTheme

    companion object {
        const val KEY_BOOK_ID = "KEY_BOOK_ID"

        @JvmStatic
        fun newInstance(bookId: Int): AddBookToBookListsDialogFragment {
            return AddBookToBookListsDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_BOOK_ID, bookId)
                }
            }
        }
    }
}
