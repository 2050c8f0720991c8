package com.lanvedex.androidapp.core

import android.animation.Animator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.lanvedex.androidapp.core.navigation.BottomBarMode
import com.lanvedex.androidapp.core.navigation.NavigationBottomTab
import com.lanvedex.androidapp.core.navigation.NavigationRouteFragmentFactory
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.fragments.AchievementMessagingDialogFragment
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.ContextMenu
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.model.CustomerAppMessage
import com.lanvedex.base.ui.Alerts
import com.lanvedex.log.LogTag
import com.lanvedex.log.Logger
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.BottomTab
import com.lanvedex.navigation.FragmentNavigator
import com.lanvedex.navigation.Route
import com.lanvedex.navigation.Tab
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeSdkCallback
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MainActivity : AppCompatActivity(), MainActivityListener, HomeFragmentListener,
    LibraryFragmentListener, BookReviewsFragmentListener,
    FragmentNavigator, CarouselFragmentListener, BrowseBooksFragmentListener,
    WriteAReviewFragmentListener, ContextViewConst.ContextMenuHideAnimationStatus,
    MessageReceivedInterface, PlayerBottomSheet.PlayerBottomSheetListener, PlayerHostListener,
    MediaPlayerFragmentListener,
    MediaPlayerController.OnPlayerStateChangeListener, CastInterface, PlayerFragmentButtonsListener, SearchNavigator,
    WazeBarUpdateListener,
    WazeSdkCallback, WazeAudioSdk.NavigationListener,
    Alerts.AlertsInterface, MenuLocationTracking, BillingListener {

    lateinit var mainViewModel: MainViewModel
    private lateinit var contextViewContainer: FrameLayout
    private lateinit var backgroundTintContainer: FrameLayout
    var contextMenuView: ContextMenu? = null

    override fun openTab(tab: BottomTab, topTab: Tab?, passData: Bundle?) {
        contextMenuView?.hideMenu()
        closePlayer()
        // Redirects are not chained. In LOGGED_IN_UPGRADE mode, Perks opens SignUp, not Upgrade,
        // because this calls switchTab directly.
        if (tab == NavigationBottomTab.Perks) {
            if (mainViewModel.bottomBarMode != BottomBarMode.LEGACY) {
                getNavigator().switchTab(NavigationBottomTab.SignUp, null, null, pushToStack = true)
                return
            }
        }
        if (tab == NavigationBottomTab.SignUp) {
            if (mainViewModel.bottomBarMode == BottomBarMode.LOGGED_IN_UPGRADE) {
                getNavigator().switchTab(NavigationBottomTab.Upgrade, null, null, pushToStack = true)
                return
            }
        }
        getNavigator().switchTab(tab, topTab, passData, pushToStack = true)
    }

    override fun navigateTo(fragment: Fragment, tag: String) {
        closePlayer()
        getNavigator().openFragmentInCurrentTab(fragment, tag)
    }

    override fun navigateTo(fragment: Fragment) {
        closePlayer()
        // The class's simple name is the tag, so all instances of one fragment class share a tag.
        getNavigator().openFragmentInCurrentTab(fragment, fragment.javaClass.simpleName)
    }

    override fun navigateTo(route: Route, tag: String) {
        closePlayer()
        getNavigator().openFragmentInCurrentTab(NavigationRouteFragmentFactory, route, tag)
    }

    override fun navigateTo(route: Route) {
        closePlayer()
        getNavigator().openFragmentInCurrentTab(NavigationRouteFragmentFactory, route)
    }

    override fun resetNavigator(action: String) {
        handleResetNavigatorAction(action)
        // handleResetNavigatorAction only launches a coroutine, so the stacks are reset before the
        // billing refresh and bottom bar update finish.
        getNavigator().resetAllStacks()
    }

    override fun resetNavigator(action: String, targetTab: BottomTab) {
        handleResetNavigatorAction(action)
        getNavigator().resetAllStacks(targetTab)
    }

    private fun handleResetNavigatorAction(action: String) {
        lifecycleScope.launch {
            mainViewModel.refreshBillingPlans()
            withContext(Dispatchers.Main) {
                // An unknown action still refreshes billing but leaves the bottom bar unchanged.
                when (action) {
                    "makeVisiblePerks" -> mainViewModel.updateBottomBar(this@MainActivity)
                    "makeInvisiblePerks" -> mainViewModel.updateBottomBar(this@MainActivity)
                    "resetBottomBar" -> mainViewModel.updateBottomBar(this@MainActivity)
                    "resetBottomBarAndCampaigns" -> mainViewModel.updateBottomBar(this@MainActivity)
                    "refreshCarouselIds" -> {
                        CarouselManager.refreshCarouselIds()
                        mainViewModel.updateBottomBar(this@MainActivity)
                    }
                    "resetBottomBarAndCampaignsWithAutoResume" -> {
                        mainViewModel.updateBottomBar(this@MainActivity, autoResumeIfNeeded = true)
                    }
                }
            }
        }
    }

    override fun pop() {
        getNavigator().pop()
    }

    override fun getPrimaryFragment(): Fragment? {
        return getNavigator().getPrimaryFragment()
    }

    private fun showTint() {
        // Alpha starts at 0 so the tint fades in rather than appearing at its previous opacity.
        backgroundTintContainer.alpha = 0f
        backgroundTintContainer.visibility = View.VISIBLE
        backgroundTintContainer.animate().alpha(1f)
    }

    fun hideTint() {
        // The listener is cleared on end or cancel. Otherwise a later animate() on the same view
        // would keep it and hide the tint at the end of a fade-in.
        backgroundTintContainer.animate().alpha(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                backgroundTintContainer.visibility = View.GONE
                backgroundTintContainer.animate().setListener(null)
            }

            override fun onAnimationCancel(animation: Animator) {
                backgroundTintContainer.visibility = View.GONE
                backgroundTintContainer.animate().setListener(null)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    override fun animationDone() {
        // Called after the context menu's hide animation finishes. Clearing the reference lets the
        // next menu be created fresh.
        contextMenuView = null
        contextViewContainer.visibility = View.GONE
    }

    override fun onMessageReceived(response: JSONObject?, url: String?) {
        // Responses that arrive while finishing, or that lack a body or URL, are ignored.
        if (!isFinishing && response != null && url != null) {
            showMessageDialog(response, url)
        }
    }

    private fun showMessageDialog(response: JSONObject, url: String) {
        // At most one messages dialog is shown at a time. The flag is set only after a dialog is
        // actually shown.
        if (mainViewModel.isMessagesDialogShowing) {
            return
        }
        val messagesJsonArray = response.optJSONArray("messages")
        // When "messages" is an array, optString returns its JSON text, which Gson parses below.
        // An empty array returns early.
        val messages = response.optString("messages")
        if (messagesJsonArray != null) {
            if (messagesJsonArray.length() < 1) {
                return
            }
            try {
                val listType = object : TypeToken<ArrayList<CustomerAppMessage>>() {
                }.type
                val messagesList = Gson().fromJson<ArrayList<CustomerAppMessage>>(messages, listType)

                if (messagesList.isEmpty()) return
                val achievements: MutableList<CustomerAppMessage> = ArrayList<CustomerAppMessage>()
                for (customerAppMessage in messagesList) {
                    if (customerAppMessage.message?.viewType == "achievement") {
                        achievements.add(customerAppMessage)
                    }
                }
                messagesList.removeAll(achievements.toSet())
                // The dialog is shown only while resumed, because showing it after state is saved
                // throws. Non-achievement messages are never shown here.
                if (achievements.isNotEmpty() && lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // logic to handle customer app messaging, achievement styled dialogs pop up when achievements is nonempty
                    var messageDialog = AchievementMessagingDialogFragment.newInstance(
                        ArrayList(achievements)
                    )

                    if (!isFinishing) {
                        messageDialog.show(
                            supportFragmentManager,
                            "AchievementMessagingDialogFragment"
                        )
                        mainViewModel.isMessagesDialogShowing = true
                    }
                }
            } catch (e: Exception) {
                // Malformed message JSON is logged and skipped rather than crashing.
                Logger.e(e)
            }
        }
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // check if Main state exists
        if (mainViewModel.mainState.value is MainActivityMainState.Main) {
            // Before the Main state exists, the intent is stored as the activity's intent instead
            // of being handled now.
            handleIntent(intent, null)
        } else {
            setIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent?, savedInstanceState: Bundle?) {
        val action = intent?.action

        try {
            // A deeplink runs only on a fresh start. With a saved state the activity is being
            // recreated and the link was already handled, so replaying it would navigate twice.
            if (action != null && savedInstanceState == null && action == Intent.ACTION_VIEW) {

                Logger.log(LogTag.DEEPLINK, "Processing deeplink: ${intent.data}")

                intent.data?.let {
                    processDeepLinkUri(it)
                }
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    private fun processDeepLinkUri(uri: Uri){
        if(isEmailLinkUri(uri)){
            // Read the redirect target of the link without following it
            Thread {
                try {
                    // Resolves an email tracking link by reading its Location header without
                    // following the redirect. This runs on its own thread because Android forbids
                    // network calls on the main thread. If the response has no Location header, or
                    // the connection is not HTTP, the link is dropped and nothing navigates.
                    val url = URL(uri.toString())
                    val urlConnection =
                        FirebasePerfUrlConnection.instrument(url.openConnection()) as? HttpURLConnection
                    urlConnection?.instanceFollowRedirects = false
                    val link: String? = urlConnection?.getHeaderField("Location")
                    link?.let {
                        val rebuiltLink = Uri.parse(link)
                        // Requested deeplink
                        runOnUiThread {
                            // The target is handled again on the UI thread. If it is itself an
                            // email link, it is resolved once more, one hop per request.
                            processDeepLinkUri(rebuiltLink)
                        }
                    }
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }.start()
        } else {
            // The query is removed, so only path segments decide the route.
            val cleanUri = uri.buildUpon().clearQuery().build()
            val deepLinkResult =
                mainViewModel.processDeepLink(cleanUri.pathSegments)
            processDeepLinkPath(deepLinkResult)
        }
    }

    private fun isEmailLinkUri(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme != "https" && scheme != "http") return false
        val host = uri.host?.lowercase() ?: return false
        // The dot prefix matches only real subdomains. A host such as xablink.email does not
        // match.
        return host == "ablink.email" || host.endsWith(".ablink.email")
    }

}
