/*
 * Draws the paging list's load-state row: a spinning indicator while loading, and an error message
 * with a retry button on failure. Paging calls onCreateViewHolder to inflate the row, and the
 * holder wires its retry button to the adapter's callback. It then calls onBindViewHolder for each
 * new state, and bind switches which views are visible.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lanvedex.androidapp.app.R
import com.lanvedex.base.views.FontTextView

/** Adapter to show and retry Loads in paging list */
class PagingListLoadStateAdapter (private val retry: () -> Unit) :
    LoadStateAdapter<PagingListLoadStateAdapter.PagingListLoadStateViewHolder>() {
    // on create view holder
    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): PagingListLoadStateViewHolder {
        return PagingListLoadStateViewHolder(parent, retry)
    }


    // on bind view holder with load state
    override fun onBindViewHolder(holder: PagingListLoadStateViewHolder, loadState: LoadState) {
        holder.bind(loadState)
    }

    /** View holder **/
    inner class PagingListLoadStateViewHolder(parent: ViewGroup, retry: () -> Unit) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_paging_list_load_state, parent, false)
    ) {
        private lateinit var spinnerRotationSet: AnimatorSet

        /**
         * The listener is set once per holder, so rebinding never adds more listeners.
         */
        init {
            itemView.findViewById<FontTextView>(R.id.button_retry).setOnClickListener {
                retry()
            }
        }

        // on bind
        fun bind(loadState: LoadState) {
            val buttonRetry = itemView.findViewById<FontTextView>(R.id.button_retry)
            val spinnerContainer = itemView.findViewById<View>(R.id.spinner_container)
            val rotationalSpinner = itemView.findViewById<ImageView>(R.id.rotational_spinner)
            val errorText = itemView.findViewById<FontTextView>(R.id.text_view_error)


            // Start the spinner rotation
            spinnerRotationSet = AnimatorInflater.loadAnimator(itemView.context, R.animator.spinner_rotational) as AnimatorSet
            // The spinner animation starts on every bind, even when the state hides its container.
            spinnerRotationSet.setTarget(rotationalSpinner)
            spinnerRotationSet.start()

            var isError = loadState is LoadState.Error
            if (isError) {
                // The cast runs only when isError is true, so loadState is a LoadState.Error here.
                errorText.text = (loadState as LoadState.Error).error.localizedMessage
            }

            // NotLoading hides all three views.
            spinnerContainer.isVisible = loadState is LoadState.Loading
            buttonRetry.isVisible = isError
            errorText.isVisible = isError
        }
    }
}
