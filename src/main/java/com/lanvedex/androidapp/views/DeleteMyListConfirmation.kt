/*
 * On the first button, deletes the list open in the context menu through the book-list repository
 * in the current activity's lifecycle scope. When the delete succeeds, a toast shows and the
 * screen is popped, and when it fails an error shows.
 */
package com.lanvedex.androidapp.views

import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lanvedex.androidapp.app.R
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.network.bookListService
import com.lanvedex.base.repository.booklist.BookListRepository
import com.lanvedex.base.ui.Alerts
import com.lanvedex.navigation.FragmentNavigator
import kotlinx.coroutines.launch

/** The answer to "delete this list?": the first button deletes the menu's list and leaves its screen. */
class DeleteMyListConfirmation(private val menu: BookListContextMenu) : ImprovedStyleDialog.OnButtonClickListener {
    override fun onClick(button: CharSequence, which: Int, id: Int) {
        // A missing list, or an id that is not an integer, ends here for every button.
        val bookListId = menu.bookList?.customBooklistId?.toIntOrNull() ?: return
        if (which != 0) return
        val activity = ContextHolder.getActivity()
        (activity as? LifecycleOwner)?.lifecycleScope?.launch {
            if (BookListRepository(bookListService()).deleteBookList(bookListId)) {
                Toast.makeText(activity, R.string.book_list_deleted, Toast.LENGTH_SHORT).show()
                (activity as? FragmentNavigator)?.pop()
            } else {
                Alerts.displayError(activity, activity.getString(R.string.error_something_went_wrong))
            }
        }
    }
}
