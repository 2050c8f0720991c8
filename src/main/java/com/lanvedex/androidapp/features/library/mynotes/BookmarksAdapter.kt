/*
 * Backs an adapter-view list of bookmarks held in a caller-owned ArrayList, showing each entry's
 * comment and time and routing edit and delete taps to a Listener. getView reuses rows by storing
 * the view binding as a tag on the inflated root. Every bind rewires both buttons with the item
 * and position current at that moment. removeItem changes the shared list and then refreshes,
 * which rebinds all rows so their captured positions match the list again.
 */
package com.lanvedex.androidapp.features.library.mynotes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ItemBookmarkBinding
import com.lanvedex.androidapp.model.CustomBookmarkItem
import com.lanvedex.base.utils.TimeConstants
import com.lanvedex.log.Logger
import java.util.ArrayList

class BookmarksAdapter(
    private val bookmarksList: ArrayList<CustomBookmarkItem>,
    private val listener: Listener
) : BaseAdapter() {

    interface Listener {
        fun onDeleteButtonClicked(
            item: CustomBookmarkItem,
            position: Int
        )
        fun onEditButtonClicked(
            item: CustomBookmarkItem,
            position: Int
        )
    }

    override fun getCount() = bookmarksList.size

    override fun getItem(position: Int) = bookmarksList[position]

    override fun getItemId(position: Int) = getItem(position).customBookmarkId

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val binding: ItemBookmarkBinding
        val view: View

        if (convertView == null) {
            binding = ItemBookmarkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            view = binding.root
            // The binding is stored under a resource-id key so the recycled branch below can get
            // it back without inflating again.
            view.setTag(R.id.item_bookmark, binding)
        } else {
            view = convertView
            binding = convertView.getTag(R.id.item_bookmark) as ItemBookmarkBinding
        }

        val item = getItem(position)

        binding.trackTime.tag = "time"
        binding.commentTextview.text = item.comment

        binding.trackTime.text = TimeConstants.secondsToHMS(item.bookmarkSeconds, true)

        binding.deleteButton.setOnClickListener {
            listener.onDeleteButtonClicked(item, position)
        }
        binding.editButton.setOnClickListener {
            listener.onEditButtonClicked(item, position)
        }

        return view
    }

    /**
     * An out-of-range position is logged and the list stays as it was, but the refresh still runs.
     */
    fun removeItem(position: Int) {
        try {
            bookmarksList.removeAt(position)
        } catch (e: Exception) {
            Logger.e(e)
        }
        notifyDataSetChanged()
    }

    /**
     * Ids come from customBookmarkId, so they follow the bookmark rather than its row position.
     */
    override fun hasStableIds() = true
}
