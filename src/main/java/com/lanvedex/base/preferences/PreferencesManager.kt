/*
 * Wraps two private SharedPreferences files: one for the member's and the device's values, and one
 * for the server's global switches, which only updatePreferencesFromStartupCall writes. Every
 * setter uses apply(), so a value is readable at once while the disk write happens in the
 * background. The singleton is rebuilt whenever ContextHolder returns a different application
 * object from the one it was built on. Helpers also keep a set of blocked ids and a
 * Gson-serialised book to resume after login.
 */
package com.lanvedex.base.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.model.Book
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's settings over SharedPreferences. "Global" settings are the switches the server sends
 * at start-up (messagingEnabled, trackEvents, …); the others are the member's and the device's.
 */
class PreferencesManager private constructor(private val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
    private val globalPrefs: SharedPreferences = context.getSharedPreferences("global_preferences", Context.MODE_PRIVATE)

    val customerId: String?
        get() = getStringPreference("customerId")

    /**
     * A missing key gives null, so callers can tell an unset value from an empty string.
     */
    fun getStringPreference(key: String): String? = prefs.getString(key, null)

    fun setStringPreference(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /**
     * An unset key reads as false.
     */
    fun getBooleanPreference(key: String): Boolean = prefs.getBoolean(key, false)

    fun setBooleanPreference(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * The same as setBooleanPreference with the arguments swapped: value first, then key.
     */
    fun updatePreference(value: Boolean, key: String) = setBooleanPreference(key, value)

    /**
     * contains lets an unset key give null instead of 0. A key stored with another type makes
     * getInt throw ClassCastException.
     */
    fun getIntPreference(key: String): Int? = if (prefs.contains(key)) prefs.getInt(key, 0) else null

    fun getIntPreference(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun setIntPreference(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getFloatPreference(key: String, defaultValue: Float): Float = prefs.getFloat(key, defaultValue)

    fun setFloatPreference(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    fun getGlobalBooleanPreference(key: String): Boolean = globalPrefs.getBoolean(key, false)

    /**
     * Keeps what the start-up call's `data` holds: true/false values as global switches,
     * objects and arrays as the string "STRING_<key>", numbers as int settings and texts as
     * string settings (customerId, audiobooksCount, …).
     */
    fun updatePreferencesFromStartupCall(response: JSONObject) {
        // An answer without a data object changes nothing.
        val data = response.optJSONObject("data") ?: return
        val edit = prefs.edit()
        val globalEdit = globalPrefs.edit()
        for (key in data.keys()) {
            // Example: {"trackEvents":true,"tags":[1,2],"count":5,"customerId":"abc"} stores
            // trackEvents=true among the global switches, plus STRING_tags="[1,2]", count=5 and
            // customerId="abc". A number that is not an Int, such as 2.5 or a Long, falls to the
            // text branch and is kept as the string "2.5".
            when (val value = data.get(key)) {
                is Boolean -> globalEdit.putBoolean(key, value)
                is JSONObject, is JSONArray -> edit.putString("STRING_$key", value.toString())
                is Int -> edit.putInt(key, value)
                // A JSON null clears both the plain and the STRING_ form of the key, but leaves
                // any global switch with that name untouched.
                JSONObject.NULL -> edit.remove(key).remove("STRING_$key")
                else -> edit.putString(key, value.toString())
            }
        }
        // Both editors are applied only after the loop, so each file takes the whole answer in one
        // write.
        edit.apply()
        globalEdit.apply()
    }

    fun setReviewBlocked(reviewId: String?) = addToList("blockedReviews", reviewId)

    fun isReviewBlocked(reviewId: String?): Boolean = isInList("blockedReviews", reviewId)

    fun isUserBlocked(customerId: String?): Boolean = isInList("blockedUsers", customerId)

    private fun addToList(key: String, id: String?) {
        if (id == null) return
        // plus builds a new set rather than changing the stored one. An id added twice is kept
        // once, and a null id has already been dropped above.
        prefs.edit().putStringSet(key, prefs.getStringSet(key, emptySet())!! + id).apply()
    }

    /**
     * An unset list reads as empty, so every id counts as not blocked until it is added.
     */
    private fun isInList(key: String, id: String?) = prefs.getStringSet(key, emptySet())!!.contains(id)

    /** Remembers a book and what to do with it ("play", …) once the member has logged in. */
    fun setBookToLoadAfterLogin(book: Book?, intent: String?) {
        // The book is stored as Gson JSON. A null book or intent passes null to putString, which
        // removes that key, so the presence check below then reports no book.
        prefs.edit().putString(BOOK_AFTER_LOGIN, book?.let { Gson().toJson(it) }).putString(INTENT_AFTER_LOGIN, intent).apply()
    }

    /**
     * Only the book key decides this check; an intent stored without a book does not count.
     */
    fun isThereBookToLoadAfterLoginOrSignup(): Boolean = getStringPreference(BOOK_AFTER_LOGIN) != null

    /** Only while [isThereBookToLoadAfterLoginOrSignup]. */
    fun getBookToLoadAfterLogin(): Book = Gson().fromJson(getStringPreference(BOOK_AFTER_LOGIN), Book::class.java)

    /**
     * An unset intent reads as an empty string, never null.
     */
    fun getIntentToExecuteAfterLogin(): String = getStringPreference(INTENT_AFTER_LOGIN) ?: ""

    fun clearBookToLoadAfterLogin() {
        prefs.edit().remove(BOOK_AFTER_LOGIN).remove(INTENT_AFTER_LOGIN).apply()
    }

    /** True once the member has dismissed the start-up sign-up offer. */
    fun getShowStartupOfferPreference(): Boolean = getBooleanPreference(STARTUP_OFFER_DISMISSED)

    /**
     * Sets the flag that getShowStartupOfferPreference reads, so from then on it returns true.
     */
    fun dismissStartupOffer() = setBooleanPreference(STARTUP_OFFER_DISMISSED, true)

    companion object {
        private const val BOOK_AFTER_LOGIN = "bookToLoadAfterLogin"
        private const val INTENT_AFTER_LOGIN = "intentToExecuteAfterLogin"
        private const val STARTUP_OFFER_DISMISSED = "startupOfferDismissed"
        private var preferencesManager: PreferencesManager? = null

        // Reuses the cached manager only while it was built on the current application object,
        // compared by identity. Otherwise it builds a new one on that context and caches it.
        // @Synchronized keeps two threads from building two managers at once.
        @JvmStatic
        @Synchronized
        fun getInstance(): PreferencesManager = preferencesManager?.takeIf { it.context === ContextHolder.getApplication() }
            ?: PreferencesManager(ContextHolder.getApplication()).also { preferencesManager = it }

        // Property form of getInstance. The JvmName keeps the property's Java getter from clashing
        // with the getInstance method of the same name.
        val instance: PreferencesManager
            @JvmName("getInstanceProp") get() = getInstance()
    }
}
