/*
 * Shows a paged list of book lists, each with a toggle for whether the book is in that list.
 * Binding copies the list name and the item's `bookAdded` flag into the row. A click flips the
 * toggle, writes the new state back into the item model and reports it to the optional listener.
 * `COMPARATOR` lets paging match rows by list id and redraw them only when the name, lock or added
 * state changes.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.model.AddToBookListsAdapterModel
import com.lanvedex.androidapp.views.CustomToggleButton
import com.lanvedex.base.model.BookList
import com.lanvedex.base.views.FontTextView

class AddBookToBookListsAdapter(
    private val listener: OnBookListCheckedListener? = null
) : PagingDataAdapter<AddToBookListsAdapterModel, RecyclerView.ViewHolder>(COMPARATOR) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // `getItem` can return null for a paging placeholder, so every read below is null-safe.
        val itemAdapterModel = getItem(position)

        (holder as ItemViewHolder).let { vh ->
            vh.bookListTitle.text = itemAdapterModel?.bookList?.booklistName

            // A placeholder or a null flag binds as unchecked.
            vh.bookAddedButton.isChecked = itemAdapterModel?.bookAdded == true

            vh.bookAddedButton.setOnClickListener {
                // Clicks on placeholders and locked items do nothing: the toggle stays put and the
                // listener is not called.
                if (itemAdapterModel != null && !itemAdapterModel.isLocked) {
                    vh.bookAddedButton.toggle()
                    // The new state is stored on the item so the row shows it again when it is
                    // rebound after scrolling.
                    itemAdapterModel.bookAdded = vh.bookAddedButton.isChecked
                    // With no listener the toggle and model still change, but nothing outside the
                    // adapter hears about it.
                    listener?.onBookListChecked(itemAdapterModel.bookList, vh.bookAddedButton.isChecked)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_book_add_to_booklists, parent, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val bookListTitle: FontTextView = itemView.findViewById(R.id.text_book_list_title)
        val bookAddedButton: CustomToggleButton = itemView.findViewById(R.id.checkbox_book_added)
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<AddToBookListsAdapterModel>() {

            override fun areItemsTheSame(
                oldItem: AddToBookListsAdapterModel,
                newItem: AddToBookListsAdapterModel
            ): Boolean = oldItem.bookList.customBooklistId == newItem.bookList.customBooklistId

            // Any change to the name, lock or added state makes DiffUtil rebind that row.
            override fun areContentsTheSame(
                oldItem: AddToBookListsAdapterModel,
                newItem: AddToBookListsAdapterModel
            ): Boolean =
                oldItem.bookList.booklistName == newItem.bookList.booklistName
                        && oldItem.isLocked == newItem.isLocked
                        && oldItem.bookAdded == newItem.bookAdded
        }
    }

    interface OnBookListCheckedListener {
        /**
         * Receives the list and the toggle's state after the flip, so true means the book was
         * added.
         */
        fun onBookListChecked(bookList: BookList, isChecked: Boolean)
    }
}
