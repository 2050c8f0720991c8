/*
 * Shows one horizontally scrolling row of books and loads its contents from one of three sources.
 * It can use a list handed to the constructor, a named API request (doRequest) or a category id
 * (doAction). Each loader appends parsed books to mBooks, which is the very list the
 * LibraryAdapter was built with, and then calls notifyDataSetChanged. An entry whose id is 0 or
 * less acts as the see-all tile and routes to displaySeeMore. Callers construct the view, apply
 * setters such as setCategoryId, setListener or getOptions().add, and only then call
 * getAndShowData, because init has already copied the title, id and request into the adapter.
 */
package com.lanvedex.androidapp.views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.androidapp.AudiobooksApp;
import com.lanvedex.androidapp.adapters.LibraryAdapter;
import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.callbacks.DisplayMoreTappedListener;
import com.lanvedex.androidapp.callbacks.ListIsEmptyListener;
import com.lanvedex.base.AppConstants;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.helpers.ContextViewConst;
import com.lanvedex.base.helpers.GridSystemHelper;
import com.lanvedex.base.interfaces.DataLoadedListener;
import com.lanvedex.base.interfaces.LibraryFragmentListener;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.model.BrowseType;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.network.ConnectionHelper;
import com.lanvedex.base.network.EventTracker;
import com.lanvedex.base.utils.JsonUtils;
import com.lanvedex.base.utils.ScreenUtil;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switches between a spinner, an error text and the book row as each load moves on, and forwards
 * taps to a LibraryFragmentListener. It also acts as the adapter's DisplayMoreTappedListener.
 */
public class LibraryListView extends LinearLayout implements DisplayMoreTappedListener {

    /**
     * Attached to every request through setTag on the request builder. The setTag(String) overload
     * below receives String arguments instead of View's setTag(Object), so the view's own tag
     * stays unchanged.
     */
    private String tag = "";

    /**
     * Receives see-more, book-detail, carousel and context-menu events, and each use is
     * null-checked so the view works without it.
     */
    LibraryFragmentListener listener;

    private RecyclerView rv = null;
    private LibraryAdapter libraryAdapter = null;

    /**
     * Category metadata is overwritten from every successful response and later passed to
     * onShowCarouselFragment; the string "null" matches the optString fallbacks used when a key is
     * missing.
     */
    boolean carouselEnabled = false;
    String categoryType = "null";
    String sortId = "null";
    String categoryName = "null";
    String categoryText = "null";
    String categoryTextTitle = "null";

    /**
     * POST parameters shared by both loaders and returned live by getOptions, so pairs a caller
     * adds before getAndShowData are sent with the request.
     */
    private ArrayList<NameValuePair> options = new ArrayList<>();
    private Book firstBook = null;
    private ListIsEmptyListener emptyListListener;
    private AnimatorSet spinnerRotationSet;
    private String mTitle = "";
    /**
     * A non-zero value makes getAndShowData load through doAction and makes displaySeeMore pass
     * this id on unchanged.
     */
    private int mId = 0;
    /**
     * A non-null value makes getAndShowData load through doRequest; it also selects the wishlist
     * or purchased behaviour in displaySeeMore, in the tap handler and in the adapter.
     */
    private APIRequests mRequest = null;
    private boolean isVertical = false;
    boolean showSeeAll = true;
    int mTTL = 2629746;
    private View mView = null;
    /**
     * The adapter holds this same list instance, so adding to it and then notifying the adapter is
     * how new books appear; replacing the reference would cut that link.
     */
    ArrayList<Book> mBooks = new ArrayList<>();
    private String mParameterString = null;
    boolean showDetails = false;
    /**
     * Set only by the list constructor when inc is true; displaySeeMore then reports section 2.
     */
    private boolean dataCamefromOutside = false;
    /**
     * Static, so a tap on any LibraryListView blocks taps on every other instance until the 200 ms
     * timer in the click handler raises it again.
     */
    private static boolean processClicks = true; // debounces book taps
    private String location = "";
    /**
     * totalBooks from the last successful response; the see-all tile and the carousel trimming are
     * decided by comparing it with the per-list count.
     */
    int totalCount = 0;
    DataLoadedListener dataLoadedListener;
    FontTextView txt_title, txt_error;
    private LinearLayout loadingActivitySearchLayout;
    /**
     * Starts as SOFT_CACHE; doRequest switches it to DONT_USE_CACHE when the app asks for a
     * library or wishlist refresh, and nothing here sets it back, so later requests from this view
     * also skip the cache.
     */
    APIRequest.CacheBehaviour cacheBehaviour = APIRequest.CacheBehaviour.SOFT_CACHE;
    LinearSnapHelper snapHelper;
    /**
     * 1 means the next title tap scrolls to the last item and -1 means it scrolls to the first;
     * the title click handler flips the sign after each tap.
     */
    int smoothScrollDirection = 1;

    /**
     * Needs libraryAdapter, which init creates in every constructor, so this may be called any
     * time after construction.
     */
    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
        libraryAdapter.setShowDetails(showDetails);
    }

    /** Loads the category of this id instead of a request; See more opens that category. */
    public void setCategoryId(int categoryId) {
        // Only the field changes: init already passed mId to setSeeAllValues, so the adapter keeps
        // the value it had at construction.
        mId = categoryId;
    }

    /**
     * snapHelper is created in init; attaching it makes each fling settle with one item snapped to
     * the centre.
     */
    public void enableSnap() {
        snapHelper.attachToRecyclerView(rv);
    }

    /**
     * Resolves what the see-more screen should open: an explicit id wins, otherwise the request
     * type or outside data decides the title and section id.
     */
    protected void displaySeeMore() {
        if (listener != null) {
            // If we have a specified ID, pass that into the next screen
            /*
            1 = My wishlist
            2 = My purchased books
            */
            if (mId != 0)
                listener.onDisplaySeeMore(mTitle, mId, null, "", BrowseType.STANDARD);
            else {
                // Example: with mId 0, mRequest V2_GET_LIBRARY_BOOKS and no outside data, this
                // passes "Purchased" with section 2; books from the list constructor also give 2,
                // whatever the request.
                String title = mTitle; // the name of the list
                int sectionId = 0;
                if (mRequest == APIRequests.V2_GET_SAVED_BOOKS) {
                    title = "Wishlist";
                    sectionId = 1; // Pass this so we know that we clicked "Wishlist"
                }
                if (mRequest == APIRequests.V2_GET_LIBRARY_BOOKS) {
                    title = "Purchased";
                    sectionId = 2; // Pass this so we know that we clicked "Purchased"
                }
                if (dataCamefromOutside) {
                    sectionId = 2; // Books passed in from outside are shown under "Purchased"
                }

                listener.onDisplaySeeMore(title, sectionId, null, null, BrowseType.STANDARD);
            }
        }
    }

    /**
     * Builds and fires the request for a named endpoint with this view's options, then fills
     * mBooks and the UI from the response or shows an error text.
     */
    private void doRequest(final APIRequests request) {
        boolean limitFound = false; // check if the options has the limit field
        // Either parameter name counts as a limit supplied by the caller, so the default is added
        // only when neither is present.
        for (NameValuePair i : options) {
            if ("limit".equals(i.getName()) || "numberOfBooks".equals(i.getName())) {
                limitFound = true;
            }
        }

        if (!limitFound) {
            // options lives as long as the view, so the check above also looks for a numberOfBooks
            // pair added by an earlier call.
            options.add(new BasicNameValuePair("numberOfBooks", "" + AppConstants.RESULTS_PER_LIST));
        }

        // addToUri always receives a non-null string, even for views built without a parameter
        // string.
        if (mParameterString == null)
            mParameterString = "";

        // The refresh checks compare URIs, so they also match any request that shares the library
        // or wishlist endpoint.
        if (request.getUri().equals(APIRequests.V2_GET_SAVED_BOOKS.getUri())) {
            if (AudiobooksApp.getInstance().isWishlistsRefreshNeeded()) {
                cacheBehaviour = APIRequest.CacheBehaviour.DONT_USE_CACHE;
            }
        }
        // The same for the library, e.g. after another member logged in or signed up.
        if (request.getUri().equals(APIRequests.V2_GET_LIBRARY_BOOKS.getUri()) && AudiobooksApp.getInstance().isLibraryRefreshNeeded()) {
            cacheBehaviour = APIRequest.CacheBehaviour.DONT_USE_CACHE;
        }

        // The response arrives through the waiter below; both of its callbacks end by revealing
        // the list or by calling displayError, which also stops the spinner.
        APIRequest.connect(request)
                .setTag(tag)
                .addToUri(mParameterString)
                .setCacheBehaviour(cacheBehaviour)
                .withPostParameters(options)
                .setTTL(mTTL)
                .setWaiter(new APIWaiter() {
                    @Override
                    public void executionCompleted(String key, JSONObject jsonObj, boolean cameFromCache, String error) {
                        try {
                            if (txt_error == null) {
                                return;
                            }
                            // getString and getJSONObject throw when a key is missing, and the
                            // catch below then shows the retrieval error.
                            String status = jsonObj.getString("status");
                            JSONObject data = jsonObj.getJSONObject("data");

                            if (status.equals("success")) {

                                if (request.getUri().equals(APIRequests.V2_GET_LIBRARY_BOOKS.getUri())) {
                                    // Tells the app that the library has just been fetched, on
                                    // success only.
                                    AudiobooksApp.getInstance().refreshedLibrary();
                                }

                                if (request.getUri().equals(APIRequests.V2_GET_SAVED_BOOKS.getUri())) {
                                    AudiobooksApp.getInstance().refreshedWishlists();
                                }

                                // A missing totalBooks counts as 0, which sends the code down the
                                // empty-message branch below.
                                totalCount = data.optInt("totalBooks", 0);
                                JSONObject books = data.optJSONObject("books");
                                // A success without a books object is shown as an empty list, with
                                // a message chosen by request type.
                                if (books == null) {
                                    String errorMessage = "";
                                    if (request.equals(APIRequests.V2_GET_SAVED_BOOKS)) {
                                        errorMessage = getResources().getString(R.string.no_saved_books);
                                    } else if (request.equals(APIRequests.V2_GET_LIBRARY_BOOKS)) {
                                        errorMessage = getResources().getString(R.string.no_history);
                                    } else {
                                        errorMessage = getResources().getString(R.string.no_books_in_list);
                                    }
                                    displayError(errorMessage);
                                } else {
                                    stopLoadingImageAnimation();

                                    String message = data.optString("message", ""); // defaults to empty when the response has no message

                                    if (mBooks == null)
                                        mBooks = new ArrayList<>();
                                    // A server message is used only if it has at least five
                                    // characters. For example, an empty or "ok" message on the
                                    // wishlist request is replaced by the no_saved_books string.
                                    // The book loop below still runs in this branch.
                                    if (totalCount < 1) {
                                        if (request.equals(APIRequests.V2_GET_SAVED_BOOKS)) {
                                            if (message.length() < 5) {
                                                message = getResources().getString(R.string.no_saved_books);
                                            }
                                        } else if (request.equals(APIRequests.V2_GET_LIBRARY_BOOKS)) {
                                            if (message.length() < 5) {
                                                message = getResources().getString(R.string.no_history);
                                            }
                                        } else {
                                            if (message.length() < 5) {
                                                message = getResources().getString(R.string.no_books_in_list);
                                            }
                                        }
                                        displayError(message);
                                    } else {
                                        loadingActivitySearchLayout.setVisibility(View.GONE);
                                        txt_error.setVisibility(GONE);
                                        rv.animate().alpha(1);
                                        rv.setVisibility(VISIBLE);

                                        txt_title.animate().alpha(1);
                                        txt_title.setVisibility(VISIBLE);
                                    }

                                    // Keys are walked in sorted order so the row order stays the
                                    // same between loads. contains relies on Book equality to skip
                                    // books already in the list, for example on a reload after a
                                    // cache hit.
                                    Iterator<?> keys = JsonUtils.getSortedIterator(books.keys());
                                    while (keys.hasNext()) {
                                        String bookKey = (String) keys.next();
                                        JSONObject bookJSON = books.getJSONObject(bookKey);
                                        Book book = new Book(bookJSON, cameFromCache);

                                        if (!mBooks.contains(book)) {
                                            mBooks.add(book);
                                        }
                                    }

                                    // Drops entries with an id of 0 or less, which the tap handler
                                    // treats as the see-all tile, so repeated loads do not pile up
                                    // tiles before at most one is appended.
                                    mBooks.removeIf(placeholder -> placeholder.getId() <= 0);
                                    // For example, if totalBooks is above RESULTS_PER_LIST and the
                                    // title is not the similar-titles one, one trailing see-all
                                    // entry is added after the real books.
                                    if (totalCount > AppConstants.RESULTS_PER_LIST && showSeeAll)
                                        mBooks.add(new Book());

                                    // Needed because the adapter shares mBooks and is not told
                                    // about the additions otherwise.
                                    libraryAdapter.notifyDataSetChanged();

                                    if (dataLoadedListener != null) {
                                        dataLoadedListener.onDataLoaded(mId);
                                    }

                                    categoryType = data.optString("categoryType", "null");
                                    categoryName = data.optString("categoryName", "null");
                                    categoryText = data.optString("categoryText", "null");
                                    // -1 marks a missing key; in the end only the value 1 enables
                                    // the carousel, and 0, other numbers or a missing key leave it
                                    // off.
                                    int carouselEnabledInt = data.optInt("carouselEnabled", -1);
                                    if (carouselEnabledInt == -1) carouselEnabled = false;
                                    else carouselEnabled = carouselEnabledInt == 1;
                                    categoryTextTitle = data.optString("categoryTextTitle", "null");
                                    sortId = data.optString("sortId", "-1");

                                }

                            } else {
                                // A non-success status affects the UI only for the library and
                                // wishlist endpoints. When an empty-list listener is set and the
                                // network is up, it receives the empty-state texts; otherwise the
                                // server message goes to the error text.
                                if (request.getUri().equals(APIRequests.V2_GET_LIBRARY_BOOKS.getUri())) {
                                    if (emptyListListener != null && AudiobooksApp.getInstance().isNetworkAvailable()) {
                                        emptyListListener.listIsEmpty("You don't have any books in your library!", "It's time to start browsing for your perfect first listen.");
                                    } else {
                                        displayError(data.optString("message", ""));
                                    }
                                }

                                if (request.getUri().equals(APIRequests.V2_GET_SAVED_BOOKS.getUri())) {
                                    if (emptyListListener != null && AudiobooksApp.getInstance().isNetworkAvailable()) {
                                        emptyListListener.listIsEmpty(getContext().getString(R.string.emptystate_wishlist_textview_1), getContext().getString(R.string.emptystate_wishlist_textview_2));
                                    } else {
                                        displayError(data.optString("message", ""));
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // Connection type 0 is read as offline here, which chooses the
                            // network-needed message over the generic one.
                            Toast.makeText(getContext(), getResources().getString(R.string.error_retrieving_book_list), Toast.LENGTH_LONG).show();
                            if (ConnectionHelper.getConnectionType() == 0) {
                                displayError(getResources().getString(R.string.network_connection_needed_for_the_feature));
                            } else {
                                displayError(getResources().getString(R.string.error_retrieving_book_list));
                            }
                            Logger.e(e);
                        }
                    }

                    // Transport failure: no books are added, and the error text depends on the
                    // connection type as in the catch above.
                    @Override
                    public void executionError(String key, int responseCode) {
                        // Offline wishlist requests still notify dataLoadedListener so whoever
                        // waits on this list is not left hanging.
                        if (ConnectionHelper.getConnectionType() == 0) {
                            if (request.getUri().equals(APIRequests.V2_GET_SAVED_BOOKS.getUri())) {
                                if (dataLoadedListener != null) {
                                    dataLoadedListener.onDataLoaded(mId);
                                }
                            }
                            displayError(getResources().getString(R.string.network_connection_needed_for_the_feature));
                        } else {
                            displayError(getResources().getString(R.string.error_retrieving_book_list));
                        }
                    }
                })
                .fire();
    }


    /**
     * Loads the books of category actionId from the category endpoint, always with SOFT_CACHE.
     * Unlike doRequest it checks only for a numberOfBooks pair, so a caller's "limit" pair does
     * not stop the default from being added.
     */
    private void doAction(final int actionId) {
        if (options.stream().noneMatch(pair -> "numberOfBooks".equals(pair.getName())))
            options.add(new BasicNameValuePair("numberOfBooks", "" + AppConstants.RESULTS_PER_LIST));
        APIRequest.connect(APIRequests.V2_BOOKS_IN_CATEGORY)
                .addToUri("/" + actionId)
                .setTag(tag)
                .setTTL(mTTL)
                .setCacheBehaviour(APIRequest.CacheBehaviour.SOFT_CACHE)
                .withPostParameters(options)
                .setWaiter(new APIWaiter() {
                    @Override
                    public void executionCompleted(String key, JSONObject jsonObj, boolean cameFromCache, String error) {
                        try {
                            String status = jsonObj.getString("status");
                            JSONObject data = jsonObj.getJSONObject("data");

                            if (status.equals("success")) {
                                totalCount = data.optInt("totalBooks", 0);
                                // Unlike doRequest, a missing books object throws here and lands
                                // in the catch, not in an empty-list message.
                                JSONObject books = data.getJSONObject("books");
                                stopLoadingImageAnimation();
                                if (mBooks == null)
                                    mBooks = new ArrayList<>();
                                // A total below 1 shows the generic retrieval error, yet any books
                                // in the response are still added by the loop below.
                                if (totalCount < 1) {
                                    displayError(getResources().getString(R.string.error_retrieving_book_list));
                                } else {
                                    loadingActivitySearchLayout.setVisibility(View.GONE);
                                    txt_error.setVisibility(GONE);
                                    rv.animate().alpha(1);
                                    rv.setVisibility(VISIBLE);

                                    txt_title.animate().alpha(1);
                                    txt_title.setVisibility(VISIBLE);
                                }
                                Iterator<?> keys = JsonUtils.getSortedIterator(books.keys());
                                while (keys.hasNext()) {
                                    String key2 = (String) keys.next();
                                    JSONObject bookJSON = books.getJSONObject(key2);
                                    Book book = new Book(bookJSON, cameFromCache);
                                    if (!mBooks.contains(book)) {
                                        mBooks.add(book);
                                    }
                                    // Keeps the first book in sorted key order, whether or not
                                    // contains skipped it.
                                    firstBook = firstBook != null ? firstBook : book;
                                }
                                mBooks.removeIf(placeholder -> placeholder.getId() <= 0);
                                // Uses a fixed threshold of 20 and does not check showSeeAll,
                                // unlike doRequest; for example, totalBooks 21 appends one see-all
                                // entry.
                                if (totalCount > 20) mBooks.add(new Book());
                                libraryAdapter.notifyDataSetChanged();

                                if (dataLoadedListener != null) {
                                    dataLoadedListener.onDataLoaded(mId);
                                }

                                categoryType = data.optString("categoryType", "null");
                                categoryName = data.optString("categoryName", "null");
                                categoryText = data.optString("categoryText", "null");
                                int carouselEnabledInt = data.optInt("carouselEnabled", -1);
                                if (carouselEnabledInt == -1) carouselEnabled = false;
                                else carouselEnabled = carouselEnabledInt == 1;
                                categoryTextTitle = data.optString("categoryTextTitle", "null");
                                sortId = data.optString("sortId", "-1");

                            } else {
                                // The server message is shown as is, even when empty.
                                displayError(data.optString("message", ""));
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getContext(), getResources().getString(R.string.error_retrieving_book_list), Toast.LENGTH_LONG).show();
                            if (ConnectionHelper.getConnectionType() == 0) {
                                displayError(getResources().getString(R.string.network_connection_needed_for_the_feature));
                            } else {
                                displayError(getResources().getString(R.string.error_retrieving_book_list));
                            }
                            Logger.e(e);
                        }
                    }

                    @Override
                    public void executionError(String key, int responseCode) {
                        if (ConnectionHelper.getConnectionType() == 0) {
                            displayError(getResources().getString(R.string.network_connection_needed_for_the_feature));
                        } else {
                            displayError(getResources().getString(R.string.error_retrieving_book_list));
                        }
                    }
                })
                .fire();
    }


    /** Constructors **/
    public LibraryListView(Context context) {
        // Leaves mRequest null and mId 0, so getAndShowData loads nothing until one of them is
        // set.
        super(context);
        init(context);
    }

    public LibraryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The fields are assigned before init because init copies mTitle and mRequest into the adapter
     * and uses mRequest to choose the saved-books mode.
     */
    public LibraryListView(Context context, APIRequests request, String title, String parameterString) {
        super(context);
        mRequest = request;
        mTitle = title;
        isVertical = false;
        mParameterString = parameterString;
        init(context);
    }

    /**
     * The caller's list becomes the adapter's data as is. With inc true, a placeholder Book is
     * appended to that same list and the view is marked as showing outside data.
     */
    public LibraryListView(Context context, ArrayList<Book> books, String title, boolean inc) {
        super(context);
        mBooks = books;
        if (inc) {
            mBooks.add(new Book());
            dataCamefromOutside = true;
        }
        mTitle = title;
        init(context);
    }

    /**
     * Inflates the layout and wires the title scroll, book taps, context menu and refresh
     * callbacks. It builds the adapter around mBooks and starts either in the loading state or
     * with the list visible.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.view_book_list, this, true);

        txt_title = (FontTextView) this.findViewById(R.id.txt_title);
        // Example: with 8 items, the first tap scrolls to position 7 and sets the direction to -1;
        // the second tap scrolls back to 0.
        txt_title.setOnClickListener(v -> {
            if (rv != null && rv.getAdapter() != null) {
                if (smoothScrollDirection == 1) {
                    rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
                } else {
                    rv.smoothScrollToPosition(0);
                }

                smoothScrollDirection *= -1;
            }
        });
        txt_error = (FontTextView) this.findViewById(R.id.txt_error);

        // Compared against the similar_titles resource text; a match hides the see-all entry here
        // and in the adapter.
        if (mTitle.equals(ContextHolder.getActivity().getString(R.string.similar_titles))) {
            showSeeAll = false;
        }

        // Handles a tap on a tile: real books go to analytics and then to the carousel, the series
        // or the details screen, and entries with an id of 0 or less open the see-more screen.
        LibraryAdapter.OnClickListener onClickListener = (bookImage, position, bookUrl) -> {
            // A tap that arrives while the flag is down is dropped; the timer raises the flag
            // again.
            if (!processClicks) {
                return;
            }

            Book book = libraryAdapter.getItem(position);
            if (book.getId() > 0) {
                if (listener != null) {
                    EventTracker.getInstance()
                            .sendBookTapEvent(
                                    location,
                                    book.getIsFree(),
                                    book.getTitle(),
                                    book.isAbridged(),
                                    book.getDurationInSeconds(),
                                    book.getId(),
                                    book.getAuthor(),
                                    "" + mId,
                                    null);

                    boolean isSavedBooks = false;
                    // Writing carouselEnabled here keeps it off for later taps too, until a new
                    // response for a saved-books or library view sets it again.
                    if (mRequest != null) {
                        if (mRequest.equals(APIRequests.V2_GET_SAVED_BOOKS) || mRequest.equals(APIRequests.V2_GET_LIBRARY_BOOKS)) {
                            carouselEnabled = false;
                            isSavedBooks = true;
                        }
                    }


                    // The carousel gets a copy of the list; when totalCount is above 20 and
                    // see-all is shown, the last entry is dropped because it is taken to be the
                    // see-all tile.
                    if (carouselEnabled) {
                        ArrayList<Book> newBooks = new ArrayList<>(mBooks);
                        if (totalCount > 20 && showSeeAll) {
                            newBooks.remove(newBooks.size() - 1);
                        }

                        listener.onShowCarouselFragment(
                                categoryName,
                                "null",
                                mId, mRequest, sortId, position, -1,
                                newBooks,
                                totalCount,
                                categoryName, categoryText, categoryType
                        );

                    } else if (book.isSeries() && !isSavedBooks) {
                        listener.onShowCarouselFragment(
                                book.getSeriesTitle(),
                                book.getSeriesLink(),
                                book.getSeriesId(),
                                null,
                                null,
                                -1,
                                book.getId(),
                                null,
                                -1,
                                categoryName, categoryText, categoryType
                        );
                    } else {
                        listener.displayBookDetails(book);
                    }

                }
            } else {
                displaySeeMore();
            }

            // Runs after every handled tap; the Handler posts on the looper of the thread handling
            // the click, and after 200 ms taps are accepted again by all instances.
            processClicks = false;
            new Handler().postDelayed(() -> processClicks = true, 200);
        };

        LibraryAdapter.Listener libListener = new LibraryAdapter.Listener() {
            @Override
            public void showContextMenuForBook(Book book, int menuContext, ContextViewConst.ContextViewClosedInterface closeInterface) {
                if (listener != null) {
                    listener.showContextMenuForBook(book, menuContext, closeInterface);
                }
            }

            @Override
            public void displayBookDetails(Book book) {
                if (listener != null) {
                    listener.displayBookDetails(book);
                }
            }
        };

        // Clearing mBooks makes getAndShowData fetch again, since it reloads only when the list is
        // empty.
        LibraryAdapter.RefreshListener refreshListener = () -> {
            AudiobooksApp.getInstance().refreshWishlists(true);
            mBooks.clear();
            getAndShowData();
        };
        // Built around mBooks itself, which is what lets the loaders update the row; the last
        // argument turns on the adapter's saved-books mode for the wishlist request only.
        libraryAdapter = new LibraryAdapter(ContextHolder.getActivity(), mBooks, libListener, onClickListener, refreshListener, mRequest == APIRequests.V2_GET_SAVED_BOOKS);
        libraryAdapter.setHasStableIds(true);
        libraryAdapter.setSeeAllValues(mTitle, mId, mRequest);
        libraryAdapter.setShowSeeAll(showSeeAll);
        libraryAdapter.setDisplayMoreInterface(this);
        libraryAdapter.setLocation(location);

        loadingActivitySearchLayout = (LinearLayout) mView.findViewById(R.id.loading_activity_search_layout);
        txt_title.setText(mTitle);
        rv = (RecyclerView) mView.findViewById(R.id.list);
        snapHelper = new LinearSnapHelper();

        rv.setPadding(0, 0, 0, 0);
        // Always horizontal; the isVertical flag only affects title visibility below.
        LinearLayoutManager llm = new LinearLayoutManager(ContextHolder.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(llm);
        rv.setAdapter(libraryAdapter);
        // The row and title start transparent and are faded in with animate().alpha(1) once there
        // is data.
        rv.setAlpha(0);
        txt_title.setAlpha(0);
        int spacing = getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_margin);
        rv.addItemDecoration(new LibraryItemDecoration(spacing, GridSystemHelper.BIG_SINGLE_TILE));

        // The link opens the list as the see-all tile does.
        mView.findViewById(R.id.txt_see_more).setOnClickListener(v -> displaySeeMore());


        //center the title
        final int centerTitlePx = ScreenUtil.getScreenWidth() / 2 - GridSystemHelper.getAlignedWidth(GridSystemHelper.BIG_SINGLE_TILE) / 2;
        txt_title.setPadding(0,0,0,0);
        MarginLayoutParams lp = (MarginLayoutParams) txt_title.getLayoutParams();
        lp.setMargins(centerTitlePx,0,0,0);
        txt_title.setLayoutParams(lp);

        if (isVertical) {
            txt_title.setVisibility(VISIBLE);
        } else {
            // With an empty title, the row gets left padding from
            // horizontal_book_list_item_spacing.
            if (mTitle.equals("")) {
                txt_title.setVisibility(VISIBLE);
                int padding = getResources().getDimensionPixelSize(R.dimen.horizontal_book_list_item_spacing);
                rv.setPadding(padding, 0, 0, 0);
            }
        }

        // Views built from an outside list already have items, so they skip the spinner and show
        // the row at once.
        if (rv.getAdapter().getItemCount() == 0) {
            loadingActivitySearchLayout.setVisibility(View.VISIBLE);
            animateLoadingImage(mView);
            rv.setVisibility(GONE);
        } else {
            loadingActivitySearchLayout.setVisibility(View.GONE);
            stopLoadingImageAnimation();

            rv.animate().alpha(1);
            rv.setVisibility(VISIBLE);

            txt_title.animate().alpha(1);
            txt_title.setVisibility(VISIBLE);
        }
        rv.scrollToPosition(0);
        libraryAdapter.setSeeAllValues(mTitle, mId, mRequest);
    }

    /**
     * Reveals the row if mBooks already has entries; otherwise it loads by category id and by
     * request, and if both are set it fires both requests into the same list.
     */
    public void getAndShowData() {
        if (mBooks != null && mBooks.size() > 0) {
            stopLoadingImageAnimation();
            loadingActivitySearchLayout.setVisibility(View.GONE);
            txt_error.setVisibility(GONE);

            rv.animate().alpha(1);
            rv.setVisibility(VISIBLE);

            txt_title.animate().alpha(1);
            txt_title.setVisibility(VISIBLE);

        } else {
            if (mId != 0) {
                doAction(mId);
            }
            if (mRequest != null) {
                doRequest(mRequest);
            }
        }
    }

    /**
     * Stops the spinner and shows the text, but leaves the row's visibility as it was.
     */
    public void displayError(String error) {
        if (txt_error == null) {
            return;
        }
        stopLoadingImageAnimation();
        loadingActivitySearchLayout.setVisibility(View.GONE);
        txt_error.setText(error);
        txt_error.setVisibility(VISIBLE);
    }

    /**
     * This animates the loading spinner.
     *
     * @param view the parent view (that contains the loading spinner).
     */
    public void animateLoadingImage(final View view) {
        if (view == null) return;
        ContextHolder.getActivity().runOnUiThread(() -> {
            ImageView mImageView = ((ImageView) view.findViewById(R.id.rotational_spinner));
            mImageView.setImageResource(com.lanvedex.androidapp.R.drawable.rotational_spinner_orange);
            //Set the animation
            spinnerRotationSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                    R.animator.spinner_rotational);
            spinnerRotationSet.setTarget(mImageView);
            spinnerRotationSet.start();
        });
    }

    /**
     * This method stops the loading spinner animation.
     */
    public void stopLoadingImageAnimation() {
        // Does nothing before the first animateLoadingImage; end() jumps the animation to its
        // final state.
        if (spinnerRotationSet == null) return;
        spinnerRotationSet.end();
    }

    @Override
    public void onDisplayMoreTapped() {
        displaySeeMore();
    }

    /**
     * Also removes the left padding init adds for an empty title.
     */
    public void noPadding() {
        rv.setPadding(0, 0, 0, 0);
    }

    /**
     * Returns -1 for an empty list; the first entry can be the placeholder the list constructor
     * appends when the caller's list was empty.
     */
    public int getFirstBookId() {
        if (mBooks.size() == 0)
            return -1;
        else
            return mBooks.get(0).getId();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void addDataLoadedListener(DataLoadedListener dataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener;
    }

    public LibraryAdapter getAdapter() {
        return libraryAdapter;
    }

    /**
     * Returns the live list, so additions change the parameters of the next doRequest or doAction.
     */
    public ArrayList<NameValuePair> getOptions() {
        return options;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setEmptyListListener(ListIsEmptyListener emptyListListener) {
        this.emptyListListener = emptyListListener;
    }

    public void setListener(LibraryFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Used in the book tap event; the adapter keeps the value it got in init.
     */
    public void setLocation(String location) {
        this.location = location;
    }


    /**
     * Overloads View.setTag(Object), so the view's own tag stays unchanged; the value reaches only
     * requests fired after this call.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
