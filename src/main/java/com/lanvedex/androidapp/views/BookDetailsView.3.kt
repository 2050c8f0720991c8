package com.lanvedex.androidapp.views

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ViewBookDetailsBinding
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.interfaces.ApplicationInterface
import com.lanvedex.base.interfaces.MyReviewPanelListener
import com.lanvedex.base.model.FollowItem
import com.lanvedex.base.model.FollowMode
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.viewmodel.BookDetailsBookObjectViewModel

// Book details panel: follow, download and wishlist state of the shown book.
class BookDetailsView : LinearLayout, MyReviewPanelListener
{
	private lateinit var appInstance: Application
	private lateinit var appInterface: ApplicationInterface
	private lateinit var binding: ViewBookDetailsBinding

	private var bookDetailsBookObjectViewModel: BookDetailsBookObjectViewModel? = null

	constructor(context: Context) : super(context)
	{
		init(context, null)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	{
		init(context, attrs)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
	{
		init(context, attrs)
	}

	private fun init(context: Context, attrs: AttributeSet?)
	{
		appInstance = ContextHolder.getApplication()
		// The application, not the given context, must implement ApplicationInterface, or this
		// cast throws.
		appInterface = appInstance as ApplicationInterface
		// With attachToParent true, the inflated layout becomes this LinearLayout's children.
		binding = ViewBookDetailsBinding.inflate(LayoutInflater.from(context), this, true)
	}

	fun isBookFreeOwnedOrListenedToBefore(): Boolean
	{
		// Any one of history, free, listened or purchased is enough. With no book, only the
		// listen-history check can return true.
		return (appInterface.isInListenHistory(bookDetailsBookObjectViewModel?.book) || (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.isFree) || (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.hasListened) || (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.isPurchased))
	}

	// The order matters: refreshWishlistState reads book.isSaved, so updateIsSaved must run before
	// it or the icon shows the old state.
	fun setWishListSelectedAndUpdateView(selected: Boolean)
	{
		PreferencesManager.getInstance().setStringPreference("isSaved_${bookDetailsBookObjectViewModel?.book?.id}", if (selected) { "1" } else { "0" })
		(ContextHolder.getApplication() as ApplicationInterface).refreshWishlists(false)
		bookDetailsBookObjectViewModel?.book?.updateIsSaved(selected)
		refreshWishlistState()
	}

	fun refreshFollowState()
	{
		// A null author list counts as not followed.
		val isAuthorFollowed: Boolean = if ((bookDetailsBookObjectViewModel?.book?.authorFollowItemArrayList != null)) {
			var followed = false
			bookDetailsBookObjectViewModel?.book?.authorFollowItemArrayList?.forEach { authorFollowItem ->
				if (FollowItem.isAuthorItemFollowed(authorFollowItem.uniqueId))
				{
					followed = true
				}
			}
			followed
		} else {
			false
		}

		val isNarratorFollowed: Boolean = if ((bookDetailsBookObjectViewModel?.book?.narratorFollowItemArrayList != null))
		{
			var followed = false
			bookDetailsBookObjectViewModel?.book?.narratorFollowItemArrayList?.forEach { narratorFollowItem ->
				if (FollowItem.isNarratorItemFollowed(narratorFollowItem.uniqueId))
				{
					followed = true
				}
			}
			followed
		} else { false }

		// Only series books are checked, and the series id is passed as a String key.
		val isSeriesFollowed = if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.isSeries) { FollowItem.isSeriesItemFollowed("${bookDetailsBookObjectViewModel?.book?.seriesUniqueId}") } else { false}

		// Following any one author, narrator or series marks the whole panel as FOLLOWING.
		binding.labelFollow.setFollowMode(if (isAuthorFollowed || isNarratorFollowed || isSeriesFollowed) { FollowMode.FOLLOWING } else { FollowMode.CAN_FOLLOW })
	}

	fun refreshDownloadState()
	{
		// Purchased books already in the library hide the download controls
		val canGetWithCredit: Boolean = if (bookDetailsBookObjectViewModel?.book != null) {
			// The download controls are hidden only when the book is both in the user's books and
			// purchased. Otherwise the book's own credit flag decides, and with no book they stay
			// visible.
			if ((appInstance as ApplicationInterface).isInYourBooks(bookDetailsBookObjectViewModel?.book ?: null) && bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book!!.isPurchased) { false} else { bookDetailsBookObjectViewModel?.book?.isCanGetWithCredit ?: true }
		} else { true }

		binding.downloadButtonLayout.visibility = if (canGetWithCredit) { View.VISIBLE } else { View.GONE }
		binding.downloadDivider1.visibility = if (canGetWithCredit) { View.VISIBLE } else { View.GONE }
		binding.downloadDivider2.visibility = if (canGetWithCredit) { View.VISIBLE } else { View.GONE }
	}

	fun refreshWishlistState()
	{
		if (bookDetailsBookObjectViewModel?.book != null && bookDetailsBookObjectViewModel?.book?.isSaved == true)
		{
			binding.wishlistImage.setImageResource(R.drawable.addedtowishlist)
			binding.wishlistButtonLayout.contentDescription = context.getString(R.string.image_desc_added_wishlist_tap_to_remove)
			// The tag holds the same Boolean as the shown icon, so other code can read the
			// wishlist state from the image.
			binding.wishlistImage.tag = true
		}
		else
		{
			binding.wishlistButtonLayout.contentDescription = context.getString(R.string.add_to_wishlist)
			binding.wishlistImage.setImageResource(R.drawable.add_to_wishlist)
			binding.wishlistImage.tag = false
		}
	}

}
