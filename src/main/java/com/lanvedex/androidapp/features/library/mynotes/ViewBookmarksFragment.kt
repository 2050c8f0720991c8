/*
 * Lists a book's custom bookmarks in a ListView, below a header that shows the cover; the list
 * data is a shared ArrayList that the adapter reads. showBookmarks rebuilds that list from
 * preferences on every resume, and again when BookmarksHelper reports fresh bookmarks. Delete
 * removes the row at once, while edit reloads from the server after it is saved.
 */
package com.lanvedex.androidapp.features.library.mynotes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ViewBookmarksHeaderBinding
import com.lanvedex.androidapp.helpers.BookmarksHelper
import com.lanvedex.androidapp.model.CustomBookmarkItem
import com.lanvedex.base.model.Book
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.utils.CoilHelper
import com.lanvedex.log.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * A book's custom bookmarks (from the "custombookmarks_<id>" preference, refreshed from the
 * server), each of which can be edited or deleted.
 */
class ViewBookmarksFragment : Fragment(), BookmarksAdapter.Listener {
    private lateinit var book: Book
    private val bookmarks = ArrayList<CustomBookmarkItem>()
    private lateinit var adapter: BookmarksAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws when the book argument is absent; newInstance sets it.
        @Suppress("DEPRECATION")
        book = requireArguments().getParcelable(KEY_BOOK)!!
        val header = ViewBookmarksHeaderBinding.inflate(inflater)
        CoilHelper.load(header.cover, book.coverUrl)
        adapter = BookmarksAdapter(bookmarks, this)
        return ListView(inflater.context).apply {
            // Passing false makes the header row unselectable.
            addHeaderView(header.root, null, false)
            adapter = this@ViewBookmarksFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        showBookmarks()
        // The isAdded check keeps a late callback from touching a fragment that has left its
        // activity. Failures are ignored, so the stored list stays shown.
        BookmarksHelper.getCustomBookmarks({ if (isAdded) showBookmarks() }, {})
    }

    private fun showBookmarks() {
        bookmarks.clear()
        // A book's bookmarks count only when its id is a whole item of the comma-separated
        // booklist. For a booklist of "12,40", book 4 matches nothing and book 40 matches. A
        // missing booklist lists no book.
        val listed = PreferencesManager.getInstance().getStringPreference("custombookmarks_booklist").orEmpty().split(",")
        val json = PreferencesManager.getInstance().getStringPreference("custombookmarks_" + book.id)
        if (json != null && book.id.toString() in listed) {
            try {
                val items = JSONObject(json).optJSONArray("bookmarks")
                // A JSON object with no bookmarks array yields no rows. A parse error is logged
                // and keeps the rows added before it.
                for (i in 0 until (items?.length() ?: 0)) {
                    bookmarks.add(CustomBookmarkItem(items!!.getJSONObject(i)))
                }
            } catch (e: JSONException) {
                Logger.e(e)
            }
        }
        // Sorted by position, so rows follow the book's order whatever order the JSON had.
        bookmarks.sortBy { it.bookmarkSeconds }
        adapter.notifyDataSetChanged()
    }

    override fun onDeleteButtonClicked(item: CustomBookmarkItem, position: Int) {
        BookmarksHelper.deleteCustomBookmark(item.customBookmarkId.toInt())
        // The row goes away locally without waiting for the server call.
        adapter.removeItem(position)
    }

    override fun onEditButtonClicked(item: CustomBookmarkItem, position: Int) {
        val comment = EditText(requireContext()).apply { setText(item.comment) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.edit)
            .setView(comment)
            .setPositiveButton(R.string.ok) { _, _ ->
                BookmarksHelper.editCustomBookmark(item.customBookmarkId.toInt(), comment.text.toString(), item.isPublic, item.isAnon) {
                    BookmarksHelper.getCustomBookmarks({ if (isAdded) showBookmarks() }, {})
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        private const val KEY_BOOK = "book"

        fun newInstance(book: Book) = ViewBookmarksFragment().apply { arguments = bundleOf(KEY_BOOK to book) }
    }
}
