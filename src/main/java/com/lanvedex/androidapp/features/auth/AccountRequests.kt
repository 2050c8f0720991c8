/*
 * Sends the email account calls and then re-runs the start-up call, so local settings follow the
 * new session. Log in and sign up go through send. send turns a refusal or a network error into a
 * message for done; on success it runs refreshAccount before reporting null. Log out clears
 * cookies and local member data whatever the server answers, then refreshes once itself.
 */
package com.lanvedex.androidapp.features.auth

import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.app.R
import com.lanvedex.androidapp.helpers.YourBookHelper
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.interfaces.ApplicationInterface
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIVolleyRequest
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.utils.AppUtils
import com.lanvedex.mediaplayer.services.MediaPlayerService
import org.json.JSONObject
import java.net.CookieHandler
import java.net.CookieManager

/**
 * Logging in, signing up and logging out by email. The server keeps the session in a cookie; after
 * each change the start-up call runs again, so the settings (member, credits, subscription) follow
 * the account. [done] gets null on success, else the message to show.
 */
object AccountRequests {
    /**
     * Email and password go as request parameters; a success is followed by a refresh before
     * done(null).
     */
    fun logIn(email: String, password: String, done: (String?) -> Unit) =
        send(APIRequest.connect(APIRequests.V2_EMPTY_GET, "authenticate/login")
            .addParameter("email", email).addParameter("password", password), done)

    fun signUp(name: String, email: String, password: String, done: (String?) -> Unit) =
        send(APIRequest.connect(APIRequests.V2_EMPTY_GET, "authenticate/signup")
            .addParameter("firstName", name).addParameter("email", email).addParameter("password", password), done)

    /** The member is logged out on this device whatever the server answers. */
    fun logOut(done: () -> Unit) = send(APIRequest.connect(APIRequests.V2_EMPTY_GET, "authenticate/logout"), {
        (CookieHandler.getDefault() as? CookieManager)?.cookieStore?.removeAll()
        // Clearing the stored ids and the Volley cache stops later requests from being answered
        // with this member's cached data.
        PreferencesManager.getInstance().setStringPreference("customerId", null)
        PreferencesManager.getInstance().setStringPreference("STRING_account", null)
        APIVolleyRequest.getRequestQueue().cache.clear()
        MediaPlayerService.forgetBook()
        (ContextHolder.getActivity() as? PlayerHostListener)?.hidePlayer()
        YourBookHelper.getInstance().clear()
        // This call runs send with refresh set to false, so the refresh happens only here, after
        // the local data is gone.
        refreshAccount(done)
    }, refresh = false)

    private fun send(request: APIRequest, done: (String?) -> Unit, refresh: Boolean = true) {
        // Read before firing so that both callbacks share the same fallback message.
        val error = ContextHolder.getApplication().getString(R.string.error_something_went_wrong)
        request.setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE).setIsSecure(true).fire(object : APIWaiter {
            override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                // Any status other than "success" is a refusal. The server's data.message is
                // shown, or the fallback when data or its message is missing.
                if (result.optString("status") != "success") done(result.optJSONObject("data")?.optString("message", error) ?: error)
                else if (refresh) refreshAccount { done(null) }
                else done(null)
            }

            // A network failure skips the refresh, so the settings keep the old account.
            override fun executionError(requestType: String, errorCode: Int) = done(error)
        })
    }

    private fun refreshAccount(then: () -> Unit) {
        val app = ContextHolder.getApplication()
        // Another member's lists load again from the server when they next show.
        AudiobooksApp.getInstance().run { refreshCurrentListens(); refreshLibrary(true); refreshWishlists(true) }
        // Using no cache and a TTL of zero forces a fresh start-up answer. The application must
        // implement ApplicationInterface, or the cast throws.
        APIRequest.connect(APIRequests.V2_STARTUP)
            .addParameter("deviceId", (app as ApplicationInterface).getDeviceId_2())
            .addParameter("deviceType", AppUtils.getDeviceType())
            .addParameter("version", AppUtils.getVersionName(app) ?: "")
            .addParameter("OSVersion", AppUtils.getOSVersion())
            .setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
            .setTTL(0)
            .setIsSecure(true)
            .fire(object : APIWaiter {
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    PreferencesManager.getInstance().updatePreferencesFromStartupCall(result)
                    then()
                }

                // A failed start-up still calls then, so the caller's done is reached; the
                // preferences just stay as they were.
                override fun executionError(requestType: String, errorCode: Int) = then()
            })
    }
}
