/*
 * Holds MainActivity's state across configuration changes: a StateFlow that moves from splash to
 * main once the startup call answers, LiveData for the player, the action button and the back
 * stack, plain flags, and billing calls handed to BillingHelper. Network requests go through
 * APIRequest with callbacks, and the suspend helper turns those callbacks into one nullable JSON
 * answer. The bottom-bar mode is never stored; it is worked out from login, billing availability
 * and subscription on each read.
 */
package com.lanvedex.androidapp.core

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvedex.androidapp.AudiobooksApp
import com.lanvedex.androidapp.core.navigation.BottomBarMode
import com.lanvedex.androidapp.core.navigation.NavigationRoute
import com.lanvedex.androidapp.features.deeplink.DeepLinkPath
import com.lanvedex.androidapp.model.ReactivationDialog
import com.lanvedex.androidapp.usecase.FreeTrialDayCountUseCase
import com.lanvedex.androidapp.usecase.IsBillingAvailableUseCase
import com.lanvedex.androidapp.usecase.IsFreeTrialAvailableUseCase
import com.lanvedex.androidapp.views.ABCActionButtonMode
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.helpers.AccountHelper
import com.lanvedex.base.interfaces.ApplicationInterface
import com.lanvedex.base.model.CustomerAppMessage
import com.lanvedex.base.network.APIRequest
import com.lanvedex.base.network.APIRequests
import com.lanvedex.base.network.APIWaiter
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.utils.AppUtils
import com.lanvedex.iap.BillingHelper
import com.lanvedex.iap.BillingUIState
import com.lanvedex.iap.SubscriptionTier
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/** MainActivity's state: splash until the startup call is answered, the bars, the player and billing. */
class MainViewModel(
    private val billingHelper: BillingHelper,
    private val isBillingAvailableUseCase: IsBillingAvailableUseCase,
    private val isFreeTrialAvailableUseCase: IsFreeTrialAvailableUseCase,
    private val freeTrialDayCountUseCase: FreeTrialDayCountUseCase,
) : ViewModel() {
    /**
     * This mutable flow is private and is exposed only as a read-only StateFlow, so only this
     * class can end the splash.
     */
    private val state = MutableStateFlow<MainActivityMainState>(MainActivityMainState.Splash)
    val mainState: StateFlow<MainActivityMainState> = state

    /**
     * Declared as LiveData but created as MutableLiveData, so the setters below can cast and write
     * while observers cannot; setting value this way must happen on the main thread.
     */
    val canDisplayPlayer: LiveData<Boolean> = MutableLiveData(true)
    val actionButtonMode: LiveData<ABCActionButtonMode> = MutableLiveData(ABCActionButtonMode.PROFILE)
    val backStackExists: LiveData<Boolean> = MutableLiveData(false)

    /**
     * Computed on every read, so it follows login or subscription changes without being refreshed.
     */
    val bottomBarMode: BottomBarMode get() = currentBottomBarMode()
    var isMessagesDialogShowing = false
    var wazeBarDismissed = false
    val isFreeTrialAvailable: Boolean get() = isFreeTrialAvailableUseCase()

    val billingState: Flow<BillingUIState> get() = billingHelper.billingState
    val consumableBillingState: Flow<BillingUIState> get() = billingHelper.consumableBillingState

    private var playerOpen = false
    private var playerVisible = false
    private var menuLocation: String? = null

    fun isBillingAvailable(): Boolean = isBillingAvailableUseCase()
    fun getFreeTrialDayCount(): Int = freeTrialDayCountUseCase()
    fun isPlayerOpen() = playerOpen
    fun setPlayerOpen(open: Boolean) { playerOpen = open }
    fun isPlayerVisible() = playerVisible
    fun setPlayerVisible(visible: Boolean) { playerVisible = visible }
    fun setMenuLocation(location: String?) { menuLocation = location }
    fun getMenuLocation(): String? = menuLocation
    fun setBackStackExists(exists: Boolean) { (backStackExists as MutableLiveData).value = exists }
    fun getProductPrice(tier: SubscriptionTier) = billingHelper.getProductPrice(tier)
    fun getCurrencyCode(tier: SubscriptionTier) = billingHelper.getCurrencyCode(tier)

    /** The profile screen offers settings; every other screen offers the profile. */
    fun handleActionItemDisplayingForDestination(tag: String) {
        (actionButtonMode as MutableLiveData).value =
            if (tag.endsWith(NavigationRoute.MyProfile.javaClass.simpleName)) ABCActionButtonMode.SETTINGS else ABCActionButtonMode.PROFILE
    }

    /**
     * Sends the startup call; its answer updates the preferences and the splash gives way to the
     * main screen (also when the call fails, so the app opens offline). With [refreshOnly] the
     * main state is left as it is.
     */
    fun performStartUpCall(versionName: String, refreshOnly: Boolean) {
        // The cache is bypassed and the TTL is zero, so every call reaches the server for current
        // preferences.
        APIRequest.connect(APIRequests.V2_STARTUP)
            .addParameter("deviceId", (ContextHolder.getApplication() as ApplicationInterface).getDeviceId_2())
            .addParameter("deviceType", AppUtils.getDeviceType())
            .addParameter("version", versionName)
            .addParameter("OSVersion", AppUtils.getOSVersion())
            .setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE)
            .setTTL(0)
            .setIsSecure(true)
            .fire(object : APIWaiter {
                // Preferences are written before the state changes, so screens built for the main
                // state read the new values.
                override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) {
                    PreferencesManager.getInstance().updatePreferencesFromStartupCall(result)
                    startupAnswered(refreshOnly)
                }

                // A failed call still ends the splash; the error code is not looked at.
                override fun executionError(requestType: String, errorCode: Int) = startupAnswered(refreshOnly)
            })
    }

    private fun startupAnswered(refreshOnly: Boolean) {
        // A refresh never moves the state back; setting Main while it is already Main emits
        // nothing, because StateFlow skips equal values.
        if (!refreshOnly) state.value = MainActivityMainState.Main
    }

    /** Reads a link's path segments, e.g. ["book", "42"]; null when the first names no place. */
    fun processDeepLink(pathSegments: List<String>): Pair<DeepLinkPath?, String?>? {
        // A link with no path opens the default featured place with no id.
        if (pathSegments.isEmpty()) return Pair(DeepLinkPath.FEATURED_DEFAULT, null)
        // An unknown first segment rejects the whole link. A second segment, if present, is passed
        // on as the id, and any later ones are dropped, so ["x"] gives x's path with a null id.
        val path = DeepLinkPath.fromPath(pathSegments[0]) ?: return null
        return Pair(path, pathSegments.getOrNull(1))
    }

    /** Tells the server the member has seen these messages, so they are not sent again. */
    suspend fun dismissAppMessages(appMessages: ArrayList<CustomerAppMessage>) {
        // Messages without an id are skipped. The answer is not read, and a failed call goes
        // unreported because request turns errors into null.
        request(
            APIRequest.connect(APIRequests.V2_EMPTY_GET, "customer/dismissMessages")
                .addParameter("messageIds", appMessages.mapNotNull { it.messageId }.joinToString(","))
                .setDisableMessages(true)
        )
    }

    /** The reactivation offer of a closed account. */
    suspend fun loadReactivationDialog(): Result<ReactivationDialog> {
        val answer = request(
            APIRequest.connect(APIRequests.V2_CHECK_REDEEM_PROMO_STATE).addParameter("promotionId", "reactivation")
        )
        val data = answer?.optJSONObject("data")
        return when {
            // A transport error gives a failure with no message; a reply whose status is not
            // success gives a failure carrying the server's data message, if it sent one.
            answer == null -> Result.failure(Exception())
            answer.optString("status") != "success" -> Result.failure(Exception(data?.optString("message")))
            else -> Result.success(
                ReactivationDialog(
                    data?.optString("confirmLabel"), data?.optString("cancelLabel"),
                    data?.optString("claimLabel"), data?.optString("claimMessage"),
                )
            )
        }
    }

    /**
     * Wraps the callback request in a suspension that either outcome resumes once, with the JSON
     * on success and null on error; every request sent here skips the cache and is secure.
     */
    private suspend fun request(request: APIRequest): JSONObject? = suspendCancellableCoroutine { cont ->
        request.setCacheBehaviour(APIRequest.CacheBehaviour.DONT_USE_CACHE).setIsSecure(true).fire(object : APIWaiter {
            override fun executionCompleted(requestType: String, result: JSONObject, isCached: Boolean, tag: String) = cont.resume(result)
            override fun executionError(requestType: String, errorCode: Int) = cont.resume(null)
        })
    }

    suspend fun refreshBillingPlans() = billingHelper.refreshBillingPlans()

    /** Shows the bottom bar for the account as it is now. */
    fun updateBottomBar(activity: MainActivity, autoResumeIfNeeded: Boolean = false) {
        // The mode is recomputed here, and the player is shown only when asked for and when the
        // media player is in a playable state.
        activity.setBottomBarForMode(bottomBarMode)
        if (autoResumeIfNeeded && MediaPlayerController.isInPlayableState()) activity.showPlayer()
    }

    /**
     * Logged out: LOGGED_OUT if billing is available, else LEGACY. Logged in: LOGGED_IN_UPGRADE
     * when billing is available and there is no active subscription; a subscriber, or any account
     * without billing, gets LEGACY.
     */
    private fun currentBottomBarMode() = when {
        !AudiobooksApp.getInstance().isLoggedIn() -> if (isBillingAvailable()) BottomBarMode.LOGGED_OUT else BottomBarMode.LEGACY
        isBillingAvailable() && !AccountHelper.hasActiveSubscription() -> BottomBarMode.LOGGED_IN_UPGRADE
        else -> BottomBarMode.LEGACY
    }

    /**
     * The billing calls below forward to BillingHelper, whose results arrive through billingState
     * and consumableBillingState.
     */
    fun startBillingFlow(activity: Activity, tier: SubscriptionTier) = billingHelper.startBillingFlow(activity, tier)
    fun setBillingToIdle() = billingHelper.setBillingToIdle()
    suspend fun startConsumablePurchaseFlow(activity: Activity, productId: String, bookId: Int) =
        billingHelper.startConsumablePurchaseFlow(activity, productId, bookId)
    fun consumableEventHandled() = billingHelper.consumableEventHandled()
}
