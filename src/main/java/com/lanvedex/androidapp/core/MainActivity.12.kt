package com.lanvedex.androidapp.core

import androidx.appcompat.app.AppCompatActivity
import com.lanvedex.androidapp.features.player.PlayerBottomSheet
import com.lanvedex.androidapp.features.search.SearchNavigator
import com.lanvedex.androidapp.interfaces.BillingListener
import com.lanvedex.androidapp.interfaces.MenuLocationTracking
import com.lanvedex.androidapp.interfaces.PlayerHostListener
import com.lanvedex.androidapp.interfaces.WazeBarUpdateListener
import com.lanvedex.base.helpers.ContextViewConst
import com.lanvedex.base.interfaces.BookReviewsFragmentListener
import com.lanvedex.base.interfaces.BrowseBooksFragmentListener
import com.lanvedex.base.interfaces.CarouselFragmentListener
import com.lanvedex.base.interfaces.HomeFragmentListener
import com.lanvedex.base.interfaces.LibraryFragmentListener
import com.lanvedex.base.interfaces.MainActivityListener
import com.lanvedex.base.interfaces.MessageReceivedInterface
import com.lanvedex.base.interfaces.WriteAReviewFragmentListener
import com.lanvedex.base.ui.Alerts
import com.lanvedex.log.Logger
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.PlayerFragmentButtonsListener
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.lanvedex.navigation.BottomNavigator
import com.lanvedex.navigation.FragmentNavigator
import com.waze.sdk.WazeAudioSdk
import com.waze.sdk.WazeSdkCallback
import com.waze.sdk.WazeSdkConstants

/**
 * Implements the callback interfaces of the fragments, player, search, Waze and billing code, so
 * this one activity can be handed to each of them as their listener.
 */
class MainActivity :
    AppCompatActivity(),
    MainActivityListener,
    HomeFragmentListener,
    LibraryFragmentListener,
    BookReviewsFragmentListener,
    FragmentNavigator,
    CarouselFragmentListener,
    BrowseBooksFragmentListener,
    WriteAReviewFragmentListener,
    ContextViewConst.ContextMenuHideAnimationStatus,
    MessageReceivedInterface,
    PlayerBottomSheet.PlayerBottomSheetListener,
    PlayerHostListener,
    MediaPlayerFragmentListener, MediaPlayerController.OnPlayerStateChangeListener,
    CastInterface,
    PlayerFragmentButtonsListener,
    SearchNavigator,
    WazeBarUpdateListener,
    WazeSdkCallback,
    WazeAudioSdk.NavigationListener,
    Alerts.AlertsInterface, MenuLocationTracking, BillingListener {

    var isInFullScreen: Boolean = false

    /**
     * Must be assigned before any menu-location call; reading a lateinit property before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mainViewModel: MainViewModel

    /**
     * Same rule as mainViewModel: reading it before assignment throws.
     */
    lateinit var navigator: BottomNavigator

    /**
     * Stores the location in the view model, not in the activity. Null is passed through unchanged
     * and appears in the log as "null".
     */
    override fun setMenuLocation(location: String?) {
        mainViewModel.setMenuLocation(location)
        Logger.log("menuLocation: $location")
    }

    /**
     * Returns whatever the view model holds, which may be null.
     */
    override fun getMenuLocation(): String? {
        return mainViewModel.getMenuLocation()
    }

    override fun onConnected() {
    }

    override fun onDisconnected(p0: Int) {
    }

    override fun onStreetNameChanged(p0: String?) {
    }

    override fun onRoundaboutExitUpdated(p0: Int) {
    }

    override fun onInstructionDistanceUpdated(p0: String?, p1: Int) {
    }

    override fun onInstructionUpdated(p0: WazeSdkConstants.WazeInstructions?) {
    }

    override fun onTrafficSideUpdated(p0: Boolean) {
    }

    override fun onNavigationStatusChanged(p0: Boolean) {
    }
}
