/*
 * Shows a paged vertical list of book lists for one BookListsType, with a popularity/newest sort
 * toggle and, only for the SEARCH type, a search bar. The arguments bundle goes to the view model
 * through its factory, and search and sort changes go to the view model. Whenever the view model
 * reports true, collectData cancels the running collection and feeds a fresh loadList() stream
 * into the paging adapter. A load-state listener switches between progress bar, list and
 * empty/error message. The sort panel starts collapsed and toggles by height animation with a
 * rotating arrow, tracked in isSortByAlreadyExpanded.
 */
package com.lanvedex.androidapp.features.home.booklists

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.core.AudiobooksFragment
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.interfaces.OnBookListItemClickListener
import com.lanvedex.base.model.BookList
import com.lanvedex.base.model.BookListsSort
import com.lanvedex.base.model.BookListsType
import com.lanvedex.base.model.ui.BookListDetailsUIModel
import com.lanvedex.base.views.FontTextView
import com.lanvedex.navigation.FragmentNavigator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class BookListViewAllFragment : AudiobooksFragment() {

    companion object {
        const val VIEW_TYPE = "VIEW_TYPE"
        const val LIST_SORT = "LIST_SORT"

        @JvmStatic
        val TAG: String = BookListViewAllFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(
                type: BookListsType
        ): BookListViewAllFragment {
            // Every instance starts with POPULARITY stored as the sort, so init highlights the
            // popularity option on first display.
            return BookListViewAllFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(VIEW_TYPE, type)
                    putParcelable(LIST_SORT, BookListsSort.POPULARITY)
                }
            }
        }
    }

    private lateinit var viewModel: BookListViewAllViewModel
    private lateinit var viewAllAdapter: BookListHorizontalPagingAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewEmptyMessage: FontTextView
    private lateinit var popularityButton: FontTextView
    private lateinit var newestButton: FontTextView
    private lateinit var headerTitle: TextView
    private lateinit var listProgressBar: ProgressBar
    private lateinit var searchButton: RelativeLayout
    private lateinit var searchEditText: EditText
    /**
     * Starts false, matching the panel that init collapses to zero height; flipped only by the
     * sortBy click handler.
     */
    private var isSortByAlreadyExpanded = false
    private var isSearch = false
    /**
     * Set in onAttach only when the host implements FragmentNavigator; otherwise it stays null and
     * item taps do nothing.
     */
    private var navigator: FragmentNavigator? = null
    /**
     * Holds the current stream collection so collectData can cancel it before starting another,
     * keeping a single collector on the adapter.
     */
    private var collectJob: Job? = null

    lateinit var bookLists: List<BookList>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_book_list_view_all, container, false)
        // init runs before the view is returned, so all listeners and the first data collection
        // are set up during onCreateView.
        init(view)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast gives null instead of throwing when the host activity is not a
        // FragmentNavigator.
        navigator = context as? FragmentNavigator
    }

    override fun onDetach() {
        super.onDetach()
        navigator = null
    }

    private fun init(view: View) {
        // Must come first because the search, sort and paging code below all reads viewModel.
        setUpViewModel()
        val searchBar = view.findViewById<RelativeLayout>(R.id.layout_search_bar)
        searchButton = view.findViewById(R.id.button_search)
        searchButton.setOnClickListener {
            val searchTerm = searchEditText.text.toString()
            hideKeyBoard(view)
            // The stream is restarted only when setSearchTerm returns true; on false the current
            // paging data stays on screen.
            if (viewModel.setSearchTerm(searchTerm)) {
                collectData()
            }
        }
        headerTitle = view.findViewById(R.id.text_title)
        popularityButton = view.findViewById(R.id.text_option_popularity)
        newestButton = view.findViewById(R.id.text_option_newest)
        searchEditText = view.findViewById(R.id.edit_text_search)
        searchEditText.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchTerm = searchEditText.text.toString()
                hideKeyBoard(view)
                if (viewModel.setSearchTerm(searchTerm)) {
                    collectData()
                }
            }
            // Returns true for every editor action, so non-search actions are consumed too, but
            // only IME_ACTION_SEARCH triggers a search.
            true
        }
        arguments?.let {
            val viewType: BookListsType? = it.getParcelable(VIEW_TYPE)
            // viewType.title is used as a string resource id; a missing type leaves the header
            // empty.
            headerTitle.text = if (viewType != null) getString(viewType.title) else ""
            // A null type also fails this check, so the search bar is hidden unless the type is
            // SEARCH; in the else branch the smart cast exposes term.
            if (viewType !is BookListsType.SEARCH) {
                searchBar.visibility = View.GONE
                isSearch = false
            } else {
                searchBar.visibility = View.VISIBLE
                isSearch = true
                searchEditText.setText(Editable.Factory.getInstance().newEditable(viewType.term))
            }
            // SEARCH, null and any type not named here fall to the generic screen name.
            when (viewType) {
                is BookListsType.MY_LIST -> {
                    trackScreenName("Booklists - My Lists")
                }
                is BookListsType.FAVOURITE -> {
                    trackScreenName("Booklists - Favourited Lists")
                }
                is BookListsType.LISTS_WITH_BOOK -> {
                    trackScreenName("Booklists - Related Lists")
                }
                is BookListsType.CUSTOMER_LIST -> {
                    trackScreenName("Booklists - Customer Lists")
                }
                else -> {
                    trackScreenName("Booklists")
                }
            }
            val sort: BookListsSort? = it.getParcelable(LIST_SORT)
            // Any sort other than POPULARITY, including null, highlights the newest option
            // instead.
            val firstColor =
                if (sort == BookListsSort.POPULARITY) com.lanvedex.androidapp.R.color.button_blue else com.lanvedex.androidapp.R.color.primary_text_color_5
            popularityButton.setTextColor(
                ContextCompat.getColor(
                    ContextHolder.getActivity() as Context,
                    firstColor
                )
            )
            val secondColor =
                if (sort == BookListsSort.POPULARITY) com.lanvedex.androidapp.R.color.primary_text_color_5 else com.lanvedex.androidapp.R.color.button_blue
            newestButton.setTextColor(
                ContextCompat.getColor(
                    ContextHolder.getActivity() as Context,
                    secondColor
                )
            )
        }
        val sortBy = view.findViewById<LinearLayout>(R.id.linear_sort_by)
        val sortByImage = view.findViewById<ImageView>(R.id.sort_by_arrow)
        val subSortBy = view.findViewById<LinearLayout>(R.id.linear_sub_sort_by)
        // UNSPECIFIED specs let the panel report its natural height regardless of parent
        // constraints; that height is the target of the expand animation.
        subSortBy.measure(
            makeMeasureSpec(0, UNSPECIFIED),
            makeMeasureSpec(0, UNSPECIFIED)
        )
        val subSortByHeight = subSortBy.measuredHeight
        //height is ready
        val hideAnimation = slideAnimator(subSortByHeight, 0, subSortBy)
        // Animates from the measured height down to 0 with the ValueAnimator default duration, so
        // the panel starts collapsed while its visibility is unchanged.
        hideAnimation.start()
        sortBy.setOnClickListener {
            if (!isSortByAlreadyExpanded) {
                subSortBy.visibility = View.VISIBLE
                // The flag is passed before it is flipped, so sortByClicked sees false here and
                // runs the expand branch, rotating the arrow 0 to 90 degrees.
                sortByClicked(0, 90, sortByImage, subSortBy, isSortByAlreadyExpanded)
                isSortByAlreadyExpanded = true
            } else {
                sortByClicked(90, 0, sortByImage, subSortBy, isSortByAlreadyExpanded)
                isSortByAlreadyExpanded = false
            }
        }
        // Colours switch at once even when setSortOrder returns false and no reload happens.
        popularityButton.setOnClickListener {
            popularityButton.setTextColor(
                ContextCompat.getColor(
                    ContextHolder.getActivity() as Context,
                    com.lanvedex.androidapp.R.color.button_blue
                )
            )
            newestButton.setTextColor(
                ContextCompat.getColor(
                    ContextHolder.getActivity() as Context,
                    com.lanvedex.androidapp.R.color.primary_text_color_5
                )
            )
            if (viewModel.setSortOrder(BookListsSort.POPULARITY)) {
                collectData()
            }
        }
        newestButton.setOnClickListener {
            popularityButton.setTextColor(
                ContextCompat.getColor(
                    ContextHolder.getActivity() as Context,
                    com.lanvedex.androidapp.R.color.primary_text_color_5
                )
            )
            newestButton.setTextColor(
                ContextCompat.getColor(
                    ContextHolder.getActivity() as Context,
                    com.lanvedex.androidapp.R.color.button_blue
                )
            )
            if (viewModel.setSortOrder(BookListsSort.NEWEST)) {
                collectData()
            }
        }
        setRecyclerView(view)
        collectData()
    }

    private fun setRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView_view_all)
        recyclerViewEmptyMessage = view.findViewById(R.id.text_recyclerView_empty_message)
        listProgressBar = view.findViewById(R.id.progress_bar_list)
        viewAllAdapter = BookListHorizontalPagingAdapter(object : OnBookListItemClickListener {
            override fun onClick(bookList: BookList) {
                navigator?.navigateTo(
                    NavigationRoute.BookListDetails(BookListDetailsUIModel(bookList)),
                    BookListDetailsFragment.TAG
                )
            }

            override fun onLikeClick(liked: Boolean, bookListId: Int, position: Int) {
                // liked is the state before the tap. The like and unlike calls run in
                // lifecycleScope and are cancelled if the fragment is destroyed.
                lifecycleScope.launch {
                    // Example: liked = true calls unlikeBookList; a true result stores false for
                    // that row, while a false result just rebinds the row so it redraws from the
                    // adapter's current data.
                    if (if (liked) viewModel.unlikeBookList(bookListId) else viewModel.likeBookList(bookListId))
                        viewAllAdapter.updateLikedStateForItem(position, !liked)
                    else viewAllAdapter.notifyItemChanged(position)
                }
            }
        })
        // The progress bar shows only while the source refresh is loading.
        viewAllAdapter.addLoadStateListener { loadStates ->
            val proceed = loadStates.source.refresh is LoadState.Loading
            listProgressBar.visibility = if (proceed) View.VISIBLE else View.GONE
            // && binds tighter than ||, so the list hides when a finished refresh with end of
            // pagination leaves zero items, or when the refresh failed; the message below uses the
            // same condition, so exactly one of the two is visible.
            recyclerView.isVisible = !(loadStates.source.refresh is LoadState.NotLoading &&
                    loadStates.append.endOfPaginationReached &&
                    viewAllAdapter.itemCount < 1 ||
                    loadStates.source.refresh is LoadState.Error)

            // show empty list or error
            recyclerViewEmptyMessage.isVisible =
                loadStates.source.refresh is LoadState.NotLoading &&
                        loadStates.append.endOfPaginationReached &&
                        viewAllAdapter.itemCount < 1 ||
                        loadStates.source.refresh is LoadState.Error
        }
        recyclerView.layoutManager = LinearLayoutManager(
            ContextHolder.getActivity() as Context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.adapter = viewAllAdapter
        // Zero change duration makes row updates such as like toggles redraw without a cross-fade.
        recyclerView.isNestedScrollingEnabled = false
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            // The animator can be null when none is set, hence the check.
            animator.changeDuration = 0
        }
    }

    private fun setUpViewModel() {
        // The factory receives the whole arguments bundle, so the view model gets the type and
        // initial sort set in newInstance.
        val viewModelFactory = BookListViewAllViewModelFactory(arguments)
        // ViewModelProvider keyed on this fragment returns the same instance for as long as the
        // fragment's ViewModelStore lives.
        viewModel =
            ViewModelProvider(this, viewModelFactory)
                .get(BookListViewAllViewModel::class.java)
    }

    private fun collectData() {
        collectJob?.cancel()
        // Scoped to the view lifecycle, so collection stops when the view is destroyed;
        // collectLatest cancels a pending submitData when a newer PagingData arrives, and
        // distinctUntilChanged drops equal consecutive emissions.
        collectJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadList()
                .distinctUntilChanged()
                .collectLatest(viewAllAdapter::submitData)
        }
    }

    private fun hideKeyBoard(view: View) {
        val inputMethodManager: InputMethodManager =
            ContextHolder.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the fragment root's window token; flags 0 hides the keyboard unconditionally.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun sortByClicked(
        start: Int, end: Int, image: ImageView, subSortBy: LinearLayout,
        isSortByAlreadyExpanded: Boolean
    ) {
        // Start and end are degrees about the arrow's centre: 0 to 90 on expand, 90 to 0 on
        // collapse.
        val rotate = RotateAnimation(
            start.toFloat(), end.toFloat(),
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.duration = 200
        // fillAfter keeps the arrow at the end angle after the 200 ms rotation, so it stays
        // rotated while the panel is open.
        rotate.fillAfter = true
        rotate.interpolator = LinearInterpolator()
        image.startAnimation(rotate)
        // Re-measured on each toggle so the expand target reflects the panel's current content.
        subSortBy.measure(
            makeMeasureSpec(0, UNSPECIFIED),
            makeMeasureSpec(0, UNSPECIFIED)
        )
        if (isSortByAlreadyExpanded) {
            val hideAnimation =
                slideAnimator(subSortBy.measuredHeight, 0, subSortBy)
            hideAnimation.duration = 100
            hideAnimation.start()
            // Visibility becomes GONE in the same call that starts the 100 ms shrink, not when the
            // shrink ends.
            subSortBy.visibility = View.GONE
        } else {
            val showAnimation = slideAnimator(0, subSortBy.measuredHeight, subSortBy)
            showAnimation.duration = 100
            showAnimation.start()
        }
    }

    /**
     * Each frame writes the animated integer into layoutParams.height and reassigns the params,
     * which requests a new layout; for example start 120, end 0 shrinks the panel from 120 px to 0
     * over the animator's duration.
     */
    private fun slideAnimator(start: Int, end: Int, subSortBy: LinearLayout): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { valueAnimator ->
            // Update Height
            val value = valueAnimator.animatedValue as Int
            val layoutParams: ViewGroup.LayoutParams = subSortBy.layoutParams
            layoutParams.height = value
            subSortBy.layoutParams = layoutParams
        }
        return animator
    }
}
