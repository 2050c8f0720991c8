/*
 * Shows a paged list of users in a RecyclerView, where each item is drawn either as a section
 * header or as a user row, depending on its isHeader flag. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row, sets its
 * click handlers and loads the profile image through Coil. A follow tap changes only the label on
 * screen and reports to OnFollowClickListener. The stored item keeps its old mode until
 * updateFollowModeForItem writes the new one and rebinds that row.
 */
package com.lanvedex.base.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.lanvedex.androidapp.R
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.model.FollowUserAdapterModel
import com.lanvedex.base.model.FollowViewHolderType
import com.lanvedex.base.model.ProfilePrivacyMode
import com.lanvedex.base.preferences.PreferencesManager

class FollowingUserAdapter(private val onCustomerClickListener: OnCustomerClickListener? = null, private val onFollowClickListener: OnFollowClickListener? = null) :
    PagingDataAdapter<FollowUserAdapterModel, RecyclerView.ViewHolder>(COMPARATOR) {

    companion object {
        /**
         * Rows are matched by customerId, and a matched row is redrawn only when its name,
         * imageUrl, privacyMode or followMode differs.
         */
        private val COMPARATOR = object : DiffUtil.ItemCallback<FollowUserAdapterModel>() {
            override fun areItemsTheSame(
                    oldItem: FollowUserAdapterModel,
                    newItem: FollowUserAdapterModel
            ): Boolean =
                    oldItem.customerId == newItem.customerId

            override fun areContentsTheSame(
                    oldItem: FollowUserAdapterModel,
                    newItem: FollowUserAdapterModel
            ): Boolean =
                    oldItem.name == newItem.name &&
                    oldItem.imageUrl == newItem.imageUrl &&
                    oldItem.privacyMode == newItem.privacyMode &&
                    oldItem.followMode == newItem.followMode
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is the ordinal returned by getItemViewType, and any value other than SECTION's
        // ordinal gets the user layout.
        if (viewType == FollowViewHolderType.SECTION.ordinal) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(
                            R.layout.follow_section_title,
                            parent, false
                    )
            return SectionHeaderViewHolder(view)
        }
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.follow_user_item, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item is typed USER by getItemViewType, so it reaches the user branch, which then
        // does nothing and leaves the holder showing whatever it was last bound to.
        if (FollowViewHolderType.SECTION.ordinal == getItemViewType(position)) {
            val sectionHeaderViewHolder = holder as SectionHeaderViewHolder
            val item = getItem(position)
            item?.let {
                sectionHeaderViewHolder.headerTextView.text = it.name
            }
            return
        }
        val itemViewHolder = holder as ItemViewHolder
        val item = getItem(position)
        if (null != item) {
            itemViewHolder.nameTextView.text = item.name
            itemViewHolder.followLabel.followMode = item.followMode

            // Holders are recycled, so old handlers are cleared first; otherwise a PRIVATE row, or
            // a public row with a blank customerId, would keep the previous row's click handlers.
            itemViewHolder.profileImageView.setAnimation(null)
            itemViewHolder.profileImageView.setOnClickListener(null)
            itemViewHolder.nameTextView.setOnClickListener(null)
            itemViewHolder.followLabel.setOnClickListener(null)
            when (item.privacyMode) {
                ProfilePrivacyMode.PUBLIC -> {
                    if (!item.customerId.isNullOrBlank()) {
                        itemViewHolder.profileImageView.setOnClickListener {
                            onCustomerClickListener?.onClick(item.customerId)
                        }
                        itemViewHolder.nameTextView.setOnClickListener {
                            onCustomerClickListener?.onClick(item.customerId)
                        }
                        // Flips the label at once, then reports the mode as it was before the tap,
                        // plus the holder's current position; item.followMode changes only
                        // through updateFollowModeForItem.
                        itemViewHolder.followLabel.setOnClickListener {
                            // The position is read when the tap happens rather than captured at
                            // bind time, so it stays correct after rows above are inserted or
                            // removed; NO_POSITION means the row is no longer bound, and the tap
                            // is dropped.
                            val currentPosition = itemViewHolder.bindingAdapterPosition
                            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                            // For example, CAN_FOLLOW shows FOLLOWING, and every other mode shows
                            // CAN_FOLLOW.
                            itemViewHolder.followLabel.followMode = (
                                when (item.followMode) {
                                    FollowMode.CAN_FOLLOW -> FollowMode.FOLLOWING
                                    else -> FollowMode.CAN_FOLLOW
                                }
                            )
                            onFollowClickListener?.onClick(
                                item.followMode,
                                item.customerId,
                                currentPosition
                            )
                        }
                    }
                    // The label's visibility and the name's enabled state are restored here
                    // because a recycled holder may last have shown a PRIVATE row.
                    itemViewHolder.followLabel.visibility = View.VISIBLE
                    itemViewHolder.nameTextView.isEnabled = true
                    if (!item.imageUrl.isNullOrBlank()) {
                        val imageView = itemViewHolder.profileImageView;
                        val imageUrl = item.imageUrl
                        val request: ImageRequest = ImageRequest.Builder(imageView.context)
                            .data(imageUrl)
                            .target(imageView)
                            .build()
                        Coil.imageLoader(imageView.context).enqueue(request)
                    } else {
                        // A null or blank URL still sends a request with null data for this view,
                        // so no image load is skipped for the row.
                        loadInto(itemViewHolder.profileImageView, null)
                    }
                }
                ProfilePrivacyMode.PRIVATE -> {
                    itemViewHolder.nameTextView.isEnabled = false
                    itemViewHolder.followLabel.visibility = View.GONE
                    // The anonymous drawable is shown at once and then also sent through Coil for
                    // the same view.
                    itemViewHolder.profileImageView.setImageResource(
                        R.drawable.anonymous
                    )
                    loadInto(itemViewHolder.profileImageView, R.drawable.anonymous)
                }
                else -> {
                }
            }
            // The signed-in user cannot follow themselves
            val myCustomerId = PreferencesManager.getInstance().getStringPreference("customerId")
            // This runs after the privacy branches, so it overrides the VISIBLE set for public
            // rows; if no customerId is stored, the label stays as the branch left it.
            if (myCustomerId != null && myCustomerId == item.customerId) {
                itemViewHolder.followLabel.visibility = View.GONE
            }
        }
    }

    /**
     * Header items get the SECTION ordinal, and both non-header items and null items get USER.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (null != item) {
            return if (item.isHeader) FollowViewHolderType.SECTION.ordinal else FollowViewHolderType.USER.ordinal
        }
        return FollowViewHolderType.USER.ordinal
    }

    /**
     * Builds a Coil request that loads data into imageView and enqueues it on that context's image
     * loader.
     */
    private fun loadInto(imageView: ImageView, data: Any?) {
        val request = ImageRequest.Builder(imageView.context).data(data).target(imageView).build()
        Coil.imageLoader(imageView.context).enqueue(request)
    }

    interface OnCustomerClickListener {
        fun onClick(customerId: String)
    }

    interface OnFollowClickListener {
        fun onClick(followMode: FollowMode, customerId: String, position: Int)
    }

    /**
     * Changes the item object held by the adapter in place, then calls notifyItemChanged to force
     * a rebind, because the diff callback sees no new list; if the item at that position is null,
     * nothing happens.
     */
    fun updateFollowModeForItem(position: Int, followMode: FollowMode) {
        val item = getItem(position)
        if (item != null) {
            item.followMode = followMode
            notifyItemChanged(position)
        }
    }
}
