/*
 * Shows a horizontal, snapping row of book tiles, loaded from the server into a book list that the
 * adapter shares. Each constructor runs init, which inflates the layout, builds the adapter on
 * mBooks and starts the loading spinner. A later getAndShowData call sends the stored request, or
 * a category request when a nonzero id is held, but only while the list is empty. Each response
 * callback merges books into mBooks, refreshes the adapter, and then either reveals the list and
 * title or shows text through displayError. setTag, setListener, setEmptyListListener and any
 * edits to getOptions() must come before getAndShowData, because those values are read when the
 * request is built or answered.
 */
package com.lanvedex.androidapp.views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.androidapp.AudiobooksApp;
import com.lanvedex.androidapp.adapters.LibraryCurrentListensAdapter;
import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.callbacks.ListIsEmptyListener;
import com.lanvedex.base.AppConstants;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.dialog.ImprovedStyleDialog;
import com.lanvedex.base.helpers.ContextViewConst;
import com.lanvedex.base.helpers.GridSystemHelper;
import com.lanvedex.base.interfaces.DataLoadedListener;
import com.lanvedex.base.interfaces.LibraryFragmentListener;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.network.ConnectionHelper;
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

public class CurrentListensListView extends LinearLayout
{
	DataLoadedListener dataLoadedListener;
	FontTextView txt_title, txt_error;
	private static boolean processClicks = true;
	private String tag = "", mParameterString = null;
	LibraryFragmentListener listener;
	private RecyclerView rv = null;
	private LibraryCurrentListensAdapter libraryAdapter = null;
	boolean carouselEnabled = false;
	String categoryType = "null";
	String sortId = "null";
	String categoryName = "null", categoryText = "null";
    String categoryTextTitle = "null";
	/**
	 * POST parameters sent with every fetch. Both request paths add a page-size entry at most
	 * once, and getOptions hands out this same list, so callers can add filters before fetching.
	 */
	private ArrayList<NameValuePair> options = new ArrayList<NameValuePair>();
	private ListIsEmptyListener emptyListListener;
	private Book firstBook = null;
	private String mTitle = "";
	private int mId = 0;
	private APIRequests mRequest = null;
	private boolean isVertical = false;
	int mTTL = 2629746;
	private View mView = null;
	/**
	 * The adapter is built on this exact list instance in init, so adding to it and calling
	 * notifyDataSetChanged is what updates the row.
	 */
	ArrayList<Book> mBooks = new ArrayList<Book>();
	private String location = "";
	LinearSnapHelper snapHelper;
	int totalCount = 0;
	/**
	 * Holds 1 or -1 and is flipped after each title tap: 1 scrolls to the last tile, -1 back to
	 * the first.
	 */
	int smoothScrollDirection = 1;
	private AnimatorSet spinnerRotationSet;
	private LinearLayout loadingActivitySearchLayout;

	public CurrentListensListView(Context context)
	{
		super(context);
		init(context);
	}

	public CurrentListensListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	/**
	 * mTitle is assigned before init runs, so the title text and the padding choice in init see
	 * it; the width and height arguments are not read.
	 */
	public CurrentListensListView(Context context, APIRequests request, String title, String parameterString, int width, int height)
	{
		super(context);
		mRequest = request;
		mTitle = title;
		isVertical = false;
		mParameterString = parameterString;
		init(context);
	}

	/**
	 * Detaches the adapter's listeners; nothing in this class reattaches them, so the owner must
	 * handle resume.
	 */
	public void onPause()
	{
		if (libraryAdapter != null)
			libraryAdapter.removeListeners();
		
	}

	/**
	 * Fetches the given endpoint and merges the result into mBooks; the waiter callbacks switch
	 * the view between list, error text and the empty-list callback.
	 */
	private void doRequest(final APIRequests request)
	{
		boolean exists = false;
		// A caller-supplied "limit" or "numberOfBooks" blocks the default page size, so options
		// holding limit=5 are sent unchanged.
		for(NameValuePair option : options)
		{
			if ("limit".equals(option.getName()) || "numberOfBooks".equals(option.getName()))
				exists = true;
		}
		if (exists == false)
			options.add(new BasicNameValuePair("numberOfBooks", "" + AppConstants.RESULTS_PER_LIST));
		// addToUri always gets a string, so a null parameter string appends nothing.
		if (mParameterString == null)
			mParameterString = "";
		// SOFT_CACHE is the default; only the current-listens endpoint, while the app reports a
		// refresh is needed, switches to USE_CACHE_ON_ERROR.
		APIRequest.CacheBehaviour behaviour = APIRequest.CacheBehaviour.SOFT_CACHE;
		if (request.getUri().equals(APIRequests.V2_GET_CURRENT_LISTENS.getUri()) && AudiobooksApp.getInstance().isCurrentListensRefreshNeeded())
		{
			behaviour = APIRequest.CacheBehaviour.USE_CACHE_ON_ERROR;
		}
		// Clears error text left by an earlier attempt before the new request goes out.
		txt_error.setVisibility(View.GONE);
		APIRequest.connect(request)
		.setTag(tag)
		.addToUri(mParameterString)
		.setCacheBehaviour(behaviour)
		.withPostParameters(options)
		.setTTL(mTTL)
		.setWaiter(new APIWaiter() {
			
			public void executionError(String uri, int responseCode)
			{
				// Connection type 0 is treated as offline, which shows the network-needed text;
				// any other value shows the generic retrieval error.
				if (ConnectionHelper.getConnectionType() == 0)
				{
					displayError(getResources().getString(R.string.network_connection_needed_for_the_feature));
				}
				else
				{
				    displayError(getResources().getString(R.string.error_retrieving_book_list));
				}
			}
			
			public void executionCompleted(String uri, JSONObject json, boolean cached, String errorMsg)
			{
				try
				{
					if (txt_error == null)//If this has been released, stop processing.
						return;
					// getString and getJSONObject throw JSONException when the key is missing,
					// which sends a malformed response to the catch block below.
					String status = json.getString("status");
					JSONObject data = json.getJSONObject("data");
					if (status.equals("success"))
					{

						// Runs only when current listens were the endpoint used.
						if (request.getUri().equals(APIRequests.V2_GET_CURRENT_LISTENS.getUri()))
							AudiobooksApp.getInstance().refreshedCurrentListens();
						
						// A missing "totalBooks" counts as 0, which takes the empty-message branch
						// below.
						totalCount = data.optInt("totalBooks", 0);

						JSONObject jsonBooks = data.optJSONObject("books");
						// With no "books" object, saved and library lists show their own empty
						// text. Any other endpoint goes to the empty-list listener when one is set, and
						// displayError then gets an empty string.
						if (jsonBooks == null)
						{
							String displayText = "";
							if (request.equals(APIRequests.V2_GET_SAVED_BOOKS))
								displayText = getResources().getString(R.string.no_saved_books);
							else if (request.equals(APIRequests.V2_GET_LIBRARY_BOOKS))
							{
								displayText = getResources().getString(R.string.no_history);
							}
							else if (emptyListListener != null)
								emptyListListener.listIsEmpty("You’re not listening to any books right now.", "Download or start streaming and your current listens will appear on this easy-access page.");

							displayError(displayText);
						}
						else
						{
							stopLoadingImageAnimation();
							String message = data.optString("message", "");
							if (mBooks == null)
							{
								mBooks = new ArrayList<Book>();
							}
							int existingSize = mBooks.size();
							// With zero total, the list stays hidden, because only the else branch
							// reveals it; books present in the payload are still merged below.
							if (totalCount < 1)
							{
								// Too short a server message is replaced by the default text
								if (request.equals(APIRequests.V2_GET_SAVED_BOOKS))
								{
									// For example, an empty server message (length 0 < 5) becomes
									// the no-saved-books text; a message of five or more
									// characters is shown as sent.
									if (message != null && message.length() < 5)
										message = getResources().getString(R.string.no_saved_books);
								}
								else if (request.equals(APIRequests.V2_GET_LIBRARY_BOOKS))
								{
									if (message != null && message.length() < 5)
										message = getResources().getString(R.string.no_history);
								}
								else if (request.equals(APIRequests.V2_GET_CURRENT_LISTENS))
								{
									if (emptyListListener != null && AudiobooksApp.getInstance().isNetworkAvailable())
									{
										emptyListListener.listIsEmpty("You’re not listening to any books right now.", "Download or start streaming and your current listens will appear on this easy-access page.");
									}
								}
								// Current listens keep the server message unchanged, even when the
								// empty-list callback has already fired.
								displayError(message);
							}
							else
							{
								loadingActivitySearchLayout.setVisibility(GONE);
								txt_error.setVisibility(GONE);
								rv.animate().alpha(1f);
								rv.setVisibility(View.VISIBLE);
								txt_title.animate().alpha(1f);
								txt_title.setVisibility(View.VISIBLE);
							}
							// Keys are walked in sorted order. A book already in mBooks (by
							// Book.equals) is skipped, so repeated fetches don't duplicate tiles,
							// and firstBook keeps the first book ever seen.
							Iterator<?> iter = JsonUtils.getSortedIterator(jsonBooks.keys());
							Book b = null;
							while (iter.hasNext())
							{
								String key = (String) iter.next();
								JSONObject book = jsonBooks.getJSONObject(key);
								b = new Book(book, cached);
								if (!mBooks.contains(b))
									mBooks.add(b);
								firstBook = firstBook != null ? firstBook : b;
							}
							libraryAdapter.notifyDataSetChanged();

							// Reports mId, not the request, so listeners tell lists apart by id.
							if (dataLoadedListener != null)
								dataLoadedListener.onDataLoaded(mId);

							// Category metadata falls back to the literal string "null" when
							// absent.
							categoryType = data.optString("categoryType", "null");
							categoryName = data.optString("categoryName", "null");
							categoryText = data.optString("categoryText", "null");
							// Only 1 enables the carousel; a missing key (-1), 0, or any other
							// number such as 2 leaves it off.
							switch (data.optInt("carouselEnabled", -1))
							{
								case -1:
								default: carouselEnabled = false; break;
								case 0:  carouselEnabled = false; break;
								case 1:  carouselEnabled = true;  break;
							}
                            categoryTextTitle = data.optString("categoryTextTitle", "null");
							// Unlike the other fields, sortId defaults to "-1".
							sortId = data.optString("sortId", "-1");
						}
					
					}
					else
					{
						// A non-success status goes to the empty-list callback when one is set and
						// the network is up; otherwise the server's message is shown as error
						// text.
						if (emptyListListener != null && AudiobooksApp.getInstance().isNetworkAvailable())
						{
							emptyListListener.listIsEmpty("You’re not listening to any books right now.", "Download or start streaming and your current listens will appear on this easy-access page.");
						}
						else
						{
						    displayError(data.optString("message", ""));
						}
					}
				}
				catch (JSONException e)
				{
					// A parse failure shows both a toast and the error text, chosen by connection
					// type as in executionError.
					Toast.makeText(getContext(), getResources().getString(R.string.error_retrieving_book_list), Toast.LENGTH_LONG).show();
					if (ConnectionHelper.getConnectionType() == 0)
					{
						displayError(getResources().getString(R.string.network_connection_needed_for_the_feature));
					}
					else
					{
					    displayError(getResources().getString(R.string.error_retrieving_book_list));
					}
					Logger.e(e);
				}
			}
		}).
		fire();
	}
	
	/**
	 * Fetches one category's books, appending the id as a path segment, and fills the same shared
	 * list as doRequest.
	 */
	private void doAction(int id)
	{
		boolean hasPageSize = false;
		// Only "numberOfBooks" counts here, so options holding just "limit" still get the default
		// page size added.
		for (NameValuePair pair : options)
		{
			if ("numberOfBooks".equals(pair.getName()))
				hasPageSize = true;
		}
		if (!hasPageSize)
			options.add(new BasicNameValuePair("numberOfBooks", "" + AppConstants.RESULTS_PER_LIST));
		APIRequest.connect(APIRequests.V2_BOOKS_IN_CATEGORY)
		.addToUri("/" + id)
		.setTag(tag)
		.setTTL(mTTL)
		.setCacheBehaviour(APIRequest.CacheBehaviour.SOFT_CACHE)
		.withPostParameters(options)
		.setWaiter(new APIWaiter() {
			
			@Override
			public void executionError(String uri, int responseCode)
			{
				if (ConnectionHelper.getConnectionType() == 0)
				{
					displayError(getResources().getString(R.string.network_connection_needed_for_the_feature));
				}
				else
				{
				    displayError(getResources().getString(R.string.error_retrieving_book_list));
				}
			}
			
			@Override
			public void executionCompleted(String uri, JSONObject json, boolean cached, String errorMsg)
			{
				try
				{
					String status = json.getString("status");
					JSONObject data = json.getJSONObject("data");
					if (status.equals("success"))
					{
						totalCount = data.optInt("totalBooks", 0);
						// The books object is required here: when it is missing, getJSONObject
						// throws and the toast path runs instead of an empty message.
						JSONObject jsonBooks = data.getJSONObject("books");
						
						stopLoadingImageAnimation();
						String message = data.optString("message", "");
						if (mBooks == null)
						{
							mBooks = new ArrayList<Book>();
						}
						int existingSize = mBooks.size();
						// Zero total always shows the generic retrieval error; the server's
						// message is overwritten.
						if (totalCount < 1)
						{
							message = getResources().getString(R.string.error_retrieving_book_list);
							displayError(message);
						}
						else
						{
							loadingActivitySearchLayout.setVisibility(GONE);
							txt_error.setVisibility(GONE);
							rv.animate().alpha(1f);
							rv.setVisibility(View.VISIBLE);
							txt_title.animate().alpha(1f);
							txt_title.setVisibility(View.VISIBLE);
						}
						Iterator<?> iter = JsonUtils.getSortedIterator(jsonBooks.keys());
						Book b = null;
						while (iter.hasNext())
						{
							String key = (String) iter.next();
							JSONObject book = jsonBooks.getJSONObject(key);
							b = new Book(book, cached);
							if (!mBooks.contains(b))
								mBooks.add(b);
							firstBook = firstBook != null ? firstBook : b;
						}
						libraryAdapter.notifyDataSetChanged();

						if (dataLoadedListener != null)
							dataLoadedListener.onDataLoaded(mId);

						categoryType = data.optString("categoryType", "null");
						categoryName = data.optString("categoryName", "null");
						categoryText = data.optString("categoryText", "null");
						switch (data.optInt("carouselEnabled", -1))
						{
							case -1:
							default: carouselEnabled = false; break;
							case 0:  carouselEnabled = false; break;
							case 1:  carouselEnabled = true;  break;
						}
                        categoryTextTitle = data.optString("categoryTextTitle", "null");
						sortId = data.optString("sortId", "-1");
					
					}
					else
					{
						// A non-success status shows the server's message, or an empty string when
						// there is none.
						displayError(data.optString("message", ""));
					}
				}
				catch (JSONException e)
				{
					Toast.makeText(getContext(), getResources().getString(R.string.error_retrieving_book_list), Toast.LENGTH_LONG).show();
					if (ConnectionHelper.getConnectionType() == 0)
					{
						displayError(getResources().getString(R.string.network_connection_needed_for_the_feature));
					}
					else
					{
					    displayError(getResources().getString(R.string.error_retrieving_book_list));
					}
					Logger.e(e);
				}
				
			}
		}).fire();
	}

	/**
	 * Inflates the layout into this view, wires the adapter, the snapping layout manager and touch
	 * handling, positions the title, and shows the spinner while there are no books.
	 */
	private void init(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.view_book_list, this, true);
		// Current listens have no see-all list.
		mView.findViewById(R.id.txt_see_more).setVisibility(View.GONE);
		txt_title = (FontTextView) mView.findViewById(R.id.txt_title);
		// A tap on the title jumps to the far end of the row and the next tap jumps back, using
		// smoothScrollDirection.
		txt_title.setOnClickListener(click ->
		{
			//List not set up or no adapter or no items
			if (rv == null || rv.getAdapter() == null || rv.getAdapter().getItemCount() < 1)
				return;
			if (smoothScrollDirection == 1)
				rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
			else
				rv.smoothScrollToPosition(0);
			smoothScrollDirection *= -1;
		});
		txt_error = (FontTextView) mView.findViewById(R.id.txt_error);
		// The adapter takes mBooks by reference, so both response callbacks feed it directly.
		libraryAdapter = new LibraryCurrentListensAdapter(ContextHolder.getActivity(), mBooks);
		
		// errorMsg is treated as a string resource id and resolved through the application's
		// resources.
		libraryAdapter.setDialogListener(errorMsg ->
		{
			ImprovedStyleDialog.createAlertDialog(ContextHolder.getActivity(), "", AudiobooksApp.getInstance().getResources().getString(errorMsg));
		});
		
		// Each callback is forwarded only when a LibraryFragmentListener has been set; the
		// rating-review callback is ignored.
		libraryAdapter.setListener(new LibraryCurrentListensAdapter.Listener()
		{
			
			@Override
			public void showContextMenuForBook(Book book, int menuContext, ContextViewConst.ContextViewClosedInterface closeInterface)
			{
				if (listener != null)
					listener.showContextMenuForBook(book, menuContext, closeInterface);
			}
			
			@Override
			public void displayBookDetails(Book book)
			{
				if (listener != null)
					listener.displayBookDetails(book);
			}

			@Override
			public void displayAddReviewWithRating(Book book, int bookRating, int narratorRating) {}

			@Override
			public void displayAddReview(Book book)
			{
				if (listener != null)
					listener.displayAddReview(book);
			}
		});

		// The adapter gets location only here, during construction; a later setLocation changes
		// just this view's field.
		libraryAdapter.setLocation(location);
		loadingActivitySearchLayout = (LinearLayout) mView.findViewById(R.id.loading_activity_search_layout);
		txt_title.setText(mTitle);
		rv = (RecyclerView)mView.findViewById(R.id.list);
		// After a fling, the snap helper settles the nearest tile at the centre of the row.
		snapHelper = new LinearSnapHelper();
		rv.setPadding(0, 0, 0, 0);
		LinearLayoutManager layoutManager = new LinearLayoutManager(ContextHolder.getActivity(), LinearLayoutManager.HORIZONTAL, false);
		// Tiles are recycled when the list leaves the window, which ends their status polls; the next layout binds them again.
		layoutManager.setRecycleChildrenOnDetach(true);
		rv.setLayoutManager(layoutManager);
		snapHelper.attachToRecyclerView(rv);
		// Decides, on each touch, whether an enclosing scrolling parent may take the gesture from
		// this horizontal row.
		rv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener()
		{
			 
			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean b) { }
			
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
			{
				ViewParent p = rv.getParent();
				boolean canScrollLeft = false, canScrollRight = false;
				int action = e.getAction();

				//canScrollX returns if we can scroll left or right based on current scroll position
				canScrollLeft = rv.canScrollHorizontally(-1);
				canScrollRight = rv.canScrollHorizontally(1);

				//If the list isn't scrollable at all (i.e.,
				//all of its elements are visible), stop checking for
				//touches.
				if (!canScrollLeft && !canScrollRight)
				{
					if (action == MotionEvent.ACTION_MOVE)
						p.requestDisallowInterceptTouchEvent(false);
					// Once removed, the listener never runs again for this list, even if tiles
					// added later make it scrollable.
					rv.removeOnItemTouchListener(this); 
					return false;
				}
				if (action == MotionEvent.ACTION_MOVE)
				{
					//We have historical touch data
					if (e.getHistorySize() > 0)
					{
						//Let's get a sense of whether the user is moving
						//left, right, up, or down.
						float xPos = e.getX();
						float yPos = e.getY();
						float xHist = e.getHistoricalX(0);
						float yHist = e.getHistoricalY(0);
						// The diff is measured from the oldest sample in this move batch. For
						// example, x moving from 120 to 100 gives xDiff -20.
						float xDiff = xPos - xHist;
						float yDiff = yPos - yHist;

						//absolute value to see if the movement was smaller in x or y
						float absx = Math.abs(xDiff);
						float absy = Math.abs(yDiff);

						//Check to see if we're moving more horizontally
						boolean isXGreater = absx > absy;

						boolean canScrollRightButNotMovingRight = false;
						boolean canScrollLeftButNotMovingLeft = false;

						//If we can scroll right but are not moving right,
						//this situation will be used to say not to intercept movement.
						if (canScrollRight && xDiff < 0)
							canScrollRightButNotMovingRight = true;

						//Same thing, but backwards
						if (canScrollLeft && xDiff > 0)
							canScrollLeftButNotMovingLeft = true;

						//If the list can follow a mainly horizontal movement, keep the parent from intercepting it.
						if (isXGreater && (canScrollLeftButNotMovingLeft || canScrollRightButNotMovingRight))
							p.requestDisallowInterceptTouchEvent(true);
						else
							p.requestDisallowInterceptTouchEvent(false);
					}
					else
					{
						// A move with no history claims the gesture for the row until a later move
						// has data to decide.
						p.requestDisallowInterceptTouchEvent(true);
					}
				}
				// Always returns false, so the RecyclerView still handles the touch itself; only
				// the parent's interception is adjusted.
				return false;
			}
		});
		rv.setAdapter(libraryAdapter);
		// Start fully transparent; each reveal path animates alpha to 1.
		rv.setAlpha(0.0f);
		txt_title.setAlpha(0.0f);
		int generalMargin = getResources().getDimensionPixelSize(com.lanvedex.androidapp.R.dimen.general_margin);
		rv.addItemDecoration(new LibraryItemDecoration(generalMargin, GridSystemHelper.BIG_SINGLE_TILE));
		// Left margin = half the screen minus half a tile, which lines the title up with the
		// centred tile. For example, 1080 px and a 600 px tile give 540 - 300 = 240.
		int totalSize = ScreenUtil.getScreenWidth() / 2;
		int vWidth = GridSystemHelper.getAlignedWidth(GridSystemHelper.BIG_SINGLE_TILE);
		totalSize = totalSize - (vWidth / 2);
		txt_title.setPadding(0, 0, 0, 0);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)txt_title.getLayoutParams();
		params.setMargins(totalSize, 0, 0, 0);
		txt_title.setLayoutParams(params);
	    if (isVertical)
	    {
	    	txt_title.setVisibility(View.VISIBLE);
	    }
	      
	    else 
	    {
	    	// With an empty title (the context-only constructors), the row gets left item spacing
	    	// as padding.
	    	if (mTitle.equals(""))
	    	{
	    		txt_title.setVisibility(View.VISIBLE);
	    		int hBookListItemSpacing = getResources().getDimensionPixelSize(R.dimen.horizontal_book_list_item_spacing);
	    		rv.setPadding(hBookListItemSpacing,  0,  0,  0);
	    	}
	    }

		// mBooks is still empty at construction, so the spinner shows and the list stays hidden
		// until a response arrives.
		if (rv.getAdapter().getItemCount() == 0)
	    {
    		loadingActivitySearchLayout.setVisibility(View.VISIBLE);
    		animateLoadingImage(mView);
    		rv.setVisibility(View.GONE);
	    }
		else
		{
			loadingActivitySearchLayout.setVisibility(View.GONE);
			stopLoadingImageAnimation();
			rv.animate().alpha(1f);
			rv.setVisibility(View.VISIBLE);
			txt_title.animate().alpha(1f);
			txt_title.setVisibility(View.VISIBLE);
		}
	    rv.scrollToPosition(0);
	}

	/**
	 * Loads only when no books are held; if both an id and a request are set, both fetches fire
	 * and feed the same list. Otherwise the existing books are shown straight away.
	 */
	public void getAndShowData()
	{
		if (mBooks == null || (mBooks != null && mBooks.size() <= 0))
		{
			if (mId != 0)
				doAction(mId);
			if (mRequest != null)
				doRequest(mRequest);
		}
		else
		{
			stopLoadingImageAnimation();
			loadingActivitySearchLayout.setVisibility(GONE);
			txt_error.setVisibility(GONE);
			rv.animate().alpha(1f);
			rv.setVisibility(View.VISIBLE);
			txt_title.animate().alpha(1f);
			txt_title.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Stops the spinner and shows the text, but leaves the list's visibility as it is. Returns
	 * early when txt_error is null, which the response callbacks also rely on.
	 */
	public void displayError(String string)
	{
		if (txt_error == null)
			return;
		stopLoadingImageAnimation();
		loadingActivitySearchLayout.setVisibility(GONE);
		txt_error.setText(string);
		txt_error.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs on the UI thread of the activity from ContextHolder, and replaces spinnerRotationSet on
	 * every call, so stopLoadingImageAnimation ends only the latest animation.
	 */
	public void animateLoadingImage(final View view) 
	{
		if (view == null)
			return;
		ContextHolder.getActivity().runOnUiThread(() -> {
			ImageView iv = (ImageView) view.findViewById(R.id.rotational_spinner);
			iv.setImageResource(com.lanvedex.androidapp.R.drawable.rotational_spinner_orange);
			spinnerRotationSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.spinner_rotational);
			spinnerRotationSet.setTarget(iv);
			spinnerRotationSet.start();
		});
	}

	public void stopLoadingImageAnimation()
	{
		if (spinnerRotationSet == null) return;
		// end() jumps the animation to its final state rather than leaving it frozen mid-rotation.
		this.spinnerRotationSet.end();
	}

	public void noPadding()
	{
		rv.setPadding(0,  0,  0,  0);
	}
	
	public void addDataLoadedListener(DataLoadedListener listener)
	{
		this.dataLoadedListener = listener;
	}

	public LibraryCurrentListensAdapter getAdapter() 
	{
		return libraryAdapter;
	}

	/**
	 * Returns mId instead of the View id, so callers of getId receive the list id that is also
	 * passed to onDataLoaded.
	 */
	@Override
	public int getId()
	{
		return this.mId;
	}

	/**
	 * Returns the live list: changes made before getAndShowData go out with the next request.
	 */
	public ArrayList<NameValuePair> getOptions()
	{
		return options;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setEmptyListListener(ListIsEmptyListener emptyListListener)
	{
		this.emptyListListener = emptyListListener;
	}
	
	public void setListener(LibraryFragmentListener listener)
	{
		this.listener = listener;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	/**
	 * This String overload stores the request tag in a field and does not set the View tag; it is
	 * read when a request is built, so it must be set before getAndShowData.
	 */
	public void setTag(String tag)
	{
		this.tag = tag;
	}
}
