/*
 * Binds a RecyclerView of per-book note summaries, showing a pluralised note count for each. Each
 * bind looks up the book in the database to fill the cover, its background colour and an
 * accessibility label. The list and the click callback are public vars, so callers that replace
 * the list must notify the adapter themselves. Taps report the adapter position captured when the
 * row was bound.
 */
package com.lanvedex.androidapp.features.library.mynotes

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.MyNotesItemBinding
import com.lanvedex.androidapp.model.DatabaseHandler
import com.lanvedex.androidapp.model.MyNotesItem
import com.lanvedex.log.Logger
import java.util.ArrayList
import java.util.Locale

class MyNotesAdapter(
    var myNotesList: ArrayList<MyNotesItem>,
    var onClick: (Int) -> Unit
) : RecyclerView.Adapter<MyNotesAdapter.CustomViewHolder>() {

    inner class CustomViewHolder(private val itemBinding: MyNotesItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(position: Int) {
            val item = myNotesList[position]
            val bookmarksCount = item.bookmarksCount

            // Cover colour, image and content description come from the book in the database and
            // are cleared when the book is not found.
            val book = DatabaseHandler.getInstance().getBook(item.bookId)
            if (book != null) {
                try {
                    // Color.parseColor throws on a null or malformed colour string; the row then
                    // falls back to a transparent background.
                    itemBinding.image.setBackgroundColor(Color.parseColor(book.iconBackgroundColor))
                } catch (e: Exception) {
                    itemBinding.image.setBackgroundColor(Color.TRANSPARENT)
                    Logger.e(e)
                }
                // The label is the book title, a colon and the lowercased plural count string, so
                // a screen reader hears the title and the number of notes together.
                itemBinding.mainLayout.contentDescription = book.title + ": " + itemBinding.root.resources.getQuantityString(
                    R.plurals.note_s,
                    bookmarksCount,
                    bookmarksCount
                ).lowercase(Locale.getDefault())
                itemBinding.image.load(book.coverUrl)
            } else {
                itemBinding.image.setBackgroundColor(Color.TRANSPARENT)
                itemBinding.mainLayout.contentDescription = null
                // Loading no data replaces any cover request left on this recycled view from an
                // earlier row.
                itemBinding.image.load(null as String?)
            }
            itemBinding.number.text =
                itemBinding.root.resources.getQuantityString(R.plurals.note_s, bookmarksCount, bookmarksCount)

            itemBinding.root.setOnClickListener {
                onClick.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
            MyNotesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = myNotesList.size
}
