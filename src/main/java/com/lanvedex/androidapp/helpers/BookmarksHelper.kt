/*
 * Wraps the server's custom bookmark endpoints: create, edit and delete each post one request and,
 * on success, refresh the local copy by reading the customBookmarks property, which calls
 * getCustomBookmarks. That refresh stores each bookmark's JSON under custombookmarks_<bookId> and
 * a comma-joined id list under custombookmarks_booklist in PreferencesManager, and requests book
 * data for any book missing from DatabaseHandler. Every call is asynchronous; request errors are
 * dropped except in getCustomBookmarks, which reports them through its onError callback.
 */
package com.lanvedex.androidapp.helpers

import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.model.DatabaseHandler
import com.lanvedex.base.model.Book
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.utils.JsonUtils
import com.lanvedex.base.utils.convertToOldOptions
import com.lanvedex.log.Logger

import org.json.JSONException
import org.json.JSONObject

object BookmarksHelper {
    /**
     * Posts the position in seconds and the comment; isPublic and anon are sent only when isPublic
     * is true, so a private bookmark omits both.
     */
    fun setCustomBookmark(bookId: Int, seconds: Int, comment: String, isPublic: Boolean, isAnon: Boolean) {
        val options = mutableListOf<Pair<String, String>>()
        options.add(Pair("bookmarkSeconds", seconds.toString()))
        options.add(Pair("comment", comment))
        if (isPublic) {
            options.add(Pair("isPublic", if (isPublic) "1" else "0"))
            options.add(Pair("anon", if (isAnon) "1" else "0"))
        }

        // The book id is appended to the endpoint path, and the cache is bypassed so each call
        // reaches the server.
        APIRequest.connect(APIRequests.V2_SETCUSTOMBOOKMARK)
            .addToUri("/$bookId")
            .withPostParameters(options.convertToOldOptions())
            .setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
            .setIsSecure(true)
            .fire(object : APIWaiter {
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    // Reading this property starts a fresh fetch with empty callbacks; the Unit it
                    // returns is discarded.
                    customBookmarks
                }

                override fun executionError(requestType: String, errorCode: Int) {}
            })
    }

    // Refreshes the custom bookmarks without callbacks
    @JvmStatic
    val customBookmarks: Unit
        get() = getCustomBookmarks({}, {})

    /**
     * On status success, replaces the stored bookmark list with the server's; a failed request
     * calls only onError and leaves stored values untouched, while a non-success status or a JSON
     * error clears the list and still calls onFetchCompleted.
     */
    fun getCustomBookmarks(onFetchCompleted: () -> Unit, onError: () -> Unit) {
        APIRequest.connect(APIRequests.V2_GETCUSTOMBOOKMARKS)
            .setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
            .fire(object : APIWaiter {
                override fun executionError(requestType: String, errorCode: Int) {
                    onError()
                }

                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    try {
                        if (result.getString("status") == "success") {
                            val data = result.optJSONObject("data")
                            // A success without a data object empties the list and completes.
                            if (data == null) {
                                PreferencesManager.getInstance().setStringPreference("custombookmarks_booklist", "") // delete all custombookmarks
                                onFetchCompleted()
                                return
                            }

                            // Ids are appended in key order, so entries with bookIds 5 then 9 give
                            // "5,9"; a book with two entries appears twice, and its preference
                            // keeps the last one iterated.
                            var bookList = ""
                            val it = JsonUtils.getSortedIterator(data.keys()) // iterate the keys in sorted order so the books are in order
                            while (it.hasNext()) {
                                val key = it.next() as String
                                val customBookmark = data.getJSONObject(key)

                                val bookId = customBookmark.getInt("bookId")
                                // Missing books are fetched in a separate request that is not
                                // awaited, so onFetchCompleted can run before they are stored.
                                if (!DatabaseHandler.getInstance().isBookInDB(bookId)) {
                                    APIRequest.connect(APIRequests.V2_GET_BOOK)
                                        .setDisableMessages(true)
                                        .addToUri("book/data/$bookId")
                                        .useUriOnly()
                                        .fire(object : APIWaiter {
                                            override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                                                try {
                                                    if (result.getString("status") == "success") {
                                                        val bookData = result.getJSONObject("data")
                                                        val book = Book(bookData, isCached)
                                                        // The book is saved only while customerId is
                                                        // non-null.
                                                        if (AudiobooksApp.getInstance().customerId != null) {
                                                            DatabaseHandler.getInstance().addBook(book, true)
                                                        }
                                                    }
                                                } catch (e: JSONException) {
                                                    Logger.e(e)
                                                }
                                            }

                                            override fun executionError(requestType: String, errorCode: Int) {}
                                        })
                                }

                                if (bookList.isEmpty()) {
                                    bookList += bookId.toString()
                                } else {
                                    bookList += ",$bookId"
                                }

                                // Stores each bookmark's full JSON text per book id; preferences
                                // for books no longer listed are not removed here.
                                PreferencesManager.getInstance()
                                    .setStringPreference("custombookmarks_$bookId", customBookmark.toString())
                            }

                            // Written only after every entry has been stored, so each listed id
                            // already has its preference.
                            PreferencesManager.getInstance().setStringPreference("custombookmarks_booklist", bookList)
                        } else {
                            // A non-success status clears only the list; the per-book preferences
                            // remain.
                            PreferencesManager.getInstance().setStringPreference("custombookmarks_booklist", "")
                        }

                        onFetchCompleted()
                    } catch (e: JSONException) {
                        // A malformed entry clears the list even if earlier entries were already
                        // stored, then completes instead of calling onError.
                        PreferencesManager.getInstance().setStringPreference("custombookmarks_booklist", "")
                        Logger.e(e)
                        onFetchCompleted()
                    }
                }
            })
    }

    /**
     * Follows the same parameter rules as setCustomBookmark but targets an existing bookmark id
     * and sends no position; onEditCompleted runs as soon as the refresh starts, not when it
     * finishes.
     */
    fun editCustomBookmark(customBookmarkId: Int, comment: String, isPublic: Boolean, isAnon: Boolean, onEditCompleted: () -> Unit) {
        val options = mutableListOf<Pair<String, String>>()
        options.add(Pair("comment", comment))
        if (isPublic) {
            options.add(Pair("isPublic", if (isPublic) "1" else "0"))
            options.add(Pair("anon", if (isAnon) "1" else "0"))
        }

        APIRequest.connect(APIRequests.V2_EDITCUSTOMBOOKMARK)
            .addToUri("/$customBookmarkId")
            .withPostParameters(options.convertToOldOptions())
            .setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
            .setIsSecure(true)
            .fire(object : APIWaiter {
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    customBookmarks
                    onEditCompleted()
                }

                override fun executionError(requestType: String, errorCode: Int) {}
            })
    }

    /**
     * Unlike edit, the id is sent as a post parameter rather than in the path, and the request is
     * not marked secure; on success the bookmarks are fetched again, and failures are ignored.
     */
    fun deleteCustomBookmark(customBookmarkId: Int) {
        val options = mutableListOf<Pair<String, String>>()
        options.add(Pair("customBookmarkId", customBookmarkId.toString()))

        APIRequest.connect(APIRequests.V2_DELETECUSTOMBOOKMARK)
            .withPostParameters(options.convertToOldOptions())
            .setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
            .fire(object : APIWaiter {
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    customBookmarks
                }

                override fun executionError(requestType: String, errorCode: Int) {}
            })
    }
}
