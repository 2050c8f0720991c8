/*
 * Shows a paged grid of recommended books and series from the recommendations endpoint, with an
 * optional header row, a category filter menu and start-over / rate-more prompts. makeFirstCall
 * requests the page at offset pageNum * resultsPerPage. The scroll listeners call paginate near
 * the end of the list, which advances pageNum and requests the next offset. Both request callbacks
 * clear apiCallInProgress and pass the JSON to executionCompleted, which appends Book and Series
 * items to itemsList, rebuilds genreList and notifies the adapter that wraps itemsList. Choosing a
 * filter clears the list, resets the page counters and calls makeFirstCall again; onPause cancels
 * every request tagged "get_recommendations".
 */
package com.lanvedex.androidapp.features.browse.recommendations

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.app.databinding.FragmentRecommendationsBrowseBooksBinding
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.model.HeaderItemForLists
import com.lanvedex.base.AppConstants
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.Genre
import com.lanvedex.base.model.MixedListItem
import com.lanvedex.base.model.Series
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.network.Waiter
import com.lanvedex.base.utils.JsonUtils
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.base.views.RVBooklistItemDecoration
import com.lanvedex.base.views.RVBooklistItemDecorationTablet
import com.lanvedex.log.Logger
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Implements Waiter so the anonymous APIWaiter callbacks can forward their results to this
 * fragment's own executionCompleted and executionError.
 */
class RecommendationsBrowseBooksFragment : AudiobooksFragment(), Waiter {

    private var _binding: FragmentRecommendationsBrowseBooksBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it after _binding is set to null
     * throws, which is why executionCompleted checks _binding first.
     */
    private val binding get() = _binding!!

    lateinit var viewModel: RecommendationsViewModel
    private var jsonString = "null"

    override val screenName: String = "My Recommendations"

    private var topPadding = 0
    /**
     * pageNum is the page index whose offset is sent next; lastRequestedPage keeps the previous
     * index so a failed request in paginate can roll pageNum back to it.
     */
    private var pageNum = 0
    private var lastRequestedPage = 0
    /**
     * Set true just before each request is fired and false in each of its callbacks; the scroll
     * listeners and paginate check it so that only one recommendations request is in flight at a
     * time.
     */
    private var apiCallInProgress = false
    private var apiCallReturned = false
    private var adapter: RecommendationsBrowseBooksAdapter? = null

    // pagination
    private var resultsPerPage = 20  // books per page

    /**
     * These three are refreshed on every downward scroll by the scroll listeners.
     */
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var pastVisibleItems = 0
    private var gridLayoutManager: GridLayoutManager? = null
    private var spacingInPixels = 0
    private var numberOfSlides = 0

    // spinner
    private lateinit var spinnerRotationSet : AnimatorSet

    /**
     * -1 means no filter; any other value is a genre id sent as the "categoryFilter" post
     * parameter.
     */
    private var categoryFilter: Int = -1

    /**
     * These use the text "null" as their empty marker, matching the defaults passed to optString
     * in executionCompleted; categoryText != "null" decides whether a header row is added.
     */
    private var categoryType: String = "null"
    private var categoryName: String = "null"
    private var categoryText: String = "null"
    private var categoryTextTitle: String = "null"
    /**
     * The adapter is built over this same list, so every change to it must be followed by a notify
     * call on the adapter.
     */
    private val itemsList = ArrayList<MixedListItem>()
    private val genreList = ArrayList<Genre>()
    private var carouselEnabled = false
    /**
     * Used by paginate as a ceiling: once the adapter holds 999 or more items, no further page is
     * requested.
     */
    private val totalCount = 999

    // used to display error message from the server
    private var errorMessageFromServer = ""

    /**
     * Inflates the layout, keeps the "json" argument, and takes the view model from the parent
     * fragment's store, so it is shared with other children of that parent; with no parent
     * fragment, viewModel stays uninitialised.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRecommendationsBrowseBooksBinding.inflate(layoutInflater, container, false)

        // keep the json data sent along for the screen
        arguments?.let {
            jsonString = it.getString("json", "null")
        }

        parentFragment?.let {
            viewModel = (it as ViewModelStoreOwner).let { it1 ->
                ViewModelProvider(it1).get(RecommendationsViewModel::class.java)
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // sets book cover spinner
        spinnerRotationSet = AnimatorInflater.loadAnimator(context, R.animator.spinner_rotational) as AnimatorSet
        spinnerRotationSet.setTarget(binding.rotationalSpinner)
        spinnerRotationSet.start()

        // One margin value drives both the item decoration and, halved, the list's left and right
        // padding.
        spacingInPixels = resources.getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_margin)

        // configure the grid layout manager for tablet.
        if (ContextHolder.isTablet()) {
            numberOfSlides = 3
            resultsPerPage = 21
        } else {
            numberOfSlides = 2
            resultsPerPage = AppConstants.RESULTS_PER_PAGE
        }

        if (ContextHolder.isTablet()) {
            binding.recyclerViewBrowseRecommendations.addItemDecoration(RVBooklistItemDecorationTablet( spacingInPixels))
        } else {
            binding.recyclerViewBrowseRecommendations.addItemDecoration(RVBooklistItemDecoration( spacingInPixels))
        }

        gridLayoutManager = GridLayoutManager(activity, numberOfSlides)
        // A view type of 0 takes the whole row (numberOfSlides columns); every other cell takes
        // one column. Before the adapter exists, every position gets one column.
        gridLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter != null && adapter!!.getItemViewType(position) == 0) {
                    numberOfSlides// Header row spans all columns

                } else {
                    1// Normal cell so 1 column span
                }
            }
        }
        binding.recyclerViewBrowseRecommendations.layoutManager = gridLayoutManager

        // With topPadding at 0 the top inset is 0px. The bottom keeps 40dp of space while more
        // pages may load; paginate shrinks it to 10dp once no pages are left.
        binding.recyclerViewBrowseRecommendations.setPadding(spacingInPixels / 2, dpToPx(topPadding), spacingInPixels / 2, dpToPx(40))

        // Asks a Yes/No question with the first choice preselected; the answer is handled by
        // startOverResponseHandler.
        binding.startOverButton.setOnClickListener {
            val itemMessages = mutableListOf(getString(R.string.yes), getString(R.string.no)).toTypedArray()
            ImprovedStyleDialog.createMultipleChoiceDialog(ContextHolder.getActivity()!!,
                    getString(R.string.start_over),
                    getString(R.string.start_over_continue_question), itemMessages, 0, startOverResponseHandler(this@RecommendationsBrowseBooksFragment))
        }

        binding.filterButton.setOnClickListener {
            context?.let { ctx ->
                val popup = PopupMenu(ctx, binding.filterButton)
                // The "All categories" entry uses id -1; each genre entry uses its index in
                // genreList as its id, so the click handler can map the id back, e.g. the third
                // genre has id 2 and resolves to genreList[2].id.
                popup.menu.add(Menu.FIRST, -1, 0, getString(R.string.all_categories))
                genreList.forEachIndexed { index, genre ->
                    popup.menu.add(Menu.FIRST, index, index, genre.name)
                }

                popup.setOnMenuItemClickListener { item ->
                    categoryFilter = if (item.itemId != -1) {
                        genreList[item.itemId].id
                    } else {
                        -1
                    }
                    // Empties the grid and resets both page counters so the next request starts
                    // again at offset 0 with the new filter.
                    itemsList.clear()
                    adapter?.notifyDataSetChanged()
                    pageNum = 0
                    lastRequestedPage = 0
                    makeFirstCall()
                    return@setOnMenuItemClickListener false
                }
                popup.show()
            }
        }

        // Same Yes/No prompt pattern as start over, handled by rateMoreResponseHandler.
        binding.rateMoreBooksButton.setOnClickListener {
            val itemMessages = mutableListOf(getString(R.string.yes), getString(R.string.no)).toTypedArray()
            ImprovedStyleDialog.createMultipleChoiceDialog(ContextHolder.getActivity()!!,
                    getString(R.string.rate_more_books),
                    getString(R.string.rate_more_may_alter_recommendations_continue_question), itemMessages, 0, rateMoreResponseHandler(this@RecommendationsBrowseBooksFragment))
        }

        // On a downward scroll, pages when the last visible position passes itemCount - 2, which
        // means the final item is on screen. For example, with 40 items, last position 39 > 38
        // triggers it. An empty list never triggers it.
        binding.recyclerViewBrowseRecommendations.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) { //check for scroll down
                    gridLayoutManager?.let {
                        visibleItemCount = it.childCount
                        totalItemCount = it.itemCount
                        pastVisibleItems = it.findFirstVisibleItemPosition()
                        val totalItemCount = binding.recyclerViewBrowseRecommendations.adapter?.itemCount ?: 0
                        if (it.findLastVisibleItemPosition() > totalItemCount -2 && totalItemCount > 0) {
                            if (!apiCallInProgress) {
                                paginate()
                            }
                        }
                    }
                }
            }
        })

        // The adapter is a field and outlives the view, so when the view is recreated with items
        // already loaded it is reattached without fetching again.
        if (adapter != null && adapter!!.itemCount > 0) {
            binding.rotationalSpinner.visibility = View.GONE
            binding.recyclerViewBrowseRecommendations.adapter = adapter
            showTopMenu(true)
        } else {
            makeFirstCall()
        }
    }

    /**
     * Cancels any request still in flight for this screen when it leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        cancelRequests()
    }

    override fun onDestroyView() {
        // Stops the spinner animator before the binding is dropped; after this, late responses
        // return early in executionCompleted.
        spinnerRotationSet.cancel()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Requests the page at pageNum * resultsPerPage, which is offset 0 after a filter reset; a
     * failure goes to this fragment's executionError, which shows the error text.
     */
    private fun makeFirstCall() {
        animateLoadingImage()

        val postData: MutableList<Pair<String, String>> = ArrayList()
        postData.add(Pair("numberOfBooks", "" + resultsPerPage))
        postData.add(Pair("offset", "" + pageNum * resultsPerPage))
        if ( categoryFilter != -1 ) {
            postData.add(Pair("categoryFilter", "" + categoryFilter))
        }

        apiCallInProgress = true
        APIRequest.connect(APIRequests.V2_GET_RECOMMENDATIONS).setTag("get_recommendations")
            .withPostParameters(postData.convertToOldOptions())
            .fire(object : APIWaiter {
                override fun executionError(requestType: String, errorCode: Int) {
                    apiCallInProgress = false
                    this@RecommendationsBrowseBooksFragment.executionError(requestType, errorCode)
                }

                override fun executionCompleted(requestType: String, response: JSONObject, isCached: Boolean, tag: String) {
                    // Clearing here makes the first page replace any earlier items, so
                    // executionCompleted sees lastSize 0.
                    itemsList.clear()
                    apiCallInProgress = false
                    showTopMenu(true)
                    this@RecommendationsBrowseBooksFragment.executionCompleted(requestType, response)
                }
            })
    }

    /**
     * With animateIn, the menu fades in from transparent only the first time it becomes visible;
     * otherwise it is just made visible.
     */
    fun showTopMenu( animateIn: Boolean ) {
        if (animateIn) {
            if (binding.topMenuContainer.visibility != View.VISIBLE) {
                binding.topMenuContainer.visibility = View.VISIBLE
                binding.topMenuContainer.alpha = 0.0F
                binding.topMenuContainer.animate().alpha(1.0f)
            }
        } else {
            binding.topMenuContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Parses one page response and merges it into itemsList, genreList and the adapter; used for
     * both the first page and later pages.
     */
    override fun executionCompleted(requestType: String, response: JSONObject) {

        // view destroyed.
        if ( _binding == null ) return

        apiCallReturned = true
        // Success is shown before parsing; if parsing then fails, loadingComplete(false) runs, and
        // it displays an error only when the list is empty.
        loadingComplete(true)

        var jsonBooks: JSONObject? = null
        var jsonCategories: JSONObject? = null
        try {
            val jsonData = response.getJSONObject("data")
            errorMessageFromServer = jsonData.optString("message", "null")

            // The title is updated only when the page reports books, so an empty page keeps the
            // previous title.
            if ( jsonData.optInt("totalBooks") > 0) {
                categoryTextTitle = jsonData.optString("categoryTextTitle", "null")
            }

            categoryType = jsonData.optString("categoryType", "null")

            categoryName = jsonData.optString("categoryName", "null")

            categoryText = jsonData.optString("categoryText", "null")

            // if the carousel should display
            val carousel = jsonData.optInt("carouselEnabled", -1)
            // The carousel flag is true only when the server sends exactly 1; a missing value (-1)
            // or any other value leaves it false.
            carouselEnabled = carousel != -1 && carousel == 1

            // getJSONObject throws when a key is missing, so a response without "books" leaves
            // jsonBooks null and the method stops below.
            jsonBooks = jsonData.getJSONObject("books")
            jsonCategories = jsonData.getJSONObject("categoryArray")
        } catch (ex: JSONException) {
            Logger.e(ex)
            loadingComplete(false)
        }

        // Without a books object, the list, genres and adapter are left unchanged.
        if ( jsonBooks == null) return

        val lastSize = itemsList.size
        val headerText = HeaderItemForLists(categoryTextTitle, categoryText)
        if ( categoryText != "null") {
            // The header is added only to an empty list, so it can only sit at position 0 and is
            // never repeated on later pages.
            if (itemsList.size == 0) {
                itemsList.add(headerText)
            }
        }

        // create book objects
        val it = JsonUtils.getSortedIterator(jsonBooks.keys())

        while (it.hasNext()) {
            try {
                val sortedKey: String? = it.next()
                val book = jsonBooks.getJSONObject(sortedKey!!)
                val cellType = book.getString("cellType")
                if (cellType == "series") {
                    // add series to the list
                    itemsList.add(Series(book))
                } else if (cellType == "book") {
                    itemsList.add(Book(book))
                }
            } catch (ex: JSONException) {
                Logger.e(ex)
            }
        }

        val categoryArrayIterator = JsonUtils.getSortedIterator(jsonCategories?.keys())
        // Rebuilt from every response, so the filter menu shows the latest category list. A
        // non-numeric categoryId becomes -1.
        genreList.clear()
        while (categoryArrayIterator.hasNext()) {
            try {
                val sortedKey: String? = categoryArrayIterator.next()
                val category = jsonCategories?.getJSONObject(sortedKey!!)
                val id = category?.getString("categoryId")?.toIntOrNull() ?: -1
                val name = category?.getString("categoryName") ?: ""
                genreList.add(Genre(id, name))
            } catch (ex: JSONException) {
                Logger.e(ex)
            }
        }

        /**
         * update pagination parameters
         */
        binding.recyclerViewBrowseRecommendations.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) { //check for scroll down
                    this@RecommendationsBrowseBooksFragment.visibleItemCount = gridLayoutManager?.childCount ?: 0
                    this@RecommendationsBrowseBooksFragment.totalItemCount = gridLayoutManager?.itemCount ?: 0
                    this@RecommendationsBrowseBooksFragment.pastVisibleItems = gridLayoutManager?.findFirstVisibleItemPosition() ?: 0
                    val totalItemCount = binding.recyclerViewBrowseRecommendations.adapter?.itemCount ?: 0

                    if ((gridLayoutManager?.findLastVisibleItemPosition() ?: 0) > totalItemCount -2 ) {
                        if ( !apiCallInProgress ) {
                            paginate()
                        }
                    }
                }
            }
        })

        // The first response creates the adapter over itemsList. Later responses only announce the
        // appended range, e.g. lastSize 20 and a new size of 40 gives notifyItemRangeInserted(20,
        // 20).
        if ( adapter == null ) {
            adapter = RecommendationsBrowseBooksAdapter( itemsList, onBookAdapterClickListener, onSeriesAdapterClickListener)
        } else {
            adapter?.notifyItemRangeInserted(lastSize, itemsList.size - lastSize)
        }

        // Tells the adapter the list shows the books of one series when the server's categoryType
        // is "Series".
        if ( categoryType == "Series" ) {
            adapter?.setIsBookListInASeries( true )
        }

        // set the adapter
        if (binding.recyclerViewBrowseRecommendations.adapter == null) {
            binding.recyclerViewBrowseRecommendations.adapter = adapter
        }
    }

    override fun executionError(requestType: String, errorCode: Int) {
        loadingComplete(false)
    }

    /**
     * Does nothing once the view or activity is gone. On failure, the message is chosen in order
     * of precedence: the default text, then the server's message if one was sent, and the
     * no-network text overrides both.
     */
    private fun loadingComplete(wasSuccessful: Boolean) {
        if (view == null || activity == null) return

        if (wasSuccessful) {
            binding.mainLayout.visibility = View.VISIBLE
            binding.recyclerViewBrowseRecommendations.visibility = View.VISIBLE
            stopLoadingImageAnimation()
            binding.txtError.visibility = View.GONE
        } else {
            stopLoadingImageAnimation()
            var error = getString(R.string.error_retreiving_books)
            if (errorMessageFromServer != "null") error = errorMessageFromServer
            // connection type 0 means no network connection
            if (AudiobooksApp.instance.connectionType == 0) error = getString(R.string.network_connection_needed_for_the_feature)
            // On failure, content the user already has stays on screen and no error text is shown.
            if (binding.recyclerViewBrowseRecommendations.adapter != null && binding.recyclerViewBrowseRecommendations.adapter!!.itemCount > 0) {
                return  // don't do anything if the user is already browsing.
            }
            binding.txtError.visibility = View.VISIBLE
            binding.txtError.text = error
        }
    }

    /**
     * Loads the next page unless a request is running or the item count has reached totalCount.
     */
    fun paginate() {
        if (lastRequestedPage > pageNum) return
        if (apiCallInProgress) return

        val totalItemCount = binding.recyclerViewBrowseRecommendations.adapter?.itemCount ?: 0
        // True when the adapter holds at least 999 items; the bottom padding then shrinks to 10dp
        // because no loading space is needed.
        if (  totalCount in 1..totalItemCount ) {
            binding.recyclerViewBrowseRecommendations.setPadding(spacingInPixels / 2, dpToPx(topPadding), spacingInPixels / 2, dpToPx(10))
            return // no pages left
        }

        // For example, from pageNum 0 the counters become lastRequestedPage 0 and pageNum 1, so
        // with 20 results per page the offset sent is 20.
        lastRequestedPage = pageNum
        pageNum += 1 // increment

        val postData: MutableList<Pair<String, String>> = ArrayList()
        postData.add(Pair("numberOfBooks", "" + resultsPerPage))
        postData.add(Pair("offset", "" + pageNum * resultsPerPage))
        if ( categoryFilter != -1 ) {
            postData.add(Pair("categoryFilter", "" + categoryFilter))
        }

        apiCallInProgress = true
        APIRequest.connect(APIRequests.V2_GET_RECOMMENDATIONS).setTag("get_recommendations")
            .withPostParameters(postData.convertToOldOptions())
            .fire(object : APIWaiter {
                override fun executionError(requestType: String, errorCode: Int) {
                    // Rolls pageNum back so the next scroll retries the same offset; no error text
                    // is shown for a failed later page.
                    pageNum = lastRequestedPage
                    apiCallInProgress = false
                }

                override fun executionCompleted(requestType: String, response: JSONObject, isCached: Boolean, tag: String) {
                    // Unlike the first call, the list is not cleared here, so the new page is
                    // appended after the existing items.
                    apiCallInProgress = false
                    this@RecommendationsBrowseBooksFragment.executionCompleted(requestType, response)
                }
            })
    }

    /**
     * Animates in the spinning circle.
     */
    private fun animateLoadingImage() {
        // The view is made visible before fading in because stopLoadingImageAnimation only fades
        // it out and leaves it visible.
        binding.rotationalSpinner.visibility = View.VISIBLE
        binding.rotationalSpinner.animate().alpha(1.0f)
    }

    /**
     * Animates out the spinning circle.
     */
    fun stopLoadingImageAnimation() {
        // Only the alpha changes, so the spinner stays in the layout, fully transparent.
        binding.rotationalSpinner.animate().alpha(0.0f)
    }

    private fun cancelRequests() {
        // Both makeFirstCall and paginate use this tag, so both kinds of request are cancelled.
        APIRequest.cancelRequests("get_recommendations")
    }

    // MARK: Adapter Click Listeners
    private val onBookAdapterClickListener = object : RecommendationsBrowseBooksAdapter.OnClickListener {
        // listTypeItem 1 is a book and 2 is a series. Each click sends a tap event and then asks
        // the host activity, when it implements MainActivityListener, to open the details or
        // carousel screen. The safe casts ignore items whose class does not match.
        override fun onClick(caller: View?, position: Int) {
            when (itemsList[position].listTypeItem) {
                1 -> {
                    val book = itemsList[position] as? Book
                    book?.let{ it ->
                        EventTracker.instance.sendBookTapEvent(menuLocation, it.isFree, it.title, it.isAbridged, it.durationInSeconds, it.id, it.author, "recommended_books", null)

                        (activity as? MainActivityListener)?.displayBookDetails(it)
                    }
                }
                2 -> {
                    // carousel
                    val series = itemsList[position] as? Series
                    series?.let{ it ->
                        EventTracker.instance.sendSeriesTapEvent(it.categoryId, it.categoryName)

                        (activity as? MainActivityListener)?.onShowCarouselFragment(
                            it.categoryName, it.actionUrl, it.categoryId, null, "", -1,-1, null, -1, "null", "null", "null")
                    }

                }
            }
        }
    }

    // MARK: Adapter Click Listeners
    private val onSeriesAdapterClickListener = object : RecommendationsBrowseBooksAdapter.OnClickListener {
        // Opens the series carousel with the same arguments as the series branch above, but sends
        // no tap event.
        override fun onClick(caller: View?, position: Int) {
            val series = itemsList[position] as? Series
            series?.let{ it ->
                // carousel
                (this@RecommendationsBrowseBooksFragment.activity as? MainActivityListener)?.onShowCarouselFragment(it.categoryName, it.actionUrl, it.categoryId, null, "", -1,-1, null, -1, "null", "null", "null")
            }
        }
    }

    companion object {
        /**
         * Stores the JSON under "json", the key onCreateView reads back, with "null" as the
         * default when it is absent.
         */
        fun newInstance(json: String): RecommendationsBrowseBooksFragment {
            val fragment = RecommendationsBrowseBooksFragment()

            val args = Bundle()
            args.putString("json", json)
            fragment.arguments = args

            return fragment
        }

        /**
         * Any exception, such as null display metrics hitting the !! operator, is logged and the
         * result becomes 0px.
         */
        fun dpToPx(dp: Int): Int {
            try {
                val displayMetrics = AudiobooksApp.instance.resources?.displayMetrics
                // Scales by the display density. With a density of 2.0, 40dp becomes 80px.
                return (dp * (displayMetrics?.density!!)).roundToInt()
            } catch (ex: Exception) {
                Logger.e(ex)
            }
            return 0
        }
    }

}
