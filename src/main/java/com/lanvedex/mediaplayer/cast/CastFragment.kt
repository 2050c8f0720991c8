/*
 * Shows a full-height bottom sheet that lists media routes matching a Cast, live audio, live video
 * or remote playback selector, selects a route when its enabled row is tapped, and sets the
 * selected route's volume from a seek bar. onCreate builds the adapter, a main-thread handler and
 * the selector. onCreateDialog inflates the binding and wires the sheet. onStart registers a
 * discovering router callback and onStop removes it. Added, changed, selected and removed route
 * events all go through refreshRoutes, which re-reads the selected route, filters and reorders the
 * routes, then applies them at once or defers them to the end of a 300 ms window.
 */
package com.lanvedex.mediaplayer.cast

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.lanvedex.mediaplayer.R
import com.lanvedex.mediaplayer.databinding.FragmentCastBinding
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Collections

class CastFragment : BottomSheetDialogFragment() {
    private lateinit var mediaRouter: MediaRouter
    private lateinit var mediaRouteSelector: MediaRouteSelector
    private lateinit var mediaRouterCallback: MediaRouter.Callback
    /**
     * Uptime in milliseconds of the last applied list, set only in updateRoutes and read by
     * refreshRoutes to decide whether to defer.
     */
    private var lastUpdateTime = 0L
    private lateinit var handler: Handler
    /**
     * The adapter is given this same list instance, so updateRoutes refills it in place rather
     * than reassigning it.
     */
    private val castItems = mutableListOf<MediaRouter.RouteInfo>()
    /**
     * Re-read from the router on every refreshRoutes; while null the volume bar shows 0 of 0 and
     * no volume is requested.
     */
    private var selectedCastItem: MediaRouter.RouteInfo? = null
    private lateinit var adapter: RouteInfoAdapter
    private lateinit var sheetBehavior: BottomSheetBehavior<View>

    private var _binding: FragmentCastBinding? = null
    /**
     * Throws if read after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Taps on disabled routes are ignored.
        adapter = RouteInfoAdapter(castItems) {
            if (it.isEnabled) {
                it.select()
            }
        }

        // Bound to the main looper so deferred list updates reach the adapter on the UI thread.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_UPDATE_ROUTES -> {
                        // The payload is untyped, so it is narrowed back to routes; if any element
                        // is not a RouteInfo, the whole update is dropped rather than partly
                        // shown.
                        val items = msg.obj as List<*>
                        val newItems = items.filterIsInstance<MediaRouter.RouteInfo>()
                        if (newItems.size != items.size) {
                            return
                        }
                        updateRoutes(newItems)
                    }
                }
            }
        }

        mediaRouter = MediaRouter.getInstance(requireContext())
        mediaRouterCallback = MediaRouterCallback()

        mediaRouteSelector = MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID))
            .addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
            .addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
            .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
            .build()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        _binding = FragmentCastBinding.inflate(layoutInflater, null, false)

        binding.recyclerviewCast.adapter = adapter


        // Runs once the dialog is shown, when the design_bottom_sheet container exists; it forces
        // full height and the expanded state.
        dialog.setOnShowListener { dialog1: DialogInterface ->
            val bottomSheetDialog = dialog1 as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // A view can have only one parent, so any earlier parent is cleared before the root is
        // handed to setContentView.
        binding.root.parent?.let { (it as? ViewGroup)?.removeView(binding.root) }

        dialog.setContentView(binding.root)

        // After setContentView the root's parent is the sheet container. skipCollapsed stops a
        // downward drag from resting at the peek height.
        sheetBehavior = BottomSheetBehavior.from(binding.root.parent as View)
        sheetBehavior.skipCollapsed = true


        binding.dialogCloseButton.setOnClickListener { dismiss() }

        binding.currentCastItemVolumeSeekbar.setOnSeekBarChangeListener(object :
            OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The volume is requested only on release, so a drag sends one request rather than one
            // per step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                requestVolume(seekBar.progress)
            }
        })


        return dialog
    }


    override fun onStart() {
        super.onStart()
        // Callbacks only report later changes, so the current routes are loaded straight away.
        mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback, flagsForDiscovery)

        refreshRoutes()
    }

    override fun onStop() {
        super.onStop()
        mediaRouter.removeCallback(mediaRouterCallback)
    }

    private fun onFilterRoutes(routes: MutableList<MediaRouter.RouteInfo>) {
        // Walks backwards so removeAt never shifts an unvisited index. For example, with [A, B, C]
        // and B rejected: i=2 keeps C, i=1 removes B, i=0 keeps A.
        var i = routes.size - 1
        while (i >= 0) {
            val route = routes[i]
            if (!onFilterRoute(route)) {
                routes.removeAt(i)
            }
            i--
        }

        // put the default route at
        // the beginning, if found
        val indexOfDefault = routes.indexOf(mediaRouter.defaultRoute)
        // An index of -1 (absent) or 0 (already first) leaves the order unchanged.
        if (indexOfDefault > 0) {
            Collections.swap(routes, indexOfDefault, 0)
        }

        // put the selected route at the beginning,
        // unless it is the device speaker
        selectedCastItem?.let {
            val indexOfSelected = routes.indexOf(it)
            val isBuiltInSpeaker = it.isDeviceSpeaker
            // Worked case: with [Default, X, Sel] and Sel at 2, the first swap gives [Sel, X,
            // Default]. The second swap, at indexes 2 and 1, gives [Sel, Default, X], so the
            // default route moves to second place.
            if (routes.indexOf(it) > 0 && !isBuiltInSpeaker) {
                Collections.swap(routes, routes.indexOf(it), 0)
                Collections.swap(routes, indexOfSelected, 1)
            }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * A route is kept only if it is enabled and matches at least one category in the selector.
     */
    private fun onFilterRoute(route: MediaRouter.RouteInfo) = route.isEnabled && route.matchesSelector(mediaRouteSelector)


    fun refreshRoutes() {
        refreshSelectedRoute()
        val routes = mediaRouter.routes.toMutableList()
        onFilterRoutes(routes)
        val uptime = SystemClock.uptimeMillis()
        // Example: the last update was at 1000 and a refresh comes at 1100. Since 100 < 300, any
        // pending update is removed and the newest list is posted for 1300. A refresh at 1400
        // applies at once. Only the latest snapshot survives.
        if (uptime - lastUpdateTime < REFRESH_DELAY_INTERVAL) {
            handler.removeMessages(MSG_UPDATE_ROUTES)
            val msg = handler.obtainMessage(MSG_UPDATE_ROUTES, routes)
            handler.sendMessageAtTime(msg, lastUpdateTime + REFRESH_DELAY_INTERVAL)
        } else {
            updateRoutes(routes)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateRoutes(routes: List<MediaRouter.RouteInfo>) {
        // Stamping here covers both the immediate path and the deferred path, and starts the next
        // throttle window.
        lastUpdateTime = SystemClock.uptimeMillis()
        castItems.clear()
        castItems.addAll(routes)
        adapter.notifyDataSetChanged()
    }

    private fun refreshSelectedRoute() {
        selectedCastItem = mediaRouter.selectedRoute
        refreshVolumeBar()
    }

    private fun refreshVolumeBar() {
        val seekBar = binding.currentCastItemVolumeSeekbar
        // The range comes from the route, so progress values map directly to the route's volume
        // steps.
        seekBar.max = selectedCastItem?.volumeMax ?: 0
        seekBar.progress = selectedCastItem?.volume ?: 0
    }

    private fun requestVolume(volume: Int) {
        val volumeMax = selectedCastItem?.volumeMax ?: 0
        val volumeCurrent = selectedCastItem?.volume ?: 0
        // Example: with a max of 15 and a current volume of 7, a progress of 7 sends nothing, and
        // a progress of 9 requests 9.
        if (volume > volumeMax || volume == volumeCurrent) return
        selectedCastItem?.requestSetVolume(volume)
    }

    private inner class MediaRouterCallback : MediaRouter.Callback() {
        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            refreshRoutes()
            super.onRouteAdded(router, route)
        }

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            refreshRoutes()
            super.onRouteChanged(router, route)
        }

        override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) {
            refreshRoutes()
            super.onRouteSelected(router, route, reason)
        }

        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            refreshRoutes()
            super.onRouteRemoved(router, route)
        }


        override fun onRouteVolumeChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            // Only the bar is refreshed, and it reads selectedCastItem whichever route changed;
            // the list itself is not rebuilt.
            refreshVolumeBar()
            super.onRouteVolumeChanged(router, route)
        }
    }

    companion object {
        const val TAG = "CastMainFragment"

        private const val MSG_UPDATE_ROUTES = 1
        /**
         * Minimum spacing in milliseconds between list updates applied by refreshRoutes.
         */
        private const val REFRESH_DELAY_INTERVAL = 300L
        /**
         * Asks the router to scan for routes actively while the callback is registered.
         */
        private const val flagsForDiscovery = MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY

        fun newInstance(): CastFragment {
            return CastFragment()
        }
    }
}
