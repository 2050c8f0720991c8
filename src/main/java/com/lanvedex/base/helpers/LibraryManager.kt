/*
 * Keeps the shared list of libraries returned by the library request and gives access to the one
 * whose type is "library" and its books. getLibraries fires the request; a success response
 * replaces librariesArray and then calls the listener, and every other outcome reports false. The
 * library and libraryMyLibrary getters read whatever list is current, so before a successful load
 * they return an empty list and null.
 */
package com.lanvedex.base.helpers

import com.lanvedex.base.model.Book
import com.lanvedex.base.model.Library
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.log.Logger
import org.json.JSONException
import org.json.JSONObject

class LibraryManager {
    private var mTTL = 2629746
    var librariesArray: ArrayList<Library> = ArrayList()

    companion object {
        const val TAG = "LibraryManager"

        // Volatile plus the locked second check ensures threads racing on first access share one
        // instance.
        @Volatile
        private var sInstance: LibraryManager? = null

        @JvmStatic
        val instance: LibraryManager
            get() = sInstance ?: synchronized(this) {
                sInstance ?: LibraryManager().also { sInstance = it }
            }
    }

    fun getLibraries(libraryLoadedInterface: LibraryLoadedInterface?, cacheBehaviour: APIRequest.CacheBehaviour?) {
        APIRequest.connect(APIRequests.V2_GET_LIBRARY_SPLASH).setTag(TAG).setCacheBehaviour(cacheBehaviour).setTTL(mTTL).setWaiter(object : APIWaiter {
            override fun executionCompleted(requestType: String,
                                            jsonResult: JSONObject,
                                            isCached: Boolean,
                                            tag: String) {
                try {
                    // Both reads throw JSONException when the key is missing. The exception is
                    // logged, and the listener is told the load failed.
                    val status = jsonResult.getString("status")
                    // "data" is read before the status check, so a response without it lands in
                    // the catch and reports false even when the status is "failure".
                    val data = jsonResult.getJSONObject("data")
                    if (status == "success") {
                        val libraries = data.getJSONArray("libraries")
                        // A new list is assigned rather than clearing the old one, so callers
                        // holding the previous list keep its contents.
                        librariesArray = ArrayList()
                        for (i in 0 until libraries.length()) {
                            librariesArray.add(Library(libraries[i] as JSONObject))
                        }
                        libraryLoadedInterface?.onComplete(true)
                    }
                    // A status other than "success" or "failure" calls the listener not at all.
                    if (status == "failure") {
                        libraryLoadedInterface?.onComplete(false)
                    }
                } catch (e: JSONException) {
                    Logger.e(e)
                    libraryLoadedInterface?.onComplete(false)
                }
            }

            override fun executionError(requestType: String, errorCode: Int) {
                // Request errors report failure the same way as a "failure" status.
                libraryLoadedInterface?.onComplete(false)
            }
        }).fire()
    }

    val library: ArrayList<Book>
        get() {
            // The books are copied, so callers can change the returned list without touching the
            // Library; it is empty when no library matches or it has no books.
            val library = libraryMyLibrary
            return if (library?.booksArray != null) {
                ArrayList(library.booksArray)
            } else ArrayList()
        }

    val libraryMyLibrary: Library?
        get() {
            // The first library whose type equals "library", ignoring case, is returned.
            for (library in librariesArray) {
                if (library.libraryType.equals("library", ignoreCase = true)) {
                    return library
                }
            }
            return null
        }

    interface LibraryLoadedInterface {
        fun onComplete(success: Boolean)
    }
}
