/*
 * Loads books, reviews, buyers and category book lists through APIRequest and hands each result to
 * a BookRepListener. Each call builds a request, adds its path and POST parameters, and fires it
 * with a callback. The private Waiter checks the envelope's status and data and runs a per-call
 * parse. getCategoryBookList checks the status itself and may add the page to a list the caller
 * already holds. Either kind of failure reaches onError with the server's message or the app's
 * error_loading text. Tags let cancelRequests stop loads.
 */
package com.lanvedex.base.repository;

import com.google.gson.Gson;
import com.lanvedex.androidapp.R;
import com.lanvedex.base.AppConstants;
import com.lanvedex.base.ContextHolder;
import com.lanvedex.base.model.Book;
import com.lanvedex.base.model.UserModel;
import com.lanvedex.base.network.APIRequest;
import com.lanvedex.base.network.APIRequests;
import com.lanvedex.base.network.APIWaiter;
import com.lanvedex.base.repository.model.CategoryBooklist;
import com.lanvedex.base.repository.model.Review;
import com.lanvedex.base.repository.model.ReviewsList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Books, their reviews and buyers, and category lists, from the JSON API. */
public class BookRepository {
    /**
     * Prefix for book-load tags. cancelRequests(Book) rebuilds the same tag, so a book loaded by
     * the link book/data/<id> can be cancelled from the Book alone.
     */
    private static final String TAG_BOOK = "BookRepositoryBook_";
    private static BookRepository instance;

    /**
     * Created lazily under a lock, so concurrent first calls share one repository.
     */
    public static synchronized BookRepository getInstance() {
        if (instance == null) instance = new BookRepository();
        return instance;
    }

    /** One book by its link, e.g. "book/data/42". */
    public void getBook(String link, BookRepListener<Book> listener) {
        // The tag repeats the link: link book/data/42 is tagged BookRepositoryBook_book/data/42,
        // the form cancelRequests(Book) rebuilds. A link in any other form cannot be cancelled
        // that way.
        APIRequest.connect(APIRequests.V2_GET_BOOK)
                .setDisableMessages(true)
                .addToUri(link)
                .useUriOnly()
                .setTag(TAG_BOOK + link)
                .fire(new Waiter<>(listener) {
                    @Override
                    Book parse(JSONObject data) {
                        // The whole data object goes to Book's JSON constructor.
                        return new Book(data);
                    }
                });
    }

    /** A page of a book's reviews, with the count of each star rating. */
    public void getReviewsList(int bookId, int offset, int limit, int sortType, String tag,
                               BookRepListener<ReviewsList> listener) {
        // Paging and the sort type are sent as text pairs, so each number is turned into a string.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("offset", "" + offset));
        params.add(new BasicNameValuePair("limit", "" + limit));
        params.add(new BasicNameValuePair("sortType", "" + sortType));
        // The book id is appended after a slash to the request's path.
        APIRequest.connect(APIRequests.V2_GET_REVIEWS)
                .addToUri("/" + bookId)
                .setTag(tag)
                .withPostParameters(params)
                .fire(new Waiter<>(listener) {
                    @Override
                    ReviewsList parse(JSONObject data) {
                        ArrayList<Review> reviews = new ArrayList<>();
                        // A missing reviews array skips the loop, since the loop checks for null
                        // on each pass, and leaves the list empty.
                        JSONArray array = data.optJSONArray("reviews");
                        Gson gson = new Gson();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            // Each review is read by Gson from the element's JSON text, which
                            // optString returns.
                            reviews.add(gson.fromJson(array.optString(i), Review.class));
                        }
                        // Missing counts read as 0 through optInt, so an answer without them
                        // yields a total of zero.
                        ReviewsList list = new ReviewsList(data.optInt("totalReviews"), reviews);
                        // The star counts are passed in order from one star to five.
                        list.setRatings(data.optInt("numOf1StarRatings"), data.optInt("numOf2StarRatings"),
                                data.optInt("numOf3StarRatings"), data.optInt("numOf4StarRatings"),
                                data.optInt("numOf5StarRatings"));
                        return list;
                    }
                });
    }

    /** Members who bought the book and show it on their public profile. */
    public void getBookPurchasers(int bookId, int limit, int offset, String tag,
                                  BookRepListener<ArrayList<UserModel>> listener) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("limit", "" + limit));
        params.add(new BasicNameValuePair("offset", "" + offset));
        APIRequest.connect(APIRequests.V2_GET_BOOK_PURCHASERS)
                .addToUri("/" + bookId)
                .setTag(tag)
                .withPostParameters(params)
                .fire(new Waiter<>(listener) {
                    @Override
                    ArrayList<UserModel> parse(JSONObject data) {
                        ArrayList<UserModel> users = new ArrayList<>();
                        // A missing purchasers array gives an empty list.
                        JSONArray array = data.optJSONArray("purchasers");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject user = array.optJSONObject(i);
                            // Missing fields come back as empty text, or as false for hasFollow,
                            // through optString and optBoolean.
                            users.add(new UserModel(user.optString("name"), user.optString("customerId"),
                                    user.optString("imageUrl"), user.optBoolean("hasFollow")));
                        }
                        return users;
                    }
                });
    }

    /**
     * The next page of a book list: from [request] (with [categoryId] when it is one) or, without a
     * request, from [link]. The books are added to [backup] when one is given.
     */
    public void getCategoryBookList(APIRequests request, int categoryId, String link, int offset,
                                    String sortMode, CategoryBooklist backup,
                                    BookRepListener<CategoryBooklist> listener) {
        // The page size is fixed by RESULTS_PER_PAGE, and offset chooses where the page starts.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("numberOfBooks", "" + AppConstants.RESULTS_PER_PAGE));
        params.add(new BasicNameValuePair("offset", "" + offset));
        // A sort mode that is null, or is the text "null", is left out of the request.
        if (sortMode != null && !sortMode.equals("null")) params.add(new BasicNameValuePair("sortMode", sortMode));
        // A given request takes precedence over link. The category id is appended only when it is
        // 0 or more, so categoryId 7 adds "/7" and any negative id adds nothing. Without a
        // request, the link alone is fetched through V2_EMPTY_GET.
        APIRequest apiRequest = request != null
                ? APIRequest.connect(request).addToUri(categoryId >= 0 ? "/" + categoryId : "")
                : APIRequest.connect(APIRequests.V2_EMPTY_GET).addToUri(link).useUriOnly();
        // An inline APIWaiter is used instead of Waiter because a success may extend the caller's
        // backup list rather than build a new one.
        apiRequest.withPostParameters(params).fire(new APIWaiter() {
            @Override
            public void executionCompleted(String requestType, JSONObject result, boolean isCached, String tag) {
                // Unlike Waiter, this check does not require a data object, so any answer whose
                // status is "success" goes on to the list handling below.
                if (!"success".equals(result.optString("status"))) {
                    listener.onError(message(result));
                } else if (backup != null) {
                    // The page is merged into backup and that same object is handed back, so the
                    // listener gets the list it passed in, grown by one page.
                    backup.addToBookList(result);
                    listener.onDataReceived(backup);
                } else {
                    listener.onDataReceived(new CategoryBooklist(result));
                }
            }

            @Override
            public void executionError(String requestType, int errorCode) {
                // The error code is dropped; the listener receives only the generic error_loading
                // text.
                listener.onError(errorText());
            }
        });
    }

    /**
     * A null tag is ignored rather than passed on.
     */
    public void cancelRequests(String tag) {
        if (tag != null) APIRequest.cancelRequests(tag);
    }

    /** Stops loading the given book. */
    public void cancelRequests(Book book) {
        // Only a book load made with the link book/data/<id> matches this tag; loads made by other
        // links keep running.
        if (book != null) APIRequest.cancelRequests(TAG_BOOK + "book/data/" + book.getId());
    }

    /**
     * Prefers the server's data.message. A missing data object or an empty message falls back to
     * error_loading.
     */
    private static String message(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        String message = data != null ? data.optString("message") : "";
        return message.isEmpty() ? errorText() : message;
    }

    private static String errorText() {
        return ContextHolder.getApplication().getString(R.string.error_loading);
    }

    /** Hands the parsed `data` of a successful answer, or the failure's message, to the listener. */
    private abstract static class Waiter<T> implements APIWaiter {
        private final BookRepListener<T> listener;

        Waiter(BookRepListener<T> listener) {
            this.listener = listener;
        }

        /**
         * Runs only on the data object of a successful answer, and its result goes straight to
         * onDataReceived.
         */
        abstract T parse(JSONObject data);

        @Override
        public void executionCompleted(String requestType, JSONObject result, boolean isCached, String tag) {
            JSONObject data = result.optJSONObject("data");
            // Success needs both the status text "success" and a data object. If either is
            // missing, the answer goes to onError.
            if ("success".equals(result.optString("status")) && data != null) {
                listener.onDataReceived(parse(data));
            } else {
                listener.onError(message(result));
            }
        }

        @Override
        public void executionError(String requestType, int errorCode) {
            // As in getCategoryBookList, the error code is dropped in favour of the generic text.
            listener.onError(errorText());
        }
    }
}
