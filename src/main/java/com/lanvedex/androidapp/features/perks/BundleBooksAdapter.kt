/*
 * Shows a RecyclerView of books that a user can tick into a promotion bundle, optionally led by
 * one header row: a VIP promotion banner when isForVIP, otherwise a category header. Each book row
 * binds from listData, and taps on its add box come back through an OnClickListener created in
 * onCreateViewHolder, which flips BookInBundle.isChecked, reports the book id to AdapterListener
 * and redraws the row. restoreState sets the shared areViewsDisabled flag once the promotion's
 * book limit is met, and bind then greys out every unchecked row. A slide-up entrance animation
 * runs on rows first bound from position 0 and stops for good once the first animation ends.
 */
package com.lanvedex.androidapp.features.perks

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ItemCategoriesHeaderBinding
import com.lanvedex.androidapp.app.databinding.RvBookInBundleItemBinding
import com.lanvedex.androidapp.app.databinding.VipImageHolderBinding
import com.lanvedex.androidapp.model.BookInBundle
import com.lanvedex.androidapp.model.Promotion
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.helpers.BadgeHelper
import com.lanvedex.base.model.Book
import com.lanvedex.base.utils.BookHelper

/**
 * isForVIP decides both the header kind and whether getItemCount adds a row for it; listData is
 * read and changed in place, so its order must match the adapter positions minus any header.
 */
class BundleBooksAdapter(private val listData: ArrayList<BookInBundle>, private val selectedPromotion: com.lanvedex.androidapp.model.Promotion?, private val isForVIP:Boolean = false, private val adapterListener:AdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned in onCreateViewHolder when the parent is a RecyclerView; the checkbox handler uses
     * it to look up the holder at a clicked position.
     */
    lateinit var parentRecyclerView:RecyclerView
    /**
     * Highest position animated so far; -1 means none, so the first bound row, position 0, passes
     * the position > lastPosition test.
     */
    private var lastPosition = -1
    /**
     * Set by restoreState once the book limit is reached, so unchecked rows bind disabled;
     * clearState, or a later restoreState under the limit, clears it.
     */
    var areViewsDisabled = false
    var animationComplete = false //set to true once the animation finishes
    private var animationEnabled = false
    /**
     * Position of the very first row passed to setAnimation, -1 until then; if that row is not 0
     * the list never animates.
     */
    private var firstAnimationPosition = -1
    /**
     * The literal string "null" stands for no text here; getItemViewType, bind and the click
     * mapping all test for it to decide whether row 0 is a header.
     */
    var categoryText:String
    var categoryTextTitle:String
    var mBookListInASeries = false

    init {
        this.categoryText = "null"
        this.categoryTextTitle = "null"

        // Any value other than "null" makes row 0 a header, so VIP lists get their banner row
        // without any category text being set.
        if (isForVIP) {
            categoryText = "1"
        }
    }

    /**
     * Only position 0 can be a header, and only while categoryText is not "null"; every other row
     * is a book.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && categoryText != "null") {
            ITEM_TYPE_HEADER
        } else {
            ITEM_TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (parent is RecyclerView) {
            parentRecyclerView = parent
        }

        if (viewType == ITEM_TYPE_HEADER) {

            //HEADER

            val holder: RecyclerView.ViewHolder
            // VIP lists get the promotion banner as header; other lists get the category header,
            // whose tap listener does nothing.
            if (isForVIP) {

                val header = VipImageHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = PromotionImageHolder(header, selectedPromotion, object: OnClickListener { override fun onClick(position: Int) {
                    adapterListener.didSelectLearnMore()
                }

                    override fun onClickCheckBox(caller: View, position: Int, part: Int) {
                    }
                })
            } else {

                val header = ItemCategoriesHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = HeaderViewHolder(header, object: OnClickListener {
                    override fun onClick(position: Int) {
                    }

                    override fun onClickCheckBox(caller: View, position: Int, part: Int) {
                    }
                })
            }
            return holder

        } else {
            //NORMAL ITEM

            val holder = RvBookInBundleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Runs when a row's add box is tapped; position is the adapter position captured when
            // the row was bound. For example, with a header and three books, a tap on adapter
            // position 2 toggles listData[1].
            return CustomViewHolder(holder, object: OnClickListener { override fun onClickCheckBox(caller: View, position: Int, part: Int) {

                // Adapter positions count the header row, so with a header position 3 maps to
                // listData[2]. This uses the same categoryText check as bind(), so the two
                // offsets stay in step.
                val _position:Int = 
                if (categoryText != "null") {
                    position - 1

                } else {
                    position
                }

                // If the holder found at this position is the banner, nothing is toggled.
                val vh = parentRecyclerView.findViewHolderForAdapterPosition(position)
                if (vh is PromotionImageHolder) {
                    return
                }

                //Is it disabled?
                val customHolder = parentRecyclerView.findViewHolderForAdapterPosition(position) as? CustomViewHolder
                // A row greyed out by disable() ignores taps; if the row is not on screen the
                // lookup returns null and the toggle goes ahead.
                if (customHolder != null) {
                    if (customHolder.isEnabled == false) {
                        return
                    }
                }

                val book = listData[_position].book

                // The toggle is stored in listData, not in the holder, so it survives recycling
                // and is what bind reads back.
                listData[_position].isChecked = !listData[_position].isChecked
                adapterListener.onClickCheckbox(book.id, listData[_position].isChecked)

                // Only this row is rebound; areViewsDisabled and the other rows are changed only
                // by restoreState and clearState.
                notifyItemChanged(position)

            }

            // Tapping the cover opens the book's details, using the same header offset as the
            // checkbox path.
            override fun onClick(position: Int) {

                val _position: Int = if (categoryText != "null") {
                    position - 1

                } else {
                    position
                }

                val book = listData[_position].book

                adapterListener.displayBookDetails(book)
            }
        })
        }
    }

    /**
     * Callbacks into the screen hosting the list: submit-button text from restoreState, each
     * checkbox toggle with the book id and new state, cover taps, and the VIP banner's learn-more
     * tap.
     */
    interface AdapterListener {
        fun onSubmitTextChange(newText: String)
        fun onClickCheckbox(bookId: Int, value: Boolean)
        fun displayBookDetails(book: Book)
        fun didSelectLearnMore()
    }

    /**
     * One book row. Its own View.OnClickListener is attached to the root in bind, while box and
     * cover taps go to the listener given by onCreateViewHolder.
     */
    inner class CustomViewHolder(private val itemBinding: RvBookInBundleItemBinding, val listener: OnClickListener) : RecyclerView.ViewHolder(itemBinding.root), View.OnClickListener {
        var imageUrl = ""
        var book: Book? = null
        private var bookInBundle: BookInBundle? = null
        /**
         * Mirrors disable() and enable(); the adapter's checkbox handler reads it to drop taps on
         * greyed-out rows.
         */
        var isEnabled = true

        fun clearAnimation() {
            itemBinding.root.clearAnimation()
        }

        /**
         * position is the adapter position; it is shifted to a listData index here, but the
         * unshifted value is what the click lambdas below pass back.
         */
        fun bind(position: Int) {

            // The string "null" means no header text. When categoryText is set, row 0 is
            // the header and data rows shift down by one.
            var _position: Int = if (categoryText == "null") {
                position
            } else {
                position - 1
            }


            itemBinding.addToBundleLayout.setOnClickListener(this)
            bookInBundle = null

            // Reset first because a recycled holder may still carry the disabled state of the row
            // it showed before.
            isEnabled = true
            itemBinding.root.setOnClickListener(this)

            book = listData[_position].book
            bookInBundle = listData[_position]


            // Most views below are set on both branches of their condition, so a recycled holder
            // shows nothing left over from an earlier book.
            if (book != null) {
                //Badge
                BadgeHelper.attachBadge(book!!.badgeId, itemBinding.badgeImageView)

                //Title
                itemBinding.title.text = book!!.getListTitle()

                //Author
                itemBinding.author.text = book!!.getAuthor()

                //Length
                if (book!!.isSeries && mBookListInASeries) {
                    // In a series listing the duration slot shows the book's place in the series
                    // instead of its length.
                    itemBinding.bookDuration.text = AudiobooksApp.instance.resources.getString(R.string.book_x_series, book!!.seriesPosition)
                } else {
                    itemBinding.bookDuration.text = BookHelper.getBookDurationTextForAdapter(book!!)
                }

                //Image
                val cover = itemBinding.image
                val coverUrl = book!!.coverUrl
                // Coil loads the cover asynchronously, showing the empty placeholder until it
                // arrives and then cross-fading it in.
                cover.load(coverUrl) {
                    crossfade(true)
                    placeholder(R.drawable.empty_drawable)
                }

                //Rating
                itemBinding.ratingBook.rating = book!!.getRating().toFloat()

                //Free tag
                if (book!!.isFree) {
                    // Free books show the free tag in place of the duration.
                    itemBinding.freeTag.visibility = View.VISIBLE
                    itemBinding.bookDuration.visibility = View.GONE
                } else {
                    itemBinding.freeTag.visibility = View.GONE
                    itemBinding.bookDuration.visibility = View.VISIBLE
                }

                //Add to bundle layout
                if (bookInBundle != null) {
                    // The per-item isEnabled flag can only turn a row on here; the checked and
                    // areViewsDisabled checks below decide the final state.
                    if (bookInBundle!!.isEnabled) {
                        //Item is enabled
                        enable()
                    }
                }

                //Add to bundle box
                if (bookInBundle != null && bookInBundle!!.isChecked) {
                    //Item is checked
                    checkBox()
                    enable()
                } else {
                    // Checked rows stay enabled even at the limit so the user can untick them;
                    // only unchecked rows go grey once restoreState has set areViewsDisabled.
                    if (areViewsDisabled) {
                        //Item is disabled
                        disable()
                    } else {
                        //Item is enabled
                        enable()
                    }
                    unCheckBox()
                }

                //Book already owned
                if (book!!.isPurchased) {
                    // Owned books hide the add box and show the owned label; the box's tap
                    // listener below also ignores them.
                    itemBinding.addToBundleImage.visibility = View.INVISIBLE
                    itemBinding.addToBundleText.visibility = View.INVISIBLE

                    //Already owned text
                    itemBinding.alreadyOwnText.visibility = View.VISIBLE
                } else {
                    itemBinding.addToBundleImage.visibility = View.VISIBLE
                    itemBinding.addToBundleText.visibility = View.VISIBLE

                    //Already owned text
                    itemBinding.alreadyOwnText.visibility = View.GONE

                    //Select instead of Add
                    if (isForVIP) {
                        itemBinding.addToBundleText.text  = ContextHolder.activity.getString(R.string.select)
                    }
                }

                //Accessibility
                itemBinding.addToBundleLayout.contentDescription = AudiobooksApp.instance.resources.getString(R.string.select) + " " + book?.title

                // This replaces the listener set at the top of bind; part 1 is the only value
                // passed from here.
                itemBinding.addToBundleLayout.setOnClickListener {

                    // If book have been purchased then book cannot be selected
                    if (book != null) {
                        if (book!!.isPurchased) {
                            return@setOnClickListener
                        }
                    }

                    listener.onClickCheckBox(itemBinding.root, position, 1)
                }

                itemBinding.bookCover.setOnClickListener {
                    listener.onClick(position)
                }

            }//book null check

            // Called on every bind; setAnimation itself decides whether this row slides in.
            setAnimation(itemBinding.root, position)
        }

        private fun checkBox() {
            itemBinding.addToBundleImage.setImageResource(R.drawable.checked_box)
        }

        private fun unCheckBox() {
            itemBinding.addToBundleImage.setImageResource(R.drawable.unchecked_box)
        }

        /**
         * Lays a translucent grey foreground over the row and disables the root, and the isEnabled
         * flag makes the click handler return early.
         */
        private fun disable() {
            itemBinding.bookListItemLayout.setForeground(ColorDrawable(ResourcesCompat.getColor(ContextHolder.activity.resources, R.color.NEWGrey3Trans, null)))
            isEnabled = false
            itemBinding.root.isEnabled = false
        }

        /**
         * Restores the standard selector foreground and re-enables the row, undoing disable().
         */
        private fun enable() {
            itemBinding.bookListItemLayout.setForeground(ResourcesCompat.getDrawable(ContextHolder.activity.resources, com.lanvedex.androidapp.R.drawable.general_selector, null))
            isEnabled = true
            itemBinding.root.isEnabled = true
        }

        override fun onClick(v: View) {

        }
    }

    /**
     * Unticks every book, lifts the limit lock and redraws all rows; it does not call
     * onSubmitTextChange.
     */
    fun clearState() {
        for (bundle in listData) {
            bundle.isChecked = false
        }
        areViewsDisabled = false
        notifyDataSetChanged()
    }

    /** Restore checkbox and change submit button title **/
    fun restoreState(checkedItems: List<Int>) {
        // Without a promotion there is no book limit, so nothing is restored and the button text
        // is left alone.
        if (selectedPromotion == null) return

        // Make checkboxed restore
        for (b in listData) {
            // Only adds ticks: books already checked but missing from checkedItems stay checked.
            if (checkedItems.contains(b.book.id)) {
                b.isChecked = true
            }
        }

        // Check if can select any item
        if (checkedItems.size < selectedPromotion.bookLimit) {
            // Need to change text and enable all items
            if (checkedItems.isEmpty()) {
                // With none picked the text names the full limit, for example pick 3 books; with
                // one of three picked the else branch asks for 3 - 1 = 2 more.
                adapterListener.onSubmitTextChange(AudiobooksApp.instance.resources.getQuantityString(R.plurals.pick_x_books, selectedPromotion.bookLimit ?: 0, selectedPromotion.bookLimit ?: 0))
            } else {
                adapterListener.onSubmitTextChange(AudiobooksApp.instance.resources.getQuantityString(R.plurals.pick_x_more_book, (selectedPromotion.bookLimit ?: checkedItems.size) - checkedItems.size, (selectedPromotion.bookLimit ?: checkedItems.size) - checkedItems.size))
            }
            // Rows are redrawn only if they were locked, so staying under the limit triggers no
            // full refresh otherwise.
            if (areViewsDisabled) {
                areViewsDisabled = false
                notifyDataSetChanged()
            }
        } else {
            // At or over the limit, for example 3 of 3 picked, every unchecked row is locked and
            // the button switches to the use-credit text.
            areViewsDisabled = true
            notifyDataSetChanged()
            adapterListener.onSubmitTextChange(AudiobooksApp.instance.resources.getString(R.string.use_credit))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when {
            // The header view type is served by the banner holder for VIP lists and by the
            // category header otherwise, matching what onCreateViewHolder built.
            holder.itemViewType == ITEM_TYPE_HEADER && isForVIP -> {
                (holder as? PromotionImageHolder)?.bind(position)
            }
            holder.itemViewType == ITEM_TYPE_HEADER -> {
                (holder as? HeaderViewHolder)?.bind(position)
            }
            else -> {
                (holder as? CustomViewHolder)?.bind(position)
            }
        }
    }

    /**
     * A VIP list has one extra row for the banner, so book i sits at adapter position i + 1.
     */
    override fun getItemCount(): Int {
        return if (!isForVIP) {
            listData.size
        } else {
            listData.size + 1
        }
    }

    /**
     * Slides rows in on the first screenful shown from the top of the list.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {

        // Fixed on the first call and never reset, so a list first bound from a scrolled position
        // stays unanimated.
        if (firstAnimationPosition == -1) {
            firstAnimationPosition = position
        }
        if (firstAnimationPosition > 0) {
            //Don't animate if first item is not position 0 in list
            return
        }

        // Binding row 0 switches animation on.
        if (position == 0) {
            animationEnabled = true
        }
        if (!animationEnabled) {
            return
        }

        // Set by the first animation to finish, which ends animations for all later binds,
        // scrolled rows included.
        if (animationComplete) {
            //Don't animate if I've already animated
            return
        }

        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition || position >= lastPosition && lastPosition == 0) {

            // Runs when the row is further down than any animated yet, or is row 0 bound again
            // right after itself; for example rows bound 0, 1, 2 animate, but rebinding 1 after 2
            // does not.
            val animation = AnimationUtils.loadAnimation(ContextHolder.activity, com.lanvedex.androidapp.R.anim.slide_up_half)
            // Staggers rows by 20 ms each: row 5 starts 100 ms after row 0, giving a cascade.
            animation.startOffset = (position * 20).toLong()
            animation.interpolator = DecelerateInterpolator(2f)
            viewToAnimate.startAnimation(animation)

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                // Any one row finishing stops all later entrance animations.
                override fun onAnimationEnd(animation: Animation) {
                    animationComplete = true
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })

            lastPosition = position
        }
    }

    /**
     * Only book rows are cleared, so a row that leaves the screen mid-slide does not carry the
     * animation into its next bind.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is HeaderViewHolder) return
        if (holder is PromotionImageHolder) return
        (holder as? CustomViewHolder)?.clearAnimation()
    }

    /**
     * Click contract between the adapter and its holders; part tells which part of the row was
     * tapped, and the shown rows pass 1.
     */
    interface OnClickListener {
        fun onClick(position: Int)
        fun onClickCheckBox(caller: View, position: Int, part:Int)
    }

    inner class HeaderViewHolder(private val itemBinding: ItemCategoriesHeaderBinding, private val listener: OnClickListener) : RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * The header tap goes to the listener given at creation, which for category headers does
         * nothing.
         */
        fun bind(position: Int) {
            itemView.setOnClickListener { listener.onClick(position) }

            itemBinding.apply {
                // Each header line is hidden when its text is the string "null".
                if (categoryText != "null") {
                    expandTextView.text = categoryText
                } else {
                    expandTextView.visibility = View.GONE
                }

                if (categoryTextTitle != "null") {
                    titleText.text = categoryTextTitle
                } else {
                    titleText.visibility = View.GONE
                }
            }

        }
    }

    inner class PromotionImageHolder(private val itemBinding: VipImageHolderBinding, var promotion: com.lanvedex.androidapp.model.Promotion?, listener: OnClickListener) : RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * Shows the credit block only for a logged-in, non-stub account with a promotion; the
         * count is the promotion's bookLimit, or 0 when that is null, and also picks the plural
         * form of the label.
         */
        fun bind(position: Int) {
            itemBinding.learnMoreLayout.setOnClickListener { adapterListener.didSelectLearnMore() }
            if (AudiobooksApp.instance.isLoggedIn && promotion != null && !AccountHelper.isStubAccount()) {
                val count = promotion?.bookLimit ?: 0
                itemBinding.vipCreditNum.text = count.toString()
                itemBinding.vipCreditRemaining.text = AudiobooksApp.instance.resources.getQuantityText(R.plurals.vip_credit_s, count)
                itemBinding.vipCreditRemainingLayout.visibility = View.VISIBLE
            } else {
                itemBinding.vipCreditRemainingLayout.visibility = View.GONE
            }
            itemBinding.imageTop.setImageResource(R.drawable.vip_banner_top)
            itemBinding.imageBottom.setImageResource(R.drawable.vip_banner_bottom)
            setAnimation(itemBinding.root, position)

        }
    }

    /**
     * View type ids returned by getItemViewType; the header only ever occupies position 0.
     */
    companion object {
        const val ITEM_TYPE_NORMAL = 0
        const val ITEM_TYPE_HEADER = 1
    }
}
