/*
 * Reads a book, its total duration and a position in seconds from the arguments set by
 * newInstance, and shows them with a seekbar that cannot be moved. On submit it hands the comment
 * and the states of the public and anonymous switches to BookmarksHelper. Submit and cancel both
 * leave through the activity's back dispatcher.
 */
package com.lanvedex.androidapp.features.library.mynotes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.lanvedex.androidapp.app.databinding.FragmentAddCustombookmarkBinding
import com.lanvedex.androidapp.helpers.BookmarksHelper
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.MediaPlayerTime
import com.lanvedex.base.utils.CoilHelper
import com.lanvedex.base.utils.TimeConstants

/**
 * Adds a bookmark with a note at a position of a book; public notes may be anonymous.
 */
class AddCustomBookmarkFragment : Fragment() {
    private var _binding: FragmentAddCustombookmarkBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAddCustombookmarkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // Throws when the book argument is absent, so the fragment has to be built through
        // newInstance.
        @Suppress("DEPRECATION")
        val book = args.getParcelable<Book>(KEY_BOOK)!!
        val seconds = args.getInt(KEY_SECONDS)
        CoilHelper.load(binding.cover, book.coverUrl)
        binding.bookmarkTime.text = TimeConstants.secondsToHMS(seconds, true)
        binding.seekbarCtrl.setBook(book.id)
        // Durations arrive in seconds and MediaPlayerTime takes milliseconds, so a total of 3600
        // becomes 3600000.
        binding.seekbarCtrl.setTotalDuration(MediaPlayerTime(args.getInt(KEY_TOTAL) * 1000, book.id))
        binding.seekbarCtrl.setSeekbarProgress(MediaPlayerTime(seconds * 1000, book.id), false) { _, _ -> }
        // The seekbar only displays the position; disabling it stops the user from dragging the
        // bookmark elsewhere.
        binding.seekbarCtrl.isEnabled = false
        // The anonymous option starts hidden and then follows the public switch.
        binding.customNotesAnonymousLayout.visibility = View.GONE
        binding.publicSwitch.setOnCheckedChangeListener { _, isPublic ->
            binding.customNotesAnonymousLayout.visibility = if (isPublic) View.VISIBLE else View.GONE
        }
        // The anonymous switch's state is sent even while it is hidden. close runs straight after
        // the call, without waiting for its outcome.
        binding.submitButton.setOnClickListener {
            BookmarksHelper.setCustomBookmark(book.id, seconds, binding.bookmarkComment.text.toString(),
                binding.publicSwitch.isChecked, binding.anonymousSwitch.isChecked)
            close()
        }
        binding.cancelButton.setOnClickListener { close() }
    }

    private fun close() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Using binding after this point throws.
        _binding = null
    }

    companion object {
        private const val KEY_BOOK = "book"
        private const val KEY_TOTAL = "totalDuration"
        private const val KEY_SECONDS = "seconds"

        fun newInstance(book: Book, totalDuration: Int, seconds: Int) = AddCustomBookmarkFragment().apply {
            arguments = bundleOf(KEY_BOOK to book, KEY_TOTAL to totalDuration, KEY_SECONDS to seconds)
        }
    }
}
