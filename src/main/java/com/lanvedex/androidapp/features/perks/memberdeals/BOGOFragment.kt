/*
 * Reads the deal selected in the activity-scoped MemberDealsViewModel, so selectedDeal has to be
 * set before navigating here. With no deal, the title is empty and the list has no rows. A tap
 * sends a book-tap event and then asks the activity to show that book.
 */
package com.lanvedex.androidapp.features.perks.memberdeals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentBogoBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.network.EventTracker

/** The books of the member deal opened from the member deals; a tap opens the book. */
class BOGOFragment : AudiobooksFragment() {
    override val screenName: String = "Member Deal"

    private val dealsViewModel: MemberDealsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentBogoBinding.inflate(inflater, container, false)
        // Copies the deal's books into a new list rather than handing the deal's own list to the
        // adapter.
        val books = ArrayList(dealsViewModel.selectedDeal?.promoBooksArrayList.orEmpty())
        binding.title.text = dealsViewModel.selectedDeal?.promotionName
        binding.description.text = resources.getQuantityString(R.plurals.x_books_in_deal, books.size, books.size)
        // This screen has no submit step, so its button is hidden.
        binding.submitButton.visibility = View.GONE
        binding.recyclerViewBogo.layoutManager = LinearLayoutManager(context)
        binding.recyclerViewBogo.adapter = BOGOAdapter(books) { book ->
            EventTracker.getInstance().sendBookTapEvent(menuLocation, book.isFree, book.title, book.isAbridged,
                book.durationInSeconds, book.id, book.author, "deals_bogo", null)
            (activity as? MainActivityListener)?.displayBookDetails(book)
        }
        return binding.root
    }
}
