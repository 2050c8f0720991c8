/*
 * Runs a list of rows, each holding three book covers that a user taps to expand one book and rate
 * it. A tap goes from the row's click listener to the adapter's shared handler. The handler asks
 * the view holder's coverNClicked to update that row's BookInRecommendations and start the slide
 * animations. It then uses the returned code to dim or undim the other rows and recount the rated
 * books for the outer listener. Dimmed and expanded state lives in listData, so off-screen rows
 * are refreshed with notifyItemChanged and rebuild it in bind. Rating changes are posted to the
 * server through makeRatingCall, and touches on the list are swallowed while a dimming fade runs.
 */
package com.lanvedex.androidapp.features.browse.recommendations

import android.animation.Animator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.android.volley.VolleyError
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.ItemRecommendationsBookSelectorBinding
import com.lanvedex.androidapp.interfaces.BookSelectorCountUpdateListener
import com.lanvedex.androidapp.model.BookInRecommendations
import com.lanvedex.base.interfaces.BookDetailsListener
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.utils.ScreenUtil
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.base.views.StarRatingPanel
import com.lanvedex.log.Logger
import org.json.JSONObject

/**
 * listData is shared with each view holder and changed in place by taps. layoutManager supplies
 * the visible range, and recyclerView is used to look up live view holders by adapter position.
 */
@Suppress("MagicNumber")
class RecommendationsBookSelectorAdapter(
        val listData: ArrayList<BookInRecommendations>,
        val layoutManager: LinearLayoutManager,
        val listener: RecommendationsBooksAdapterListener,
        var recyclerView: RecyclerView
) : RecyclerView.Adapter<RecommendationsBookSelectorAdapter.RecommendationsBookSelectorViewHolder>() {

    /**
     * Set to false when a dim or undim fade starts and back to true when it ends or is cancelled.
     * The touch listener installed in onCreateViewHolder returns true while this is false, which
     * consumes the touch so the list cannot scroll mid-fade.
     */
    private var scrollingEnabled = true

    /**
     * One cover slot is a third of the screen width, so collapsed covers sit at x = 0, w and 2w.
     * Integer division rounds down, so a 1080 px screen gives 360 and a 1081 px screen also gives
     * 360.
     */
    private var bookWidth = ScreenUtil.getScreenWidth() / 3

    /**
     * These are captured once, on the first cover click, from whichever row was tapped. The value
     * -1 means they have not been captured yet.
     */
    var book1InitialX = -1F
    var book2InitialX = -1F
    var book3InitialX = -1F

    /**
     * This is the callback from a row to the adapter. part is the cover index 1, 2 or 3, and
     * holder is the row whose coverNClicked will decide what the tap does.
     */
    interface OnRecommendationBookClickListener {
        fun onClick(binding: ItemRecommendationsBookSelectorBinding,
                    position: Int,
                    part: Int,
                    holder: RecommendationsBookSelectorViewHolder)
    }

    /**
     * One instance is shared by every view holder. It is reached from cover taps and also from the
     * expanded row's star panel after a rating is chosen. It always ends by recounting ratings,
     * even when the tap did nothing.
     */
    private val panelOnRecommendationBookClickListener = object : OnRecommendationBookClickListener {

        override fun onClick(binding: ItemRecommendationsBookSelectorBinding, position: Int,
                             part: Int, holder: RecommendationsBookSelectorViewHolder) {

            // A negative value means nothing has been captured yet, so this block runs only on the
            // first click the adapter sees.
            if (book1InitialX < 0) {
                book1InitialX = binding.cover1Container.x
                book2InitialX = binding.cover2Container.x
                book3InitialX = binding.cover3Container.x
            }

            // These are filled only by the CONTRACT_BOOK branch, which searches listData for the
            // row that is currently expanded.
            var foundBookExpandedPosition = -1
            var whichBookExpanded = -1

            // If part is not 1 to 3, this stays -1, no branch of the when below matches, and only
            // the rating recount runs.
            var eventToDo = -1

            // The holder changes the model and starts the cover animations itself. Its return
            // value tells this handler what to do with the rest of the list.
            when (part) {
                1 -> eventToDo = holder.cover1Clicked()
                2 -> eventToDo = holder.cover2Clicked()
                3 -> eventToDo = holder.cover3Clicked()
            }

            // Rows in this range have live view holders and are faded directly. Rows outside it
            // are refreshed with notifyItemChanged, so their next bind reads the new isDarkened
            // flag.
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

            when (eventToDo) {
                EXPANDING -> {
                    // Every visible row except the one just expanded is faded to dark. The row
                    // that was tapped is skipped so its expanded panel stays clear.
                    for (x in firstVisibleItemPosition..lastVisibleItemPosition) {
                        if (x != position) {
                            val viewHolder = recyclerView.findViewHolderForAdapterPosition(x)
                            viewHolder?.let {
                                it.itemView.findViewById<View?>(R.id.fade_view)?.let {
                                    darkenView(it)
                                }
                            }
                        }
                    }
                    // The expanded row is flagged too. bind ignores isDarkened for an expanded
                    // row, and a tap on a dimmed row that is not expanded returns CONTRACT_BOOK.
                    for (x in listData) {
                        x.isDarkened = true
                    }

                    // Only off-screen rows are notified here. Rebinding the visible rows would
                    // snap their covers to fixed positions in the middle of their animations.
                    for (x in 0 until firstVisibleItemPosition) {
                        notifyItemChanged(x)
                    }
                    for (x in lastVisibleItemPosition + 1 until listData.size) {
                        notifyItemChanged(x)
                    }
                }
                CONTRACTING -> {
                    // The row being collapsed is included here. Its overlay is already clear, so
                    // fading it to 0 leaves it clear.
                    for (x in firstVisibleItemPosition..lastVisibleItemPosition) {
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(x)
                        viewHolder?.let {
                            it.itemView.findViewById<View?>(R.id.fade_view)?.let {
                                unDarkenView(it)
                            }
                        }
                    }
                    for (x in listData) {
                        x.isDarkened = false
                    }

                    for (x in 0 until firstVisibleItemPosition) {
                        notifyItemChanged(x)
                    }
                    for (x in lastVisibleItemPosition + 1 until listData.size) {
                        notifyItemChanged(x)
                    }
                }
                // This runs when a tap lands on a dimmed row: it closes whichever row is expanded.
                // For example, if row 4 is expanded on book 2 and any cover on row 1 is tapped,
                // the search finds position 4 and book 2. Row 4 is then marked collapsed and, if
                // it is on screen, runs the book 2 contraction.
                CONTRACT_BOOK -> {
                    for (x in listData.indices) {
                        if (listData[x].isExpanded) {
                            foundBookExpandedPosition = x
                            whichBookExpanded = listData[x].bookExpanded
                            break
                        }
                    }

                    // This is null when the expanded row is off screen. In that case only the
                    // model changes, and the later rebind places the covers at their collapsed
                    // positions.
                    val expandedViewHolder = recyclerView.findViewHolderForAdapterPosition(foundBookExpandedPosition) as RecommendationsBookSelectorViewHolder?

                    for (x in firstVisibleItemPosition..lastVisibleItemPosition) {
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(x)
                        viewHolder?.let {
                            it.itemView.findViewById<View?>(R.id.fade_view)?.let {
                                unDarkenView(it)
                            }
                        }
                    }
                    for (x in listData) {
                        x.isDarkened = false
                    }

                    // The model is collapsed before the animation starts, so a rebind during the
                    // slide already sees the row as collapsed.
                    listData[foundBookExpandedPosition].setExpanded(
                            false,
                            0)


                    if (expandedViewHolder != null) {
                        // This blocks further taps on the expanded row for twice the animation
                        // duration, which is 400 ms.
                        expandedViewHolder.runTimer()
                        when (whichBookExpanded) {
                            1 -> expandedViewHolder.animateForBook1Contraction()
                            2 -> expandedViewHolder.animateForBook2Contraction()
                            3 -> expandedViewHolder.animateForBook3Contraction()
                        }
                    }

                    // When the expanded row is off screen, it is one of the positions notified
                    // here, so it redraws collapsed.
                    for (x in 0 until firstVisibleItemPosition) {
                        notifyItemChanged(x)
                    }
                    for (x in lastVisibleItemPosition + 1 until listData.size) {
                        notifyItemChanged(x)
                    }
                }
            }

            // This counts every cover across all rows whose rating is above zero. For example,
            // rows rated (3, 0, 5) and (0, 0, 1) give 3.
            var ratedBooks = 0

            for (x in listData.indices) {
                if (listData[x].book1Rating > 0) ratedBooks++
                if (listData[x].book2Rating > 0) ratedBooks++
                if (listData[x].book3Rating > 0) ratedBooks++
            }

            listener.updateRatedBooksCount(ratedBooks)
        }

    }

    /**
     * Every holder gets the same shared click handler and the outer listener, which is used for
     * opening book details.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendationsBookSelectorViewHolder {
        // Consume touch events while scrolling is disabled
        recyclerView.setOnTouchListener { _, _ ->
            !scrollingEnabled
        }

        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val recommendationsListItem: ItemRecommendationsBookSelectorBinding = ItemRecommendationsBookSelectorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecommendationsBookSelectorViewHolder(recommendationsListItem, panelOnRecommendationBookClickListener, listener)
    }

    /**
     * This is an inner class, so it can read listData, bookWidth and the shared handler directly.
     * Its own state covers animation flags, a click cooldown and first-bind tracking, which stays
     * with the holder as it is recycled between rows.
     */
    inner class RecommendationsBookSelectorViewHolder(internal val itemBinding: ItemRecommendationsBookSelectorBinding, private val listener: OnRecommendationBookClickListener, private val adapterListener: RecommendationsBooksAdapterListener?) : RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * This is assigned at the start of each bind. Cover and panel listeners are wired only in
         * bind, so they always find it set.
         */
        lateinit var bookInRecommendations: BookInRecommendations

        /**
         * These flags are raised in onAnimationStart and lowered on end or cancel. animating()
         * reads all three to refuse taps while covers are sliding.
         */
        internal var cover1Animating = false
        internal var cover2Animating = false
        internal var cover3Animating = false

        /**
         * This is false until this holder's first bind completes. bind uses different cover
         * positions for an expanded row on its first bind than on later binds, and it leaves
         * collapsed covers at their layout positions on the first bind.
         */
        private var firstRunDone = false
        private var initialPositionSet = false

        /**
         * These shadow the adapter fields of the same name and are filled by
         * checkIfInitialPositionAreSet on the first cover tap for this holder.
         */
        private var book1InitialX = -1F
        private var book2InitialX = -1F
        private var book3InitialX = -1F

        /**
         * Cleared by runTimer and restored 400 ms later on the main looper. While it is false,
         * animating() reports true and taps are ignored.
         */
        private var allowClick = true

        /**
         * Called when the row leaves the window. It acts on the root view only.
         */
        fun clearAnimation() {
            itemBinding.root.clearAnimation()
        }

        /**
         * The listeners are reassigned on every bind, so the position captured in each lambda
         * always matches the row currently shown.
         */
        fun bind(position: Int) {
            bookInRecommendations = listData[position]

            itemBinding.cover1Container.setOnClickListener {
                checkIfInitialPositionAreSet()
                listener.onClick(itemBinding, position, 1, this)
            }

            itemBinding.cover2Container.setOnClickListener {
                checkIfInitialPositionAreSet()
                listener.onClick(itemBinding, position, 2, this)
            }

            itemBinding.cover3Container.setOnClickListener {
                checkIfInitialPositionAreSet()
                listener.onClick(itemBinding, position, 3, this)
            }

            // This opens details for the expanded book. When bookExpanded is 0 (collapsed), no
            // branch matches and nothing happens.
            itemBinding.viewBook.setOnClickListener {
                when (bookInRecommendations.bookExpanded) {
                    1 -> adapterListener?.displayBookDetails(bookInRecommendations.book1)
                    2 -> adapterListener?.displayBookDetails(bookInRecommendations.book2)
                    3 -> adapterListener?.displayBookDetails(bookInRecommendations.book3)
                }
            }

            // A null or unparsable color string makes parseColor throw. The exception is logged
            // and the contentDescription on the next line is skipped, since it comes after the
            // failing call.
            try {
                itemBinding.cover1.setBackgroundColor(Color.parseColor(bookInRecommendations.book1?.iconBackgroundColor))
                itemBinding.cover1.contentDescription = listData[position].book1?.title
            } catch (e: java.lang.Exception) {
                Logger.e(e)
            }

            try {
                itemBinding.cover2.setBackgroundColor(Color.parseColor(bookInRecommendations.book2?.iconBackgroundColor))
                itemBinding.cover2.contentDescription = listData[position].book2?.title
            } catch (e: java.lang.Exception) {
                Logger.e(e)
            }

            try {
                itemBinding.cover3.setBackgroundColor(Color.parseColor(bookInRecommendations.book3?.iconBackgroundColor))
                itemBinding.cover3.contentDescription = listData[position].book3?.title
            } catch (e: java.lang.Exception) {
                Logger.e(e)
            }

            val imgUri1 = bookInRecommendations.book1?.coverUrl

            // Each cover is requested through Coil's shared loader. The placeholder shows until
            // the image arrives.
            val loader1 = Coil.imageLoader(itemBinding.cover1.context)
            val req1 = ImageRequest.Builder(itemBinding.cover1.context)
                    .data(imgUri1)
                    .target(itemBinding.cover1)

            req1.placeholder(R.drawable.placeholder_loading)
            loader1.enqueue(req1.build())

            val imgUri2 = bookInRecommendations.book2?.coverUrl

            val loader2 = Coil.imageLoader(itemBinding.cover2.context)
            val req2 = ImageRequest.Builder(itemBinding.cover2.context)
                    .data(imgUri2)
                    .target(itemBinding.cover2)

            req2.placeholder(R.drawable.placeholder_loading)
            loader2.enqueue(req2.build())

            val imgUri3 = bookInRecommendations.book3?.coverUrl

            val loader3 = Coil.imageLoader(itemBinding.cover3.context)
            val req3 = ImageRequest.Builder(itemBinding.cover3.context)
                    .data(imgUri3)
                    .target(itemBinding.cover3)

            req3.placeholder(R.drawable.placeholder_loading)
            loader3.enqueue(req3.build())

            // For an expanded row, the dimming overlay is hidden, and the panel shows the title,
            // author and stored rating of the expanded book.
            if (bookInRecommendations.isExpanded) {
                itemBinding.fadeView.alpha = 0F

                when (bookInRecommendations.bookExpanded) {
                    1 -> {
                        itemBinding.title.text = bookInRecommendations.book1?.title
                        itemBinding.author.text = bookInRecommendations.book1?.author
                        itemBinding.rating.rating = bookInRecommendations.book1Rating.toFloat()

                        // On a later bind, the positions match where the expansion animation
                        // leaves the covers. For example, with w = 360, book 1 expansion slides
                        // covers 2 and 3 from 360 and 720 by 720, ending at 1080 and 1440, which
                        // is 3w and 4w.
                        if (firstRunDone) {
                            itemBinding.cover1Container.x = 0F
                            itemBinding.cover2Container.x = bookWidth.toFloat() * 3F
                            itemBinding.cover3Container.x = bookWidth.toFloat() * 4F
                        } else {
                            itemBinding.cover1Container.x = 0F
                            itemBinding.cover2Container.x = bookWidth.toFloat() * 2F
                            itemBinding.cover3Container.x = bookWidth.toFloat() * 2F
                        }
                    }

                    2 -> {
                        itemBinding.title.text = bookInRecommendations.book2?.title
                        itemBinding.author.text = bookInRecommendations.book2?.author
                        itemBinding.rating.rating = bookInRecommendations.book2Rating.toFloat()

                        // The later-bind positions match the book 2 expansion, which moves the
                        // covers from 0, w and 2w to -w, 0 and 3w.
                        if (firstRunDone) {
                            itemBinding.cover1Container.x = -bookWidth.toFloat()
                            itemBinding.cover2Container.x = 0F
                            itemBinding.cover3Container.x = bookWidth.toFloat() * 3F
                        } else {
                            itemBinding.cover1Container.x = -bookWidth.toFloat()
                            itemBinding.cover2Container.x = -bookWidth.toFloat()
                            itemBinding.cover3Container.x = bookWidth.toFloat()
                        }
                    }

                    3 -> {
                        itemBinding.title.text = bookInRecommendations.book3?.title
                        itemBinding.author.text = bookInRecommendations.book3?.author
                        itemBinding.rating.rating = bookInRecommendations.book3Rating.toFloat()

                        // The later-bind positions match the book 3 expansion, which shifts all
                        // three covers left by 2w, from 0, w and 2w to -2w, -w and 0.
                        if (firstRunDone) {
                            itemBinding.cover1Container.x = -bookWidth.toFloat() * 2F
                            itemBinding.cover2Container.x = -bookWidth.toFloat()
                            itemBinding.cover3Container.x = 0F
                        } else {
                            itemBinding.cover1Container.x = -bookWidth.toFloat() * 2F
                            itemBinding.cover2Container.x = -bookWidth.toFloat() * 2F
                            itemBinding.cover3Container.x = -bookWidth.toFloat() * 2F
                        }
                    }
                }
            } else {
                // A recycled holder may still carry shifted covers from another row, so later
                // binds reset them to the collapsed slots. These are the same targets the
                // contraction animations use.
                if (firstRunDone) {
                    itemBinding.cover1Container.x = 0F
                    itemBinding.cover2Container.x = bookWidth.toFloat()
                    itemBinding.cover3Container.x = bookWidth.toFloat() * 2F
                }

                if (bookInRecommendations.isDarkened) {
                    itemBinding.fadeView.alpha = 1F
                } else {
                    itemBinding.fadeView.alpha = 0F
                }
            }

            // Overlays are set instantly here, without fading. Animated fades happen only when a
            // rating is cleared by a tap or shown on contraction.
            if (bookInRecommendations.book1Rating > 0) {
                itemBinding.cover1FadeView.alpha = 1F
                itemBinding.cover1TapToClearText.alpha = 1F
                itemBinding.cover1Rating.alpha = 1F
                itemBinding.cover1Rating.rating = bookInRecommendations.book1Rating.toFloat()
            } else {
                itemBinding.cover1FadeView.alpha = 0F
                itemBinding.cover1TapToClearText.alpha = 0F
                itemBinding.cover1Rating.alpha = 0F
            }

            if (bookInRecommendations.book2Rating > 0) {
                itemBinding.cover2FadeView.alpha = 1F
                itemBinding.cover2TapToClearText.alpha = 1F
                itemBinding.cover2Rating.alpha = 1F
                itemBinding.cover2Rating.rating = bookInRecommendations.book2Rating.toFloat()
            } else {
                itemBinding.cover2FadeView.alpha = 0F
                itemBinding.cover2TapToClearText.alpha = 0F
                itemBinding.cover2Rating.alpha = 0F
            }

            if (bookInRecommendations.book3Rating > 0) {
                itemBinding.cover3FadeView.alpha = 1F
                itemBinding.cover3TapToClearText.alpha = 1F
                itemBinding.cover3Rating.alpha = 1F
                itemBinding.cover3Rating.rating = bookInRecommendations.book3Rating.toFloat()
            } else {
                itemBinding.cover3FadeView.alpha = 0F
                itemBinding.cover3TapToClearText.alpha = 0F
                itemBinding.cover3Rating.alpha = 0F
            }

            // The star value is truncated to an Int and stored on the expanded book, for example
            // 3.5 becomes 3. It is posted to the server, and then the shared handler is called for
            // that cover. Since the row is expanded on that book, coverNClicked takes its collapse
            // path and returns CONTRACTING, unless a slide or cooldown makes it return NO_ACTION.
            itemBinding.rating.onRatingClicked = object : StarRatingPanel.OnRatingClicked {
                override fun onClick() {
                    when (bookInRecommendations.bookExpanded) {
                        1 -> {
                            bookInRecommendations.book1Rating = itemBinding.rating.rating.toInt()
                            makeRatingCall(bookInRecommendations.book1?.familyId ?: -1,
                                    bookInRecommendations.book1?.id ?: -1,
                                    itemBinding.rating.rating.toInt())

                            panelOnRecommendationBookClickListener.onClick(itemBinding, position, 1, this@RecommendationsBookSelectorViewHolder)
                        }
                        2 -> {
                            bookInRecommendations.book2Rating = itemBinding.rating.rating.toInt()
                            makeRatingCall(bookInRecommendations.book2?.familyId ?: -1,
                                    bookInRecommendations.book2?.id ?: -1,
                                    itemBinding.rating.rating.toInt())

                            panelOnRecommendationBookClickListener.onClick(itemBinding, position, 2, this@RecommendationsBookSelectorViewHolder)
                        }
                        3 -> {
                            bookInRecommendations.book3Rating = itemBinding.rating.rating.toInt()
                            makeRatingCall(bookInRecommendations.book3?.familyId ?: -1,
                                    bookInRecommendations.book3?.id ?: -1,
                                    itemBinding.rating.rating.toInt())

                            panelOnRecommendationBookClickListener.onClick(itemBinding, position, 3, this@RecommendationsBookSelectorViewHolder)
                        }
                    }
                }
            }

            // This is set last, so the positioning above used the first-bind values on this
            // holder's first bind and uses the later-bind values after that.
            firstRunDone = true
        }

        /**
         * Only the first call per holder records the positions. Later calls leave them unchanged.
         */
        private fun checkIfInitialPositionAreSet() {
            if (!initialPositionSet) {
                book1InitialX = itemBinding.cover1Container.x
                book2InitialX = itemBinding.cover2Container.x
                book3InitialX = itemBinding.cover3Container.x
                initialPositionSet = true
            }
        }

        /**
         * The overlay fades in over 200 ms, but the star value is set at once.
         */
        private fun book1ShowRatedCover() {
            itemBinding.cover1FadeView.animate().alpha(1F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover1TapToClearText.animate().alpha(1F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover1Rating.animate().alpha(1F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover1Rating.rating = bookInRecommendations.book1Rating.toFloat()
        }

        /**
         * The overlay fades out, and a rating of 0 is posted to the server for this book. A
         * missing book sends -1 for both ids.
         */
        private fun book1HideRatedCover() {
            itemBinding.cover1FadeView.animate().alpha(0F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover1TapToClearText.animate().alpha(0F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover1Rating.animate().alpha(0F).setDuration(animationDurationFundamental.toLong())
            makeRatingCall(bookInRecommendations.book1?.familyId ?: -1, bookInRecommendations.book1?.id ?: -1, 0)
        }

        private fun book2ShowRatedCover() {
            itemBinding.cover2FadeView.animate().alpha(1F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover2TapToClearText.animate().alpha(1F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover2Rating.animate().alpha(1F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover2Rating.rating = bookInRecommendations.book2Rating.toFloat()
        }

        private fun book2HideRatedCover() {
            itemBinding.cover2FadeView.animate().alpha(0F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover2TapToClearText.animate().alpha(0F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover2Rating.animate().alpha(0F).setDuration(animationDurationFundamental.toLong())
            makeRatingCall(bookInRecommendations.book2?.familyId ?: -1, bookInRecommendations.book2?.id ?: -1, 0)
        }

        private fun book3ShowRatedCover() {
            itemBinding.cover3FadeView.animate().alpha(1F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover3TapToClearText.animate().alpha(1F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover3Rating.animate().alpha(1F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover3Rating.rating = bookInRecommendations.book3Rating.toFloat()
        }

        private fun book3HideRatedCover() {
            itemBinding.cover3FadeView.animate().alpha(0F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover3TapToClearText.animate().alpha(0F).setDuration(animationDurationFundamental.toLong())
            itemBinding.cover3Rating.animate().alpha(0F).setDuration(animationDurationFundamental.toLong())
            makeRatingCall(bookInRecommendations.book3?.familyId ?: -1, bookInRecommendations.book3?.id ?: -1, 0)
        }

        /**
         * All values are sent as strings, so (12, 345, 4) posts familyId "12", bookId "345" and
         * rating "4". Both callbacks are empty, so the local rating stays as set whether the
         * request succeeds or fails, and nothing is retried.
         */
        internal fun makeRatingCall(familyId: Int, bookId: Int, rating: Int) {
            val postParams = mutableListOf<Pair<String, String>>()
            postParams.add(Pair("familyId", "" + familyId))
            postParams.add(Pair("bookId", "" + bookId))
            postParams.add(Pair("rating", "" + rating))

            APIRequest.connect(APIRequests.V2_RECOMMENDATIONS_RATE_FAMILY)
                    .withPostParameters(postParams.convertToOldOptions())
                    .setWaiter(object : APIWaiter {
                        override fun executeOnSuccess(result: JSONObject) {}

                        override fun executeOnError(error: VolleyError) {}
                    })
                    .fire()
        }

        /**
         * Cover 1 stays at 0. Covers 2 and 3 move right by 2w relative to where they are, so the
         * result is w → 3w and 2w → 4w only when the row starts collapsed.
         */
        private fun animateForBook1Expansion() {
            itemBinding.cover2Container.animate()
                    .xBy(bookWidth.toFloat() * 2F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover1Animating = true
                        }
                    })

            itemBinding.cover3Container.animate()
                    .xBy(bookWidth.toFloat() * 2F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover2Animating = true
                        }
                    })

        }

        /**
         * Reverse of animateForBook1Expansion: covers 2 and 3 move back to w and 2w. Once they are
         * in place, the rating overlay fades back in if book 1 is rated.
         */
        fun animateForBook1Contraction() {
            itemBinding.cover2Container.animate()
                    .x(bookWidth.toFloat())
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover1Animating = true
                        }
                    })

            itemBinding.cover3Container.animate()
                    .x(bookWidth.toFloat() * 2F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover2Animating = true
                        }
                    })

            // The fade is started right after the slides are started, so its 200 ms runs alongside
            // them.
            if (bookInRecommendations.book1Rating > 0) book1ShowRatedCover()
        }

        /**
         * These moves are relative: cover 1 goes 0 → -w, cover 2 goes w → 0 and cover 3 goes 2w →
         * 3w, which puts book 2 in the first slot.
         */
        private fun animateForBook2Expansion() {
            itemBinding.cover1Container.animate()
                    .xBy(-bookWidth.toFloat())
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover1Animating = true
                        }
                    })

            itemBinding.cover2Container.animate()
                    .xBy(-bookWidth.toFloat())
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover2Animating = true
                        }
                    })

            itemBinding.cover3Container.animate()
                    .xBy(bookWidth.toFloat())
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover3Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover3Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover3Animating = true
                        }
                    })

        }

        /**
         * These use absolute targets rather than xBy, so the covers return to 0, w and 2w from any
         * starting position.
         */
        fun animateForBook2Contraction() {
            itemBinding.cover1Container.animate()
                    .x(0F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover1Animating = true
                        }
                    })

            itemBinding.cover2Container.animate()
                    .x(bookWidth.toFloat())
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover2Animating = true
                        }
                    })

            itemBinding.cover3Container.animate()
                    .x(bookWidth.toFloat() * 2F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover3Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover3Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover3Animating = true
                        }
                    })

            // If book 2 is rated, its overlay fades back in while the covers slide home.
            if (bookInRecommendations.book2Rating > 0) book2ShowRatedCover()
        }

        /**
         * All three covers move left by 2w, so cover 3 lands at 0 and covers 1 and 2 end at -2w
         * and -w.
         */
        private fun animateForBook3Expansion() {
            itemBinding.cover1Container.animate()
                    .xBy(-bookWidth.toFloat() * 2F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover1Animating = true
                        }
                    })

            itemBinding.cover2Container.animate()
                    .xBy(-bookWidth.toFloat() * 2F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover2Animating = true
                        }
                    })

            itemBinding.cover3Container.animate()
                    .xBy(-bookWidth.toFloat() * 2F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover3Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover3Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover3Animating = true
                        }
                    })


        }

        /**
         * The absolute targets put the covers back in their collapsed slots. The rated overlay for
         * book 3 is then faded in if needed.
         */
        fun animateForBook3Contraction() {
            itemBinding.cover1Container.animate()
                    .x(0F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover1Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover1Animating = true
                        }
                    })

            itemBinding.cover2Container.animate()
                    .x(bookWidth.toFloat())
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover2Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover2Animating = true
                        }
                    })

            itemBinding.cover3Container.animate()
                    .x(bookWidth.toFloat() * 2F)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDurationFundamental.toLong())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator) {}

                        override fun onAnimationEnd(p0: Animator) {
                            cover3Animating = false
                        }

                        override fun onAnimationCancel(p0: Animator) {
                            cover3Animating = false
                        }

                        override fun onAnimationStart(p0: Animator) {
                            cover3Animating = true
                        }
                    })

            if (bookInRecommendations.book3Rating > 0) book3ShowRatedCover()
        }


        /**
         * The cooldown is twice the 200 ms animation duration. The delayed reset runs on the main
         * looper, which is the thread that handles taps.
         */
        fun runTimer() {
            allowClick = false

            Handler(Looper.getMainLooper()).postDelayed({
                allowClick = true
            }, (animationDurationFundamental * 2).toLong())
        }

        /**
         * The checks run in order and the first match wins. If a slide or cooldown is active, it
         * returns NO_ACTION. If the row is dimmed and not expanded, it returns CONTRACT_BOOK
         * without changing this row. If the row is expanded on book 1, it collapses and returns
         * CONTRACTING. If the row is collapsed and book 1 is rated, it clears the rating and
         * returns TAP_TO_CLEAR. Any other case expands the row on book 1 and returns EXPANDING.
         */
        fun cover1Clicked(): Int {
            var toReturn: Int = NO_ACTION
            if (animating()) {
                return toReturn
            }

            if (bookInRecommendations.isDarkened && !bookInRecommendations.isExpanded) {
                toReturn = CONTRACT_BOOK
                return toReturn
            }

            // The cooldown starts only for the three outcomes that change this row. The two early
            // returns above it leave taps enabled.
            runTimer()
            if (bookInRecommendations.isExpanded && bookInRecommendations.bookExpanded == 1) {
                bookInRecommendations.setExpanded(
                        false,
                        0)
                animateForBook1Contraction()
                toReturn = CONTRACTING
            } else if (!bookInRecommendations.isExpanded && bookInRecommendations.book1Rating > 0) {
                bookInRecommendations.book1Rating = 0
                book1HideRatedCover()
                // The adapter's click handler has no branch for TAP_TO_CLEAR, so it only recounts
                // rated books.
                toReturn = TAP_TO_CLEAR
            } else {
                // The model is marked expanded and the panel text is filled before the slide, so a
                // rebind during the animation already uses the expanded layout.
                bookInRecommendations.setExpanded(
                        true,
                        1)
                itemBinding.title.text = bookInRecommendations.book1?.title
                itemBinding.author.text = bookInRecommendations.book1?.author
                itemBinding.rating.rating = bookInRecommendations.book1Rating.toFloat()
                animateForBook1Expansion()
                toReturn = EXPANDING
            }
            return toReturn
        }

        /**
         * This follows the same decision order as cover1Clicked, applied to book 2 and its rating.
         */
        fun cover2Clicked(): Int {
            var toReturn: Int = NO_ACTION
            if (animating()) {
                return toReturn
            }

            if (bookInRecommendations.isDarkened && !bookInRecommendations.isExpanded) {
                toReturn = CONTRACT_BOOK
                return toReturn
            }

            runTimer()
            if (bookInRecommendations.isExpanded && bookInRecommendations.bookExpanded == 2) {
                bookInRecommendations.setExpanded(
                        false,
                        0)
                animateForBook2Contraction()
                toReturn = CONTRACTING
            } else if (!bookInRecommendations.isExpanded && bookInRecommendations.book2Rating > 0) {
                bookInRecommendations.book2Rating = 0
                book2HideRatedCover()
                toReturn = TAP_TO_CLEAR
            } else {
                bookInRecommendations.setExpanded(
                        true,
                        2)
                itemBinding.title.text = bookInRecommendations.book2?.title
                itemBinding.author.text = bookInRecommendations.book2?.author
                itemBinding.rating.rating = bookInRecommendations.book2Rating.toFloat()
                animateForBook2Expansion()
                toReturn = EXPANDING
            }
            return toReturn
        }

        /**
         * This follows the same decision order as cover1Clicked, applied to book 3 and its rating.
         */
        fun cover3Clicked(): Int {
            var toReturn: Int = NO_ACTION
            if (animating()) {
                return toReturn
            }

            if (bookInRecommendations.isDarkened && !bookInRecommendations.isExpanded) {
                toReturn = CONTRACT_BOOK
                return toReturn
            }

            runTimer()
            if (bookInRecommendations.isExpanded && bookInRecommendations.bookExpanded == 3) {
                bookInRecommendations.setExpanded(
                        false,
                        0)
                animateForBook3Contraction()
                toReturn = CONTRACTING
            } else if (!bookInRecommendations.isExpanded && bookInRecommendations.book3Rating > 0) {
                bookInRecommendations.book3Rating = 0
                book3HideRatedCover()
                toReturn = TAP_TO_CLEAR
            } else {
                bookInRecommendations.setExpanded(
                        true,
                        3)
                itemBinding.title.text = bookInRecommendations.book3?.title
                itemBinding.author.text = bookInRecommendations.book3?.author
                itemBinding.rating.rating = bookInRecommendations.book3Rating.toFloat()
                animateForBook3Expansion()
                toReturn = EXPANDING
            }
            return toReturn
        }

        /**
         * It returns true while any cover slide is running or during the cooldown after a handled
         * tap, and all three coverNClicked methods then return NO_ACTION.
         */
        private fun animating(): Boolean {
            return cover1Animating || cover2Animating || cover3Animating || !allowClick
        }
    }

    /**
     * The overlay fades to opaque over 200 ms. scrollingEnabled is false while the fade runs, so
     * the touch listener blocks scrolling.
     */
    fun darkenView(v: View) {
        v.animate().alpha(1F).setDuration(animationDurationFundamental.toLong()).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                scrollingEnabled = false
            }

            override fun onAnimationEnd(animation: Animator) {
                scrollingEnabled = true
            }

            override fun onAnimationCancel(animation: Animator) {
                scrollingEnabled = true
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * This mirrors darkenView: the overlay fades to transparent while scrolling is blocked, and
     * scrolling is re-enabled on end or cancel.
     */
    fun unDarkenView(v: View) {
        v.animate().alpha(0F).setDuration(animationDurationFundamental.toLong()).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                scrollingEnabled = true
            }

            override fun onAnimationCancel(animation: Animator) {
                scrollingEnabled = true
            }

            override fun onAnimationStart(animation: Animator) {
                scrollingEnabled = false
            }
        })
    }

    /**
     * All per-row setup, including listeners, is done in bind.
     */
    override fun onBindViewHolder(holder: RecommendationsBookSelectorViewHolder, position: Int) {
        holder.bind(position)
    }

    companion object {
        /**
         * These are the codes coverNClicked returns to the shared handler. The handler has
         * branches only for EXPANDING, CONTRACTING and CONTRACT_BOOK, so NO_ACTION and
         * TAP_TO_CLEAR lead only to the rating recount.
         */
        private const val NO_ACTION = 0
        private const val EXPANDING = 1
        private const val CONTRACTING = 2
        private const val CONTRACT_BOOK = 3
        private const val TAP_TO_CLEAR = 4
        /**
         * This is the duration in milliseconds for every slide and fade in this adapter. runTimer
         * doubles it to 400 ms for the click cooldown.
         */
        private const val animationDurationFundamental = 200
    }

    override fun getItemCount(): Int {
        // There is one row for each entry in listData, and each row holds three books.
        return listData.size
    }

    override fun onViewDetachedFromWindow(holder: RecommendationsBookSelectorViewHolder) {
        super.onViewDetachedFromWindow(holder)

        // This is called whenever a row scrolls out of the window, before the holder can be reused
        // for another position.
        holder.clearAnimation()
    }

    /**
     * The outer listener both opens book details from the viewBook button and receives the
     * rated-book count after every tap.
     */
    interface RecommendationsBooksAdapterListener : BookDetailsListener, BookSelectorCountUpdateListener
}
