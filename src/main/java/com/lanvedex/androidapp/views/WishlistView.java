/*
 * Shows one horizontal row of books in a titled view, loaded either from a category id through
 * doAction or from a fixed API request through doRequest, both started by makeAPICall. Each
 * response handler parses the JSON, adds new books to mBooks, and may append an empty Book as a
 * see-all tile. It then notifies the adapter and stores category metadata that later taps use.
 * init wires the adapter callbacks to onClickedProcessor, displaySeeMore and the context menu, and
 * shows a spinner until data or an error arrives. Taps and see-more requests go out through the
 * Listener interface, and loading completion goes through DataLoadedListener.
 */
package com.lanvedex.androidapp.views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.androidapp.AudiobooksApp;
import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.callbacks.ListIsEmptyListener;
import com.lanvedex.androidapp.features.home.wishlists.WishlistsContentAdapter;
import com.lanvedex.base.AppConstants;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.interfaces.BookContextMenuListener;
import com.lanvedex.base.interfaces.BookDetailsListener;
import com.lanvedex.base.interfaces.CarouselListener;
import com.lanvedex.base.interfaces.DataLoadedListener;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.network.ConnectionHelper;
import com.lanvedex.base.network.EventTracker;
import com.lanvedex.base.utils.JsonUtils;
import com.lanvedex.base.views.BookListItemBubbleDecoration;
import com.lanvedex.base.views.BookListItemDecoration;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Horizontal book row. The loading spinner, the error text and the RecyclerView take turns being
 * visible, depending on the state of the last request.
 */
public class WishlistView extends LinearLayout  {
    /**
     * Static, so one tap on any WishlistView blocks taps on every instance until the 200 ms reset
     * in onClickedProcessor runs.
     */
    private static boolean processClicks = true;
    private String tag = "";
    private RecyclerView rv = null;
    private WishlistsContentAdapter wishlistsContentAdapter = null;
    DataLoadedListener dataLoadedListener;
    Listener listener;
    boolean carouselEnabled = false;
    String categoryType = "null";
    String sortId = "null";
    String categoryName = "null";
    String categoryText = "null";
    String categoryTextTitle = "null";
    /**
     * Query options. doRequest and doAction add numberOfBooks to this list in place and keep it
     * across calls. Only doAction posts the list.
     */
    private ArrayList<NameValuePair> options = new ArrayList<NameValuePair>();
    /**
     * The first book parsed by either loader. Later loads keep it, because it is only set while it
     * is still null.
     */
    private Book firstBook = null;
    private String mTitle = "";
    private String mParameterString = null;
    private AnimatorSet spinnerRotationSet;
    private LinearLayout loadingActivitySearchLayout;
    /**
     * Category id. When it is non-zero, makeAPICall loads through doAction and displaySeeMore
     * passes it on unchanged. getId also returns this value.
     */
    private int mId = 0;
    /**
     * Direct request. When it is non-null, makeAPICall calls doRequest, and displaySeeMore and
     * onClickedProcessor use it to pick the section and the wishlist behaviour.
     */
    private APIRequests mRequest = null;
    private boolean isVertical = false;
    public boolean showSeeAll = true;
    private View mView = null;
    /**
     * The list behind the adapter. The adapter callbacks in init read it by position, so the
     * entries must stay in display order.
     */
    ArrayList<Book> mBooks = new ArrayList<>();
    /**
     * The totalBooks value from the last response. It decides whether a see-all tile is appended
     * and whether the carousel drops it.
     */
    int totalCount;
    FontTextView txt_title;
    FontTextView txt_error;
    /**
     * Direction of the next title-tap scroll: 1 scrolls to the end, -1 scrolls to the start. Each
     * tap flips it.
     */
    int smoothScrollDirection = 1;
    boolean showDetails = false;
    boolean isShared=false;
    private ListIsEmptyListener emptyListListener;
    private String customerId = null;

    private String location = "";

    /**
     * Leaves mTitle empty and mRequest null, so init hides the title and makeAPICall does nothing
     * until a request or id is supplied.
     */
    public WishlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WishlistView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor used when displaying a wish list obtained by a direct API call to the service.
     *
     * @param context     The context used for resources and animations.
     * @param request     The API endpoint where the data should be obtained from.
     * @param title       The title of the list being rendered.
     * @param parameterString The string appended to the request URI.
     * @param isShared    Whether the list is shown as a shared wishlist.
     */
    public WishlistView(Context context, APIRequests request, String title, String parameterString, boolean isShared) {
        // Fields are assigned before init because init reads mTitle for title visibility and the
        // similar-titles check, and reads isShared for the adapter and the item decoration.
        super(context);

        this.mRequest = request;
        this.mTitle = title;
        this.isVertical = false;
        this.mParameterString = parameterString;
        this.isShared = isShared;

        init(context);
    }

    /**
     * True only when mBooks holds at least one entry. A lone see-all tile also counts.
     */
    public boolean hasData() {
        return (this.mBooks != null && this.mBooks.size() != 0);
    }

    public void setCustomerId(String customerId) {
        // Setting a customer id also enlarges the title to 20sp. The id is then posted with
        // doRequest and allows the empty-state callback on failure.
        this.customerId = customerId;
        this.txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    /**
     * Does nothing without a listener. With a category id it forwards mTitle and mId. Otherwise it
     * maps the request to a section, for example V2_GET_LIBRARY_BOOKS gives the my_library string
     * and section 2. Any other request sends mTitle with section 0.
     */
    protected void displaySeeMore() {
        if (listener != null) {
            if (mId != 0){
                listener.onDisplaySeeMore(mTitle, mId, null, "");

            } else {

                String title = mTitle;
                int sectionId = 0;

                if (mRequest == APIRequests.V2_GET_SAVED_BOOKS) {
                    title = AudiobooksApp.getInstance().getString(R.string.my_wishlist);
                    sectionId = 1;
                }

                if (mRequest == APIRequests.V2_GET_LIBRARY_BOOKS) {
                    title = AudiobooksApp.getInstance().getString(R.string.my_library);
                    sectionId = 2;
                }

                if (mRequest == APIRequests.V2_GET_FAMILY_SAVED) {
                    title = AudiobooksApp.getInstance().getString(R.string.family_wishlists);
                    sectionId = 3;
                }
                listener.onDisplaySeeMore(title, sectionId, null, null);

            }
        }
    }

    /**
     * Fetches mRequest's endpoint with mParameterString appended to the URI. On success it fills
     * mBooks, adds a see-all tile and reads category metadata. Failures become an error text or an
     * empty-state callback.
     */
    private void doRequest(final APIRequests request) {
        boolean hasLimitDefined = false;

        // A limit under either name stops the default numberOfBooks from being added. The check
        // also keeps repeated calls from stacking duplicates in the shared options list.
        for (NameValuePair nvp : options) {
            if ("limit".equals(nvp.getName()) || "numberOfBooks".equals(nvp.getName()))
            {
                hasLimitDefined = true;
            }
        }

        if(!hasLimitDefined) {
            options.add(new BasicNameValuePair("numberOfBooks", AppConstants.RESULTS_PER_LIST + ""));
        }

        // Normalised to an empty string so that addToUri always receives a value.
        if(mParameterString == null)
        {
            mParameterString = "";
        }

        // Soft cache is the default. Saved books and family saved bypass the cache while the app
        // flags a wishlist refresh, and the success branch clears that flag through
        // refreshedWishlists.
        APIRequest.CacheBehaviour cacheBehaviour = APIRequest.CacheBehaviour.SOFT_CACHE;

        if(request.getUri().equals(APIRequests.V2_GET_SAVED_BOOKS.getUri()) && AudiobooksApp.getInstance().isWishlistsRefreshNeeded())
        {
            cacheBehaviour = APIRequest.CacheBehaviour.DONT_USE_CACHE;
        }

        if(request.getUri().equals(APIRequests.V2_GET_FAMILY_SAVED.getUri()) && AudiobooksApp.getInstance().isWishlistsRefreshNeeded())
        {
            cacheBehaviour = APIRequest.CacheBehaviour.DONT_USE_CACHE;
        }

        // Only customerId is posted here; the options list is not sent by this method.
        ArrayList<NameValuePair> post = new ArrayList<>();
        if(customerId != null) {
            post.add(new BasicNameValuePair("customerId", customerId));
        }

        APIRequest.connect(request)
                .setTag(tag)
                .addToUri(mParameterString)
                .setCacheBehaviour(cacheBehaviour)
                .withPostParameters(post)
                .setWaiter(new APIWaiter() {

            @Override
            public void executionCompleted(String url, JSONObject response, boolean cached, String body) {

                try {
                    // If the error view was never found, the callback leaves every view untouched.
                    if (txt_error == null) {
                        return;
                    }

                    // A missing status or data field throws and goes to the catch block, which
                    // shows a toast and an error text.
                    String status = response.getString("status");

                    JSONObject data = response.getJSONObject("data");

                    // Any status other than "success" goes to the empty-state or error branch at
                    // the bottom.
                    if (status.equals("success")) {

                        if(request.getUri().equals(APIRequests.V2_GET_SAVED_BOOKS.getUri()))
                        {
                            AudiobooksApp.getInstance().refreshedWishlists();
                        }

                        if(request.getUri().equals(APIRequests.V2_GET_FAMILY_SAVED.getUri()))
                        {
                            AudiobooksApp.getInstance().refreshedWishlists();
                        }


                        // A missing totalBooks counts as zero and ends the load with the
                        // no-saved-books message. For family saved, a set empty-list listener is
                        // also told to show the empty state; without a listener the server message
                        // replaces the error text.
                        totalCount = data.optInt("totalBooks", 0);
                        if (totalCount == 0) {
                            if(request.getUri().equals(APIRequests.V2_GET_FAMILY_SAVED.getUri()))
                            {
                                stopLoadingImageAnimation();
                                displayError(getContext().getString(R.string.error_no_saved_books));
                                if (emptyListListener != null) {
                                    emptyListListener.listIsEmpty(getContext().getString(R.string.emptystate_wishlist_textview_1),getContext().getString(R.string.emptystate_wishlist_textview_2));
                                } else {
                                    displayError(data.optString("message", ""));
                                }
                            }
                            else {
                                stopLoadingImageAnimation();
                                displayError(getContext().getString(R.string.error_no_saved_books));
                            }
                            return;
                        }

                        JSONObject bookObj = data.optJSONObject("books");
                        // With no books object the error text depends on the request: saved books,
                        // library, or a generic message. The loading spinner is not stopped
                        // explicitly here, but displayError stops it.
                        if (bookObj == null) {
                            String emptyList = request.equals(APIRequests.V2_GET_SAVED_BOOKS) ? getResources().getString(R.string.no_saved_books)
                                    : request.equals(APIRequests.V2_GET_LIBRARY_BOOKS) ? getResources().getString(R.string.no_history)
                                    : getResources().getString(R.string.no_books_in_list);
                            displayError(emptyList);
                        } else {

                            stopLoadingImageAnimation();

                            String message = data.optString("message", "");

                            if (mBooks == null) {
                                mBooks = new ArrayList<Book>();
                            }

                            // A server message shorter than 5 characters is replaced by a fixed
                            // string chosen by request type. For example, "" on a library request
                            // becomes the no_history text.
                            if (totalCount < 1) {
                                String emptyList = message;

                                if (request.equals(APIRequests.V2_GET_SAVED_BOOKS)) {
                                    if (emptyList.length() < 5) {
                                        emptyList = getResources().getString(R.string.no_saved_books);
                                    }
                                } else if (request.equals(APIRequests.V2_GET_LIBRARY_BOOKS)) {
                                    if (emptyList.length() < 5) {
                                        emptyList = getResources().getString(R.string.no_history);
                                    }
                                } else {
                                    if (emptyList.length() < 5) {
                                        emptyList = getResources().getString(R.string.no_books_in_list);
                                    }
                                }

                                displayError(emptyList);
                            } else {
                                loadingActivitySearchLayout.setVisibility(GONE);
                                txt_error.setVisibility(GONE);
                                rv.animate().alpha(1f);
                                rv.setVisibility(VISIBLE);
                            }

                            // Removes a trailing entry whose id is not above zero, so that an
                            // earlier see-all tile does not end up between old and newly added
                            // books.
                            if (!mBooks.isEmpty() && mBooks.get(mBooks.size() - 1).getId() <= 0) {
                                mBooks.remove(mBooks.size() - 1);
                            }
                            // Keys are walked in JsonUtils sorted order, so the row order follows
                            // that sort and not the order in the JSON.
                            Iterator<?> iterator = JsonUtils.getSortedIterator(bookObj.keys());

                            while (iterator.hasNext()) {
                                String keyValue = (String) iterator.next();
                                JSONObject bookObjItem = bookObj.getJSONObject(keyValue);
                                Book newBook = new Book(bookObjItem);
                                // Books already in the list, by Book.equals, are skipped, so
                                // reloading the same response adds nothing.
                                if(!mBooks.contains(newBook))
                                {
                                    mBooks.add(newBook);
                                }
                                firstBook = firstBook != null ? firstBook : newBook;
                            }

                            // A see-all tile is added only when more books exist than one page
                            // holds and showSeeAll is on. onClickedProcessor treats an id of zero
                            // or below as that tile.
                            if (totalCount > AppConstants.RESULTS_PER_LIST && showSeeAll) {
                                mBooks.add(new Book());
                            }

                            wishlistsContentAdapter.notifyDataSetChanged();

                            if (dataLoadedListener != null) {
                                dataLoadedListener.onDataLoaded(mId);
                            }

                            categoryType = data.optString("categoryType", "null");
                            categoryName = data.optString("categoryName", "null");
                            categoryText = data.optString("categoryText", "null");

                            // carouselEnabled is true only for the value 1. A missing field (read
                            // as -1) or any other number leaves it false.
                            int isCarouselEnabled = data.optInt("carouselEnabled", -1);

                            if(isCarouselEnabled == -1)
                            {
                                carouselEnabled = false;
                            }
                            else
                            {
                                carouselEnabled = isCarouselEnabled == 1;
                            }
                            categoryTextTitle = data.optString("categoryTextTitle", "null");
                            sortId = data.optString("sortId", "-1");

                        }

                    } else {
                        // Family saved shows the empty state whenever a listener is set and the
                        // network is up. Other requests also need a customerId before they do so;
                        // otherwise the server message is shown.
                        if (request.getUri().equals(APIRequests.V2_GET_FAMILY_SAVED.getUri())) {
                            if (emptyListListener != null && AudiobooksApp.getInstance().isNetworkAvailable()) {
                                emptyListListener.listIsEmpty(getContext().getString(R.string.emptystate_wishlist_textview_1),getContext().getString(R.string.emptystate_wishlist_textview_2));
                            } else {
                                displayError(data.optString("message", ""));
                            }
                        }
                        else{
                            if (emptyListListener != null  && AudiobooksApp.getInstance().isNetworkAvailable() && customerId != null ) {
                                emptyListListener.listIsEmpty(getContext().getString(R.string.emptystate_wishlist_textview_1),getContext().getString(R.string.emptystate_wishlist_textview_2));
                            } else {
                                displayError(data.optString("message", ""));
                            }
                        }

                    }

                } catch (JSONException e) {
                    // Malformed JSON always shows a toast. The inline text then says no network
                    // when the connection type is 0, or a retrieval error otherwise.
                    Toast.makeText(getContext(), getResources().getString(R.string.error_retrieving_book_list), Toast.LENGTH_LONG).show();
                    if (ConnectionHelper.getConnectionType() == 0) {
                        String noNetwork = getResources().getString(R.string.network_connection_needed_for_the_feature);
                        displayError(noNetwork);
                    } else {
                        displayError(getResources().getString(R.string.error_retrieving_book_list));
                    }

                    Logger.e(e);
                }
            }

            @Override
            public void executionError(String error, int responseCode) {
                if (ConnectionHelper.getConnectionType() == 0) {
                    String noNetwork = getResources().getString(R.string.network_connection_needed_for_the_feature);
                    displayError(noNetwork);
                } else {
                    displayError(getResources().getString(R.string.error_retrieving_book_list));
                }
            }
        }).fire();
    }

    /**
     * Loads a category by id. Unlike doRequest, this adds numberOfBooks (once) even when options
     * hold a limit, and posts those options.
     */
    private void doAction(int id) {
        // Only an existing numberOfBooks entry prevents the default from being added; a "limit"
        // entry does not.
        if (options.stream().noneMatch(pair -> "numberOfBooks".equals(pair.getName())))
            options.add(new BasicNameValuePair("numberOfBooks", AppConstants.RESULTS_PER_LIST + ""));

        APIRequest.connect(APIRequests.V2_BOOKS_IN_CATEGORY)
                .addToUri("/" + id)
                .setTag(tag)
                .setCacheBehaviour(APIRequest.CacheBehaviour.SOFT_CACHE)
                .withPostParameters(options)
                .setWaiter(new APIWaiter() {

            @Override
            public void executionCompleted(String url, JSONObject response, boolean cached, String body) {

                try {
                    String status = response.getString("status");
                    JSONObject data = response.getJSONObject("data");

                    if (status.equals("success")) {

                        totalCount = data.optInt("totalBooks", 0);
                        // Unlike doRequest, a missing books object throws here and is handled by
                        // the catch block.
                        JSONObject bookObj = data.getJSONObject("books");

                        stopLoadingImageAnimation();

                        if (mBooks == null) {
                            mBooks = new ArrayList<Book>();
                        }

                        // A count below 1 shows the retrieval error, but any books in the response
                        // are still parsed and added below.
                        if (totalCount < 1) {
                            String emptyList = getResources().getString(R.string.error_retrieving_book_list);
                            displayError(emptyList);
                        } else {
                            loadingActivitySearchLayout.setVisibility(GONE);
                            txt_error.setVisibility(GONE);
                            rv.animate().alpha(1f);
                            rv.setVisibility(VISIBLE);
                        }

                        Iterator<?> iterator = JsonUtils.getSortedIterator(bookObj.keys());

                        while (iterator.hasNext()) {
                            String keyValue = (String) iterator.next();
                            JSONObject bookObjItem = bookObj.getJSONObject(keyValue);
                            // The cached flag from the response is passed into each Book.
                            Book newBook = new Book(bookObjItem, cached);

                            if(!mBooks.contains(newBook)) {
                                mBooks.add(newBook);
                            }
                            firstBook = firstBook != null ? firstBook : newBook;
                        }

                        // Uses a fixed threshold of 20. For example, totalBooks 35 appends one
                        // see-all tile. No earlier tile is removed before parsing.
                        if (totalCount > 20) {
                            mBooks.add(new Book());
                        }

                        wishlistsContentAdapter.notifyDataSetChanged();

                        if (dataLoadedListener != null) {
                            dataLoadedListener.onDataLoaded(mId);
                        }

                        categoryType = data.optString("categoryType", "null");
                        categoryName = data.optString("categoryName", "null");
                        categoryText = data.optString("categoryText", "null");

                        int isCarouselEnabled = data.optInt("carouselEnabled", -1);

                        if(isCarouselEnabled == -1)
                        {
                            carouselEnabled = false;
                        }
                        else
                        {
                            carouselEnabled = isCarouselEnabled == 1;
                        }
                        categoryTextTitle = data.optString("categoryTextTitle", "null");
                        sortId = data.optString("sortId", "-1");
                    } else {
                        // A non-success status shows only the server message, or an empty text if
                        // there is none.
                        String errorMsg = data.optString("message", "");
                        displayError(errorMsg);
                    }

                } catch (JSONException e) {
                    Toast.makeText(getContext(), getResources().getString(R.string.error_retrieving_book_list), Toast.LENGTH_LONG).show();

                    if (ConnectionHelper.getConnectionType() == 0) {
                        String noNetwork = getResources().getString(R.string.network_connection_needed_for_the_feature);
                        displayError(noNetwork);
                    } else {
                        displayError(getResources().getString(R.string.error_retrieving_book_list));
                    }
                    Logger.e(e);
                }
            }

            @Override
            public void executionError(String error, int responseCode) {
                if (ConnectionHelper.getConnectionType() == 0) {
                    String noNetwork = getResources().getString(R.string.network_connection_needed_for_the_feature);
                    displayError(noNetwork);
                } else {
                    displayError(getResources().getString(R.string.error_retrieving_book_list));
                }

            }
        }).fire();
    }

    /**
     * A tap that arrives while processClicks is false is dropped; the delayed reset re-arms the
     * flag.
     */
    void onClickedProcessor(int position) {
        if (!processClicks) {
            return;
        }

        // An id of zero or below marks the see-all tile, which opens displaySeeMore instead of a
        // book.
        Book book = wishlistsContentAdapter.getItem(position);
        if (book.getId() > 0) {
            // With no listener, a real book tap sends no event and opens nothing, but the tap
            // still arms the debounce.
            if (listener != null) {
                EventTracker.getInstance().sendBookTapEvent(
                        location, book.getIsFree(), book.getTitle(), book.isAbridged(),
                        book.getDurationInSeconds(), book.getId(), book.getAuthor(), "" + mId, null);

                boolean isWishlist = false;

                if(mRequest != null) {
                    // Saved books and library count as wishlists; family saved does not. For
                    // wishlists, carouselEnabled is switched off for good, so later taps also skip
                    // the carousel.
                    isWishlist = mRequest.equals(APIRequests.V2_GET_SAVED_BOOKS) || mRequest.equals(APIRequests.V2_GET_LIBRARY_BOOKS) ? true : false ;
                }

                if (isWishlist) {
                    carouselEnabled = false;
                }

                if (carouselEnabled) {
                    // The carousel gets a copy of the row. When totalCount is above 20 and
                    // showSeeAll is on, the last element is dropped, since that is where the
                    // see-all tile sits.
                    ArrayList<Book> carouselBooks = new ArrayList<Book>(mBooks);
                    if (totalCount > 20 && showSeeAll) {
                        carouselBooks.remove(carouselBooks.size() - 1);
                    }

                    listener.onShowCarouselFragment(categoryName, "null", mId, mRequest, sortId, position, -1, carouselBooks, totalCount, this.categoryName, categoryText, categoryType);
                } else if (book.isSeries()  && !isWishlist) {
                    listener.onShowCarouselFragment(book.getSeriesTitle(), book.getSeriesLink(), book.getSeriesId(), null, null, -1, book.getId(), null, -1, categoryName, categoryText, categoryType);
                } else {
                    listener.displayBookDetails(book);
                }
            }

        } else {
            displaySeeMore();
        }

        processClicks = false;
        // The Handler uses the calling thread's looper, so taps on any instance are accepted again
        // 200 ms later.
        new Handler().postDelayed(() -> processClicks = true, 200);
    }

    /**
     * Inflates the layout into this view and wires the title, the adapter and the see-more button.
     * It then shows either the spinner or the list, depending on whether books are already
     * present.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.view_book_list, this, true);
        txt_title = (FontTextView) mView.findViewById(R.id.txt_title);
        // Each title tap smooth-scrolls to the last or first item in turn, and only when an
        // adapter is attached.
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
        txt_error = (FontTextView) mView.findViewById(R.id.txt_error);

        //If showing similar titles
        if(mTitle.equals(ContextHolder.getActivity().getString(R.string.similar_titles))){
            showSeeAll = false;
        }
        wishlistsContentAdapter = new WishlistsContentAdapter(
                mBooks,
                isShared,
                position -> {
                    showContextMenuForBook(mBooks.get(position));
                    return null;
                }, () -> {
            displaySeeMore();
            return null;
        }, position -> {
            Book clickedBook = mBooks.get(position);
            if (ConnectionHelper.isNetworkAvailable() && !clickedBook.isConvertedFromOldBookObject()) {
                EventTracker.getInstance().sendBookTapEvent(
                        location, clickedBook.getIsFree(), clickedBook.getTitle(), clickedBook.isAbridged(),
                        clickedBook.getDurationInSeconds(), clickedBook.getId(), clickedBook.getAuthor(), "my_books", null);

                if(isShared){
                    displayBookDetails(mBooks.get(position));
                }else {
                    onClickedProcessor(position);
                }

            }
            return null;
        });

        loadingActivitySearchLayout = (LinearLayout) mView
                .findViewById(R.id.loading_activity_search_layout);



        txt_title.setText(mTitle);
        rv = (RecyclerView) mView.findViewById(R.id.list);
        LinearLayoutManager lm = new LinearLayoutManager(ContextHolder.getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(lm);

        rv.setAdapter(wishlistsContentAdapter);
        // Starts fully transparent. Every path that reveals the list fades it back to alpha 1.
        rv.setAlpha(0f);

        int generalMargin = getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_margin);
        if(isShared) {
            this.rv.addItemDecoration(new BookListItemBubbleDecoration());
        } else {
            this.rv.addItemDecoration(new BookListItemDecoration(generalMargin));
        }

        // The See More button opens the list as the see-all tile does.
        mView.findViewById(R.id.txt_see_more).setOnClickListener(view -> displaySeeMore());

        // Vertical rows always hide the title. An empty title is hidden too, and the list is
        // padded on the left by the general margin to compensate.
        if(isVertical) {
            txt_title.setVisibility(View.GONE);
        } else {
            if(mTitle.equals("")) {
                txt_title.setVisibility(View.GONE);
                int m10 = getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_margin);
                rv.setPadding(m10,0,0,0);
            }
        }

        //If the adapter is still empty, show the loading indicator until the data arrives
        if (rv.getAdapter().getItemCount() == 0) {
            loadingActivitySearchLayout.setVisibility(View.VISIBLE);
            animateLoadingImage(mView);
            rv.setVisibility(View.GONE);
        } else {
            loadingActivitySearchLayout.setVisibility(View.GONE);
            stopLoadingImageAnimation();
            rv.animate().alpha(1f);
            rv.setVisibility(View.VISIBLE);
        }

        rv.scrollToPosition(0);

        if (this.mBooks != null && this.mBooks.size() > 0) {
            stopLoadingImageAnimation();
            loadingActivitySearchLayout.setVisibility(View.GONE);
            txt_error.setVisibility(View.GONE);
            rv.animate().alpha(1f);
            rv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both loaders run if both a category id and a request are set, and their callbacks add to the
     * same mBooks.
     */
    public void makeAPICall() {

        if (mId != 0)
            doAction(mId);

        if (mRequest != null)
            doRequest(mRequest);
    }

    /**
     * The data-loaded listener is notified even on error, so callers waiting for this row are
     * released. The list's visibility is left unchanged.
     */
    public void displayError(String errorMessage) {

        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded(mId);
        }

        if (txt_error == null) {
            return;
        }

        stopLoadingImageAnimation();
        loadingActivitySearchLayout.setVisibility(View.GONE);
        txt_error.setText(errorMessage);
        txt_error.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the activity's UI thread and loads a new animator set on every call, replacing the
     * previous reference.
     */
    public void animateLoadingImage(final View mV) {

        if (mV == null) {
            return;
        }
        ContextHolder.getActivity().runOnUiThread(() -> {
            ImageView rotationalSpinner = (ImageView) mV.findViewById(R.id.rotational_spinner);
            rotationalSpinner.setImageResource(com.lanvedex.androidapp.R.drawable.rotational_spinner_orange);

            spinnerRotationSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.spinner_rotational);
            spinnerRotationSet.setTarget(rotationalSpinner);
            spinnerRotationSet.start();
        });
    }

    /**
     * Does nothing before any spinner has started. end() moves the animation to its final state.
     */
    public void stopLoadingImageAnimation() {
        if (spinnerRotationSet == null) {
            return;
        }
        spinnerRotationSet.end();
    }

    private void showContextMenuForBook(Book book){
        if(listener !=null){
            // Passes the book to the listener with the fixed extra arguments shown.
            listener.showContextMenuForBook(book, 2,null);
        }
    }

    private void displayBookDetails(Book book) {
        if(listener !=null){
            listener.displayBookDetails(book);
        }
    }

    public void addDataLoadedListener(DataLoadedListener dataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener;
    }

    public ArrayList<Book> getBookList() {
        return mBooks;
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * Returns the live list, so changes made by the caller affect the next request.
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

    public void setListener(Listener listener){this.listener = listener;}

    public void setLocation(String location) {
        this.location = location;
    }

    public void setShowDetails(boolean show){
        showDetails = show;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Joins the context-menu, details and carousel callbacks and adds the see-more call used by
     * displaySeeMore.
     */
    public interface Listener extends BookContextMenuListener, BookDetailsListener, CarouselListener {
        void onDisplaySeeMore(String title, int sectionId, String sortMode, String sortMenuTitle);
    }
}
