/*
 * Builds the browse tree that Android Auto and Waze show through a media browser service, from
 * server startup data, the user's purchased library and books stored on the device. A startup
 * request stores category JSON in preferences. One of the two loadCategories methods then turns
 * that JSON into rootItemsList, and getRootItems turns the list, plus the "books on device" and
 * "purchased books" nodes, into MediaItems. Child requests go through getChildItems, which serves
 * local books, the purchased library, subcategories, or books fetched per category. Answers come
 * back asynchronously through the service Callback, and book lists are sent once every cover
 * bitmap has loaded.
 */
package com.lanvedex.androidapp.model;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.asynctasks.AudiobookDownloader;
import com.lanvedex.androidapp.helpers.YourBookHelper;
import com.lanvedex.androidapp.services.AudiobooksBrowserService;
import com.lanvedex.base.AppConstants;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.interfaces.ApplicationInterface;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.preferences.PreferencesManager;
import com.lanvedex.base.utils.CoilHelper;
import com.lanvedex.base.utils.JsonUtils;
import com.lanvedex.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to organize the hierachy of categories for Auto
 */
public class AutoMenuProvider {
	
	public static final String ROOT_NODE      = "ROOT";
	public static final String MYBOOKS_NODE   = "CAT_MyBooks";
	public static final String MYLIBRARY_NODE = "CAT_MyLibrary";
	public static final String MYBOOKS_NODE_WAZE   = "CAT_Waze_MyBooks";


	/**
	 * Prefix of local-book media ids, joined to the book id with an underscore, e.g. BOOK_42;
	 * getBookIDfromMediaID relies on that shape.
	 */
	public static final String BOOK = "BOOK";


	/**
	 * Top-level category items, rebuilt from scratch by either loadCategories method. Lookups by
	 * media id search here, and getBooksForCategory caches fetched books into the matching item's
	 * subItemsList.
	 */
	ArrayList<AutoMenuItem> rootItemsList = new ArrayList<AutoMenuItem>();
	
	/**
	 * Books on the device. Stays null until readYourBooks runs, and getChildItems reads its size
	 * for the books-on-device node, so readYourBooks must run first.
	 */
	ArrayList<Book> yourBooks = null;

	/**
	 * Set once a startup request succeeds; later getSettings calls then reuse the stored
	 * categories instead of repeating the request.
	 */
	boolean startUpCallMade = false;

	/**
	 * Total purchased books from the last successful library request. loadCategoriesForWaze resets
	 * it to 0, and getRootItems uses it to decide which Waze nodes appear.
	 */
	int numPurchasedBooks = 0;

	/**
	 * Waze entry point. Once startup has succeeded, it only refreshes the purchased-book count
	 * through getLibraryBooks, and only when a callback was given. Otherwise it posts the device
	 * details to the startup endpoint without cache, then loads the Waze categories and the
	 * library count before answering.
	 */
	public void getSettingsFromServerWAZE(final AudiobooksBrowserService.Callback callback) {
		if (startUpCallMade) {
			if (callback != null) {
				getLibraryBooks(callback, true);
			}
			return;
		}

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(4);
		nameValuePairs.add(new BasicNameValuePair("deviceId", ((ApplicationInterface) ContextHolder.getApplication()).getDeviceId_2()));
		nameValuePairs.add(new BasicNameValuePair("deviceType", Build.MANUFACTURER + "/" + Build.MODEL));
		nameValuePairs.add(new BasicNameValuePair("version", ((ApplicationInterface)ContextHolder.getApplication()).getAppVersion()));
		nameValuePairs.add(new BasicNameValuePair("OSVersion", "" + Build.VERSION.SDK_INT));

		APIRequest.connect(APIRequests.V2_STARTUP)
				.withPostParameters(nameValuePairs)
				.setTTL(0)
				.setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
				.setIsSecure(true)
				.fire(new APIWaiter() {
					// Preferences are updated before loadCategoriesForWaze reads
					// STRING_splashCategories from them. That loader zeroes numPurchasedBooks, so
					// getLibraryBooks has to follow to restore it, and it runs even when the
					// callback is null.
					@Override
					public void executionCompleted(String requestTAG, JSONObject response, boolean fromCache, String errorType) {
						startUpCallMade = true;
						PreferencesManager.getInstance().updatePreferencesFromStartupCall(response);

						// Load the new list and call the "callback"
						boolean loadedOK = loadCategoriesForWaze();

						getLibraryBooks(callback, loadedOK);
					}

					// Startup failed: the root list is built with serverDataLoaded false, so the
					// purchased-books node is left out, and whatever categories rootItemsList
					// already held are reused.
					@Override
					public void executionError(String requestTAG, int statusCode) {
						if (callback != null) {
							callback.onReturn(true, getRootItems(false, true));
						}
					}
				});
	}

	/**
	 * Asks for the first HMI_RESULTS_PER_PAGE library books only to read totalBooks, then answers
	 * with Waze root items; serverDataWorked is passed through unchanged to getRootItems.
	 */
	public void getLibraryBooks(final AudiobooksBrowserService.Callback callback, final boolean serverDataWorked) {
		ArrayList<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<>(1);
		nameValuePairs.add(new BasicNameValuePair("numberOfBooks", "" + AppConstants.HMI_RESULTS_PER_PAGE));

		APIRequest.connect(APIRequests.V2_GET_LIBRARY_BOOKS)
				.setCacheBehaviour(APIRequest.CacheBehaviour.SOFT_CACHE)
				.setTag("MBS_CATEGORY_BOOKS")
				.withPostParameters(nameValuePairs)
				.fire(new APIWaiter() {
					// A network failure still answers with success and root items;
					// numPurchasedBooks keeps its previous value.
					@Override
					public void executionError(String requestTAG, int statusCode) {

						if (callback != null) {
							callback.onReturn(true, getRootItems(serverDataWorked, true));
						}

					}

					@Override
					public void executionCompleted(String requestTAG, JSONObject response, boolean fromCache, String errorType) {
						// A status other than success answers false with an empty list. A missing
						// status or data key lands in the catch below, which answers the same way
						// as the network-error path.
						try {
							String status = response.getString("status");
							JSONObject data = response.getJSONObject("data");

							if (status.equals("success")) {
								// A missing totalBooks counts as 0. With no local books either,
								// that makes getRootItems show categories for Waze.
								numPurchasedBooks = data.optInt("totalBooks", 0);

								if (callback != null) {
									callback.onReturn(true, getRootItems(serverDataWorked, true));
								}

							} else if (callback != null) {
								callback.onReturn(false, new ArrayList<MediaBrowserCompat.MediaItem>());
							}

						} catch (JSONException e) {
							if (callback != null) {
								callback.onReturn(true, getRootItems(serverDataWorked, true));
							}
						}
					}
				});
	}


	/**
	 * Get the categories from the server
	 */
	public void getSettingsFromServerAUTO(final AudiobooksBrowserService.Callback callback) {
		// Android Auto entry point. Unlike the Waze path it makes no library request, and after a
		// successful startup it answers at once with serverDataLoaded true.
		if (startUpCallMade) {
			if (callback != null) {
				callback.onReturn(true, getRootItems(true, false));
			}
			return;
		}

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(4);
		nameValuePairs.add(new BasicNameValuePair("deviceId", ((ApplicationInterface) ContextHolder.getApplication()).getDeviceId_2()));
		nameValuePairs.add(new BasicNameValuePair("deviceType", Build.MANUFACTURER + "/" + Build.MODEL));
		nameValuePairs.add(new BasicNameValuePair("version", ((ApplicationInterface)ContextHolder.getApplication()).getAppVersion()));
		nameValuePairs.add(new BasicNameValuePair("OSVersion", "" + Build.VERSION.SDK_INT));

		// Sends the same device parameters as the Waze startup call, but to the external-device
		// endpoint with the Auto flag set.
		APIRequest.connect(APIRequests.V2_STARTUP_EXTERNAL_DEVICE)
				.setIsForAUTO(true)
				.withPostParameters(nameValuePairs)
				.setTTL(0)
				.setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
				.setIsSecure(true)
				.fire(new APIWaiter() {
					@Override
					public void executionCompleted(String requestTAG, JSONObject response, boolean fromCache, String errorType) {
						startUpCallMade = true;

						// Stores the response before the categories are read back from preferences
						// below.
						JsonUtils.updateSharedPrefsAUTO(response);

						// Load the new list and call the "callback"
						boolean loadedOK = loadCategoriesFromServerData();
						// loadedOK is false only when no category preference exists; in that case
						// the purchased-books node is omitted.
						if (callback != null) {
							callback.onReturn(true, getRootItems(loadedOK, false));
						}
					}

					@Override
					public void executionError(String requestTAG, int statusCode) {
						if (callback != null) {
							callback.onReturn(true, getRootItems(false, false));
						}
					}
				});
	}
	
	
	/**
	 * Build rootItemsList from the stored splash categories, keeping at most two of them.
	 * @return true
	 */
	public boolean loadCategoriesForWaze() {

		// Clears before reading, so a missing or unparsable preference leaves no categories. Every
		// return path reports true, so Waze callers always treat server data as loaded.
		rootItemsList.clear();
		// Reset so the count is nonzero only after a later getLibraryBooks succeeds.
		numPurchasedBooks = 0;

		String categories = PreferencesManager.getInstance().getStringPreference("STRING_splashCategories");
		if (categories == null) {
			return true;
		}
		JSONObject categoriesJSON = null;

		try {   categoriesJSON = new JSONObject(categories);   }
		catch (JSONException je) {  Logger.e(je);  return true;  }

		// Get categories sorted correctly
		Iterator<?> keys = JsonUtils.getSortedIterator(categoriesJSON.keys());
		String         mLevel1Key;

		// count rises only for entries that are actually added, so skipped or malformed entries
		// don't use up the two slots. For example, ids -1, 5, 900118, 7, 9 in key order keep 5 and
		// 7.
		int count = 0;
		while (keys.hasNext()) {
			mLevel1Key = (String)keys.next();

			try {
				JSONObject    mLevel1Item     = categoriesJSON.getJSONObject(mLevel1Key);
				int           mLevel1Actual   = mLevel1Item.getInt("categoryId");

				// Skip negative category ids and the excluded category.
				if (mLevel1Actual < 0 || mLevel1Actual == 900118) {
					continue;
				}


				AutoMenuItem new1 = new AutoMenuItem();
				new1.type = AutoMenuItem.TYPE_BROWSABLE;
				new1.setActualID(mLevel1Actual);

				new1.name = mLevel1Item.getString("categoryName");

				rootItemsList.add(new1);

				if (++count >= 2) {
					return true;
				}

			}
			catch (JSONException je) {  Logger.e(je); }
		}

		return true;
	}


	/**
	 * After getting the profile data from the server, load the categories into the AutoMenuProvider
	 * 
	 * @return - false if no categories are stored, true otherwise.
	 */
	public boolean loadCategoriesFromServerData() {
		// Clears first. Returns false only when the preference is absent; an unparsable value
		// returns true with an empty list.
		rootItemsList.clear();
		
		String categories = PreferencesManager.getInstance().getStringPreference("STRING_splashCategoriesAUTO");
		if (categories == null) {
			return false;
		}

		JSONObject categoriesJSON = null;
		try {
			categoriesJSON = new JSONObject(categories);  
		}			
		catch (JSONException je) {
			Logger.e(je);
			return true;
		}
		
		// Get categories sorted correctly
		Iterator<?> keys = JsonUtils.getSortedIterator(categoriesJSON.keys());

		String         mLevel1Key;
		String         mLevel2Key;

		while (keys.hasNext())  {
			mLevel1Key = (String)keys.next();
			
			// The catch wraps the whole entry, so a JSON error in any subcategory, such as a
			// missing iconUrl, drops the parent category entirely, not just that child.
			try {
				JSONObject    mLevel1Item     = categoriesJSON.getJSONObject(mLevel1Key);
				int           mLevel1Actual   = mLevel1Item.getInt("categoryId");
				ArrayList<AutoMenuItem> children = null;
				
				// Skip categories with negative ids.
				if (mLevel1Actual < 0) {
					continue;
				}
				
				
				AutoMenuItem new1 = new AutoMenuItem();
				new1.type = AutoMenuItem.TYPE_BROWSABLE;
				new1.setActualID(mLevel1Actual);
				
				new1.name = mLevel1Item.getString("categoryName");
				JSONObject    mLevel2Item = mLevel1Item.optJSONObject("subCategories");

				// Every added category gets a non-null children list. It is empty when
				// subCategories is absent or all its ids are negative.
				children = new ArrayList<AutoMenuItem>();

				if (mLevel2Item != null) {
					new1.setSubCategoryJSON(mLevel2Item);

					// Get categories sorted correctly
					Iterator<?> keys_level2 = JsonUtils.getSortedIterator(mLevel2Item.keys());
					while (keys_level2.hasNext())  {
						mLevel2Key = (String)keys_level2.next();

						JSONObject mLevel2Item_d    = mLevel2Item.getJSONObject(mLevel2Key);

						int           mLevel2Actual = mLevel2Item_d.getInt("categoryId");
						
						if (mLevel2Actual < 0) {
							continue;  // Not valid
						}
						AutoMenuItem nw2 = new AutoMenuItem();
						nw2.type = AutoMenuItem.TYPE_BROWSABLE;
						nw2.setActualID(mLevel2Actual);
						
						nw2.name = mLevel2Item_d.getString("categoryName");
						nw2.iconURL = mLevel2Item_d.getString("iconUrl");
						children.add(nw2);
					}					
				}
				new1.subItemsList = children;

				rootItemsList.add(new1);				
			}
			catch (JSONException je) {
				Logger.e(je);
			}
		}
		
		return true;
	}

	
	/**
	 * Fetches the books of one category and answers with playable items. Non-Waze ids are searched
	 * through the whole tree, Waze ids only among top-level items. parentID must resolve, since
	 * actualID is read from the result directly.
	 */
	public void getBooksForCategory(final AudiobooksBrowserService.ExternalDevice device,
									final String parentID, final AudiobooksBrowserService.Callback callBack) {
		
		AutoMenuItem parentItem = null;
		int actualID = 0;
		if (device != AudiobooksBrowserService.ExternalDevice.WAZE) {
			parentItem = findAutoMenuItemForAutoID(parentID);
		}
		else {  // WAZE
			parentItem = findAutoMenuItemForWazeID(parentID);
		}
		actualID = parentItem.actualID;
		ArrayList<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<>(1);
		nameValuePairs.add(new BasicNameValuePair("numberOfBooks", "" + AppConstants.RESULTS_PER_LIST));
		
		// The numeric category id goes into the path, e.g. id 37 becomes /37, and up to
		// RESULTS_PER_LIST books are requested.
		APIRequest.connect(APIRequests.V2_BOOKS_IN_CATEGORY)
				  .addToUri("/" + actualID)
				  .setTag("MBS_CATEGORY_BOOKS")
			      .setCacheBehaviour(APIRequest.CacheBehaviour.SOFT_CACHE)
			      .withPostParameters(nameValuePairs)
			      .setWaiter(new APIWaiter() {
					@Override
					public void executionCompleted(String requestTAG, JSONObject response, boolean fromCache,
												   String errorType) {
						try {
							String     status = response.getString("status");
							JSONObject data   = response.getJSONObject("data");

							if (status.equals("success")) {
								JSONObject    booksList           = data.getJSONObject("books");
								Iterator<?>      keys_BooksList      = JsonUtils.getSortedIterator(booksList.keys());
								JSONObject    ind_Book            = null;
								String           keys_BooksItem      = null;

								ArrayList<AutoMenuItem> items = new ArrayList<>();

								// Iterate through the map
								while (keys_BooksList.hasNext()) {
									keys_BooksItem = (String)keys_BooksList.next();
									ind_Book = booksList.getJSONObject(keys_BooksItem);

									// Each book is saved to the database, so getBookFromMediaID
									// can later find it by id.
									Book newBook = new Book(ind_Book);
									
									DatabaseHandler.getInstance().addBook(newBook);

									AutoMenuItem new1 = new AutoMenuItem();
									new1.type = AutoMenuItem.TYPE_PLAYABLE;
									new1.setActualID(newBook.getId());
									new1.book = newBook;
									new1.name = newBook.getTitle();
									new1.iconURL = newBook.getCoverUrl();
									
									items.add(new1);
								}

								final ArrayList<AutoMenuItem> finalItems = items;

								// Caches the books under the parent. The tree search also matches
								// top-level ids, so this works for Waze parents too. Because these
								// children carry a book, getChildItems still refetches them later
								// instead of listing them as subcategories.
								findAutoMenuItemForAutoID(parentID).subItemsList = finalItems;
								
								// One null placeholder per book. Each cover callback fills its own
								// slot n, and the list is sent once no nulls remain, so the order
								// follows the server order whatever order the covers arrive in.
								// For example, with three books whose covers finish as 2, 0, 1,
								// the answer goes out after slot 1 is set.
								ArrayList<MediaBrowserCompat.MediaItem> itms = new ArrayList<>(Collections.nCopies(finalItems.size(), null));
								for (int i = 0; i < finalItems.size(); ++i) {
									AutoMenuItem item = finalItems.get(i);
									final int n = i;
									// Auto gets covers sized to the system large notification
									// icon; Waze passes no size.
									if (device != AudiobooksBrowserService.ExternalDevice.WAZE) {

										CoilHelper.INSTANCE.loadBitmap(
												ContextHolder.getApplication(),
												item.book.getCoverUrl(),
												null,
												new Pair<>(
														(int)ContextHolder.getApplication().getResources().getDimension(android.R.dimen.notification_large_icon_width),
														(int)ContextHolder.getApplication().getResources().getDimension(android.R.dimen.notification_large_icon_height)),
												parentID,
												bitmap -> {

													MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
															.setMediaId(item.autoID)
															.setTitle(item.name)
															.setIconUri(Uri.parse(item.iconURL))
															.setSubtitle(item.book.getAuthor())
															.setIconBitmap(bitmap);

													itms.set(n, new MediaBrowserCompat.MediaItem(
															builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
													if (!itms.contains(null)) callBack.onReturn(true, itms);
													return null ;
												}
										);
									}
									else {   // WAZE

										CoilHelper.INSTANCE.loadBitmap(
												ContextHolder.getApplication(),
												item.book.getCoverUrl(),
												null,
												null,
												parentID,
												bitmap -> {
													MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
															.setMediaId(item.autoID)
															.setTitle(item.name)
															.setIconUri(Uri.parse(item.iconURL))
															.setSubtitle(item.book.getAuthor())
															.setIconBitmap(bitmap);

													itms.set(n, new MediaBrowserCompat.MediaItem(
															builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
													if (!itms.contains(null)) callBack.onReturn(true, itms);
													return null ;
												}
										);
									}
								}
								
								// With no books, no bitmap loads start, so the empty list must be
								// sent here.
								if (itms.isEmpty()) callBack.onReturn(true, itms);
							} else {
								// Failures answer false with the single EMPTY placeholder rather
								// than an empty list.
								callBack.onReturn(false, getEmptyItem());
							}

						} catch (JSONException e) {
							callBack.onReturn(false, getEmptyItem());
						}
						
						
						
					}

					@Override
					public void executionError(String requestTAG, int statusCode) {
						callBack.onReturn(false, getEmptyItem());
					}
			      })
				  .fire();
	}
	
	
	/**
	 * Reads the book from the database using the id parsed from the media id; the category and
	 * library fetches store books there.
	 */
	public Book getBookFromMediaID(String bookID) {
		int ID = getBookIDfromMediaID(bookID);
		return DatabaseHandler.getInstance().getBook(ID);
	}

	
	/**
	 * Takes the segment after the first underscore, e.g. BOOK_42 gives 42. An id with no
	 * underscore throws ArrayIndexOutOfBoundsException, and a non-numeric segment throws
	 * NumberFormatException.
	 */
	public int getBookIDfromMediaID(String bookID) {
		String[] parts = bookID.split("_");
		return Integer.parseInt(parts[1]);
	}

	
	/**
	 * A single placeholder item with media id EMPTY and a could-not-load title, sent when a
	 * category book request fails. It carries the playable flag, not browsable.
	 */
	public ArrayList<MediaBrowserCompat.MediaItem> getEmptyItem() {
		ArrayList<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
		MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
															.setMediaId("EMPTY")
															.setTitle(ContextHolder.getApplication().getResources().getString(R.string.could_not_load_list))
															.setIconBitmap(BitmapFactory.decodeResource(ContextHolder.getApplication().getResources(), R.drawable.placeholder_loading));
		
		items.add(new MediaBrowserCompat.MediaItem(builder.build(),MediaBrowserCompat.MediaItem.FLAG_PLAYABLE) );
		return items;
	}

	/**
	 * Build an ArrayList of MediaItems to give back to Android Auto for the root items: 'your books',
	 * 'purchased books' and the categories in rootItemsList.  For Waze the categories are only
	 * added when there are neither books on the device nor purchased books.
	 * 
	 * @param serverDataLoaded whether the server data was loaded
	 * @param forWaze whether the items are for Waze
	 * @return the root items
	 */
	public ArrayList<MediaBrowserCompat.MediaItem> getRootItems(final boolean serverDataLoaded,
																final boolean forWaze) {
		ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
		boolean bLoggedIn = ((ApplicationInterface)ContextHolder.getApplication()).isLoggedIn();

		// your books - always shown for Auto, for Waze only when there are books.
		MediaDescriptionCompat.Builder builderMyBooks = new MediaDescriptionCompat.Builder()
						.setMediaId(MYBOOKS_NODE)
						.setTitle(ContextHolder.getApplication().getString(R.string.books_on_device))
						.setIconBitmap(BitmapFactory.decodeResource(ContextHolder.getApplication().getResources(), R.drawable.icon_auto_library));

		if (!forWaze || (yourBooks != null && yourBooks.size() > 0)) {
			mediaItems.add(new MediaBrowserCompat.MediaItem(builderMyBooks.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
		}

		// Add in the "purchased books" library if there was a success
		if (serverDataLoaded && bLoggedIn) {
			if (!forWaze || numPurchasedBooks > 0) {
				MediaDescriptionCompat.Builder builderLibrary = new MediaDescriptionCompat.Builder()
						.setMediaId(MYLIBRARY_NODE)
						.setTitle(ContextHolder.getApplication().getString(R.string.purchased_books))
						.setIconBitmap(BitmapFactory.decodeResource(ContextHolder.getApplication().getResources(), R.drawable.icon_auto_purchased));

				mediaItems.add(new MediaBrowserCompat.MediaItem(builderLibrary.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
			}
		}

		// For Waze, categories are appended only when both the local and purchased counts are
		// zero. For example, with no local books, 3 purchased, logged in and server data loaded,
		// only the purchased node is returned.
		if (forWaze && ((yourBooks != null && yourBooks.size() != 0) || numPurchasedBooks != 0)) {
			return mediaItems;
		}


		for (int i=0; i<rootItemsList.size(); i++) {
			MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
						.setMediaId(rootItemsList.get(i).autoID)
						.setTitle(rootItemsList.get(i).name);
			
			// The icon URL is optional; top-level categories built by either loader never set one.
			if (rootItemsList.get(i).iconURL != null) {
				builder.setIconUri(Uri.parse(rootItemsList.get(i).iconURL));
			}
			
			mediaItems.add(new MediaBrowserCompat.MediaItem(builder.build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));			
		}
		
		return mediaItems;
	}
	
	public void getChildItems(final AudiobooksBrowserService.ExternalDevice device,
							  final String parent, final AudiobooksBrowserService.Callback callBack) {
		
		ArrayList<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
			
		if (parent.equals(MYBOOKS_NODE)) {
			
			// Uses the same placeholder scheme as getBooksForCategory: one null per local book,
			// filled by index and sent when none remain. Requires readYourBooks to have run, since
			// yourBooks starts as null.
			mediaItems.addAll(Collections.nCopies(yourBooks.size(), null));
			for (int i=0; i<yourBooks.size(); i++) {
				final Book newBook = yourBooks.get(i);
				final int n = i;

				if (device != AudiobooksBrowserService.ExternalDevice.WAZE) {

					// Auto uses the short loadBitmap overload with no target size, while Waze also
					// passes the parent id.
					CoilHelper.INSTANCE.loadBitmap(
							ContextHolder.getApplication(),
							newBook.getCoverUrl(),
							myBitmap -> {

								MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
										.setMediaId(AutoMenuProvider.BOOK+"_"+newBook.getId())
										.setTitle(newBook.getTitle())
										.setSubtitle(newBook.getAuthor())
										.setIconBitmap(myBitmap);

								mediaItems.set(n, new MediaBrowserCompat.MediaItem(builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
								if (!mediaItems.contains(null)) callBack.onReturn(true, mediaItems);
								return null ;

							}
					);

				}

				else {   // WAZE

					CoilHelper.INSTANCE.loadBitmap(
							ContextHolder.getApplication(),
							newBook.getCoverUrl(),
							null,
							null,
							parent,
							bitmap -> {

								MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
										.setMediaId(AutoMenuProvider.BOOK + "_" + newBook.getId())
										.setTitle(newBook.getTitle())
										.setSubtitle(newBook.getAuthor())
										.setIconBitmap(bitmap);

								mediaItems.set(n, new MediaBrowserCompat.MediaItem(builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
								if (!mediaItems.contains(null)) callBack.onReturn(true, mediaItems);
								return null ;
							}
					);
				}
			}		
			// An empty device library gets an immediate empty answer, since no loads start.
			if (mediaItems.isEmpty()) callBack.onReturn(true, mediaItems);
		}
		else if (parent.equals(MYLIBRARY_NODE)) {
			this.getBooksForMyLibrary(parent, device, callBack);

		}
		else {
			// Find the AutoMenuItem for this and load the books of its category from the server.
			AutoMenuItem item = null;
			if (device != AudiobooksBrowserService.ExternalDevice.WAZE) {
				item = findAutoMenuItemForAutoID(parent);
			}
			else {
				item = findAutoMenuItemForWazeID(parent);
			}
			
			// Children without a book are subcategories from loadCategoriesFromServerData, so they
			// are listed directly. Children holding books, cached by getBooksForCategory, or no
			// children at all lead to a fresh fetch below.
			if (item != null && item.subItemsList != null && !item.subItemsList.isEmpty() && item.subItemsList.get(0).book == null) {
				for (AutoMenuItem sub : item.subItemsList) {
					mediaItems.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(sub.autoID)
							.setTitle(sub.name).setIconUri(Uri.parse(sub.iconURL)).build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
				}
				callBack.onReturn(true, mediaItems);
			}
			else if (item != null && item.type.equals(AutoMenuItem.TYPE_BROWSABLE)) {
				getBooksForCategory(device, parent, callBack);
			}
		}
	}

	/**
	 * Loads the purchased library and answers with playable items, using the same
	 * placeholder-and-fill scheme as getBooksForCategory. The books are not cached in the tree,
	 * and failures answer false with an empty list instead of the EMPTY item.
	 */
	public void getBooksForMyLibrary(final String parent,
									 final AudiobooksBrowserService.ExternalDevice device, final AudiobooksBrowserService.Callback callBack) {

		ArrayList<NameValuePair> nameValuePairs;
		nameValuePairs = new ArrayList<>(1);
		nameValuePairs.add(new BasicNameValuePair("numberOfBooks", "" + AppConstants.HMI_RESULTS_PER_PAGE));

		APIRequest.connect(APIRequests.V2_GET_LIBRARY_BOOKS)
				.setCacheBehaviour(APIRequest.CacheBehaviour.SOFT_CACHE)
				.setTag("MBS_CATEGORY_BOOKS")
				.withPostParameters(nameValuePairs)
				.fire(new APIWaiter() {

					@Override
					public void executionError(String requestTAG, int statusCode) {
						callBack.onReturn(false, new ArrayList<MediaBrowserCompat.MediaItem>());
					}

					@Override
					public void executionCompleted(String requestTAG, JSONObject response, boolean fromCache, String errorType) {
						try {
							String status = response.getString("status");
							JSONObject data = response.getJSONObject("data");

							if (status.equals("success")) {
								JSONObject booksList = data.getJSONObject("books");
								Iterator<?> keys_BooksList = JsonUtils.getSortedIterator(booksList.keys());
								JSONObject ind_Book = null;
								String keys_BooksItem = null;

								ArrayList<AutoMenuItem> items = new ArrayList<>();

								// Iterate through the map
								while (keys_BooksList.hasNext()) {
									keys_BooksItem = (String) keys_BooksList.next();
									ind_Book = booksList.getJSONObject(keys_BooksItem);

									Book newBook = new Book(ind_Book);

									DatabaseHandler.getInstance().addBook(newBook);

									AutoMenuItem new1 = new AutoMenuItem();
									new1.type = AutoMenuItem.TYPE_PLAYABLE;
									new1.setActualID(newBook.getId());
									new1.book = newBook;
									new1.name = newBook.getTitle();
									new1.iconURL = newBook.getCoverUrl();

									items.add(new1);
								}

								ArrayList<MediaBrowserCompat.MediaItem> itms = new ArrayList<>(Collections.nCopies(items.size(), null));

								for (int i = 0; i < items.size(); ++i) {
									AutoMenuItem item = items.get(i);
									final int n = i;
									if (device == AudiobooksBrowserService.ExternalDevice.WAZE) {

										CoilHelper.INSTANCE.loadBitmap(
												ContextHolder.getApplication(),
												item.book.getCoverUrl(),
												null,
												null,
												parent,
												bitmap -> {
													MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
															.setMediaId(item.autoID)
															.setTitle(item.name)
															.setIconUri(Uri.parse(item.iconURL))
															.setSubtitle(item.book.getAuthor())
															.setIconBitmap(bitmap);

													itms.set(n, new MediaBrowserCompat.MediaItem(
															builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
													if (!itms.contains(null)) callBack.onReturn(true, itms);
													return null;
												}
										);
									} else {

										CoilHelper.INSTANCE.loadBitmap(
												ContextHolder.getApplication(),
												item.book.getCoverUrl(),
												null,
												new Pair<>(
														(int) ContextHolder.getApplication().getResources().getDimension(android.R.dimen.notification_large_icon_width),
														(int) ContextHolder.getApplication().getResources().getDimension(android.R.dimen.notification_large_icon_height)),
												parent,
												bitmap -> {
													MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder()
															.setMediaId(item.autoID)
															.setTitle(item.name)
															.setIconUri(Uri.parse(item.iconURL))
															.setSubtitle(item.book.getAuthor())
															.setIconBitmap(bitmap);

													itms.set(n, new MediaBrowserCompat.MediaItem(
															builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
													if (!itms.contains(null)) callBack.onReturn(true, itms);
													return null;
												}
										);
									}
								}
								// Zero books start no loads, so the answer is sent here.
								if (itms.isEmpty()) callBack.onReturn(true, itms);
							} else {
								callBack.onReturn(false, new ArrayList<MediaBrowserCompat.MediaItem>());
							}

						} catch (JSONException e) {
							callBack.onReturn(false, new ArrayList<MediaBrowserCompat.MediaItem>());
						}
					}
				});
	}

	
	/**
	 * Copies the helper's set into yourBooks and calls AudiobookDownloader.getBookStatus on each
	 * book; the list order follows the set's iteration order. A null set leaves an empty list and
	 * returns false.
	 */
	public boolean  readYourBooks() {
		HashSet<Book> yourbooks = YourBookHelper.getInstance().getYourBookList();
		if(yourbooks !=null)
		{
			yourBooks = new ArrayList<Book>(YourBookHelper.getInstance().getYourBookList());
			for (int i=0; i<yourBooks.size(); i++) {
				AudiobookDownloader.getBookStatus(yourBooks.get(i));
			}

			return true;
		}
		else {
			yourBooks = new ArrayList<Book>();
			return false;
		}
	}

	
	/**
	 * Searches top-level items only, so Waze ids never match subcategories or cached books.
	 */
	AutoMenuItem findAutoMenuItemForWazeID(String theID) {
		for (int i=0; i<rootItemsList.size(); i++) {
			AutoMenuItem item;
			item = rootItemsList.get(i);
			if (item.autoID.equals(theID)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Depth-first search across every top-level item; returns null when nothing matches.
	 */
	AutoMenuItem findAutoMenuItemForAutoID(String theID) {
		AutoMenuItem theOne = null;
		for (int i=0; i<rootItemsList.size(); i++) {
			theOne = findAutoIDForAutoMenuItem(rootItemsList.get(i), theID);
			if (theOne != null) {
				return theOne;
			}
		}
		return theOne;
	}
	
	/**
	 * Checks the item itself first, then descends only into browsable items that have a children
	 * list; playable items are leaves. The first match in list order wins.
	 */
	AutoMenuItem findAutoIDForAutoMenuItem(AutoMenuItem item, String theID) {
		// if IDs match, done.
		if (item.autoID.equals(theID)) {
			return item;
		}
		
		if (!item.type.equals(AutoMenuItem.TYPE_BROWSABLE)) {
			return null;
		}
		else {  // see if there are children to scan.
			if (item.subItemsList == null) {
				return null;   // no more.
			}
			else {  // check children.
				for (int i=0; i<item.subItemsList.size();i++) {
					AutoMenuItem theItem = findAutoIDForAutoMenuItem(item.subItemsList.get(i), theID);
					if (theItem != null) {
						return theItem;
					}
				}
			}
		}
		return null;
	}

	// ******************************************************************************************
	// ******************************     GETTERS / SETTERS       *******************************
	// ******************************************************************************************

	public boolean getStartUpCallMade() {   return startUpCallMade;  }
	/**
	 * Clearing the flag makes the next getSettings call repeat the startup request and rebuild the
	 * categories.
	 */
	public void setStartUpCallMade(boolean b) {  startUpCallMade = b; }
}
