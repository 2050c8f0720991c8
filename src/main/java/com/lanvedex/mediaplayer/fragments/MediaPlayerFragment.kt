/*
 * Drives an audiobook player screen: cover, play/pause and skip buttons, a seek bar that works at
 * book or track level, a slide-up track list, remaining time and a sleep-timer countdown. User
 * actions go to the playback controller, the local media service or the cast session. init()
 * restores the per-book seek bar mode and the track list stored as JSON in preferences. Position
 * updates from onPlayInformationUpdate flow through setCurrentPosition, setDuration and
 * setTimeRemaining, gated by the shared flags isStartingBook, isSeekBarSet and trackListAvailable,
 * which onLoadingBook resets for a new book. Listeners are registered in onResume and removed in
 * onPause and onDestroyView.
 */
package com.lanvedex.mediaplayer.fragments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.lanvedex.androidapp.R as AppR
import com.lanvedex.base.ContextHolder
import com.lanvedex.base.dialog.ImprovedStyleDialog
import com.lanvedex.base.helpers.GridSystemHelper
import com.lanvedex.base.helpers.LayoutHelper
import com.lanvedex.base.interfaces.ApplicationInterface
import com.lanvedex.base.model.Book
import com.lanvedex.base.model.MediaPlayerTime
import com.lanvedex.base.model.MemberTier
import com.lanvedex.base.model.Track
import com.lanvedex.base.network.EventTracker
import com.lanvedex.base.preferences.FeatureCheck
import com.lanvedex.base.preferences.PreferencesManager
import com.lanvedex.base.utils.BookHelper
import com.lanvedex.base.utils.CoilHelper
import com.lanvedex.mediaplayer.utils.CustomSeekUtil
import com.lanvedex.base.utils.PlaybackLogger
import com.lanvedex.base.utils.TimeConstants
import com.lanvedex.base.views.CustomSeekBar
import com.lanvedex.base.views.FontTextView
import com.lanvedex.log.Logger
import com.lanvedex.mediaplayer.R
import com.lanvedex.mediaplayer.adapters.TracksAdapter
import com.lanvedex.mediaplayer.databinding.FragmentMediaPlayerBinding
import com.lanvedex.mediaplayer.listeners.CastInformationListener
import com.lanvedex.mediaplayer.listeners.CastInterface
import com.lanvedex.mediaplayer.listeners.CastPlayerState
import com.lanvedex.mediaplayer.listeners.CastPlayerStateChangeListener
import com.lanvedex.mediaplayer.listeners.CastReceiver
import com.lanvedex.mediaplayer.listeners.MediaPlayerFragmentListener
import com.lanvedex.mediaplayer.listeners.MediaPlayerInterface
import com.lanvedex.mediaplayer.listeners.MediaPlayerListener
import com.lanvedex.mediaplayer.listeners.MediaPlayerReceiver
import com.lanvedex.mediaplayer.model.MediaPlayerState
import com.lanvedex.mediaplayer.services.MediaPlayerService
import com.lanvedex.mediaplayer.utils.CastHelper
import com.lanvedex.mediaplayer.utils.MediaControllersCoordinator
import com.lanvedex.mediaplayer.utils.MediaPlayerController
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import kotlin.math.abs

import org.json.JSONArray
import org.json.JSONException

/**
 * Acts as listener for both the local player service and the cast helper, so both playback paths
 * end up in the same icon, seek bar and time-text updates.
 */
class MediaPlayerFragment : Fragment(), MediaPlayerController.OnPlayerStateChangeListener, CastPlayerStateChangeListener, CastInformationListener, CastInterface {

    companion object {
        val TAG: String = MediaPlayerFragment::class.java.simpleName
        /**
         * Shared by every instance because it lives in the companion. It is set while the user
         * drags the seek bar and cleared on release, and onPlayInformationUpdate skips moving the
         * seek bar while it is true so the drag is not overwritten.
         */
        var isUserSeeking = false
        private const val KEY_BOOK = "book"
        /**
         * Resolved once, when the companion is first used. It stays null if the application object
         * does not implement ApplicationInterface, and every use below checks for that.
         */
        private val appInterface: ApplicationInterface? = ContextHolder.getApplication() as? ApplicationInterface

        /**
         * Passes the book, possibly null, through the arguments bundle so it survives re-creation;
         * onCreateView reads it back under the same key.
         */
        fun newInstance(book: Book?): MediaPlayerFragment {
            val fragment = MediaPlayerFragment()
            val bundle = Bundle().apply {
                putParcelable(KEY_BOOK, book)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var _binding: FragmentMediaPlayerBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why late callbacks check _binding first.
     */
    private val binding get() = _binding!!

    /**
     * Cached on first access. When the host activity does not implement the listener it stays
     * null, and the speed, timer, bookmark, skip, cast and credit clicks then do nothing.
     */
    private val activityCallback: MediaPlayerFragmentListener? by lazy {
        activity as? MediaPlayerFragmentListener
    }
    /**
     * Zero-based index into the track list; event payloads and the 'track x of y' label add one to
     * it.
     */
    var currentTrackIndex = 0
    private var totalTracks = 0
    /**
     * These three flags make the track UI appear once both a seek bar position and a track list
     * are known. doPostSeekBarOperations needs isSeekBarSet and trackListAvailable and then sets
     * trackUIUpdated, and onLoadingBook clears all three for a new book.
     */
    var isSeekBarSet = false
    var trackListAvailable = false
    var trackUIUpdated = false
    var trackAdapter: TracksAdapter? = null
    var bookLoaded: Book? = null
    var book: Book? = null
    var isStartingBook = true
    private var imageURL: String? = null
    private var tracksArrayList: ArrayList<Track>? = null
    private var tracksLoaded = false
    private var listViewHeight = 0f
    private var showTracks = false
    /**
     * -2 means no saved starting point. onStartingBook stores one, and onPlayInformationUpdate
     * puts it back to -2 once playback reaches it, which also ends the isStartingBook phase.
     */
    var savedStartingPoint = -2
    private var gestureDetector: GestureDetector? = null
    /**
     * Set in onResume when a playing book exists but the local service is not playable and is
     * asked to restore its paused state. The next PAUSED event then skips the pause animation and
     * clears it, and initializePlayerView keeps the seek bar visible in the meantime.
     */
    private var resumingToPauseState = false
    /**
     * True once init() has got past the no-book check; until then onPlayInformationUpdate returns
     * before touching the seek bar.
     */
    private var hasInit = false
    /**
     * Last local player state seen by playerStateChanged. The new state is compared against it so
     * that repeated STARTED or PAUSED events do not replay the overlay animation.
     */
    private var previousPlayerState: MediaPlayerState = MediaPlayerState.IDLE
    /**
     * Tracks which animated drawable is on the play button, so showPlayIcon and showPauseIcon can
     * skip re-animating. INITIAL matches neither state, so the first call always animates. Only
     * the vector-graphics path updates it.
     */
    @Volatile
    var playIconState: PlayIconState = PlayIconState.INITIAL
    /**
     * Previous cast state, null until the first cast update after this fragment was created;
     * onCastStateUpdated uses it to animate PLAYING only on a change.
     */
    private var lastCastState: CastPlayerState? = null

    /**
     * Falls back to Club when there is no ApplicationInterface, and Club keeps the use-credit
     * button hidden in onPlayInformationUpdate.
     */
    private val memberTier: MemberTier by lazy {
        if (appInterface == null) MemberTier.Club else appInterface!!.loadMemberTier()
    }


    // UI
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The book is read here rather than in onViewCreated, so that book is already set when
        // onViewCreated and onResume use it.
        _binding = FragmentMediaPlayerBinding.inflate(layoutInflater, container, false)
        book = arguments?.getParcelable(KEY_BOOK)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a book nothing is bound here; onResume looks up the playing or most recent book
        // and runs initLayout and init itself when it finds one.
        book?.let { book ->
            binding.bookCover.contentDescription = book.title
            setCoverImage(book.coverUrl)
            setListeners()
            initLayout()
            init()
        }
    }

    /**
     * Runs at most once per loaded book, because trackUIUpdated stays true until onLoadingBook
     * resets it.
     */
    private fun doPostSeekBarOperations() {
        // Do operations that depend on both Track info and SeekBar Position being available
        if (isSeekBarSet && trackListAvailable && !trackUIUpdated) {
            setTrackUI(true)
            trackUIUpdated = true
        }
    }

    /**
     * Ignores updates once the fragment is detached or being removed, since the code below touches
     * resources and the binding.
     */
    override fun onCastStateUpdated(state: CastPlayerState) {
        if (!isAdded || isRemoving) {
            return
        }

        // Ensure the player view is updated with the most recent book being played or paused
        initializePlayerView(MediaPlayerController.getMostRecentBook())

        // Handle cast state changes
        if (state == CastPlayerState.PREPARING) {
            // A cast session that is preparing may carry a different book, so the whole layout and
            // seek bar setup is rebuilt.
            initLayout()
            init()
        } else if (state == CastPlayerState.PLAYING) {
            // Show play icon if:
            // - No previous state exists (first play after opening player)
            // - State changed to PLAYING (resuming from paused state)
            // Don't animate if already playing
            if (lastCastState == null) {
                // First time showing play after opening player - show with animation
                animateAction(R.drawable.play)
                showPauseIcon()
            } else if (lastCastState != CastPlayerState.PLAYING) {
                // State changed to PLAYING - show with animation
                animateAction(R.drawable.play)
                showPauseIcon()
            }
            // else: already PLAYING, no animation needed (duplicate call)
        } else if (state == CastPlayerState.PAUSED) {
            // Always animate pause action
            animateAction(R.drawable.pause)
            showPlayIcon()
        } else if (state == CastPlayerState.COMPLETED) {
            // On completion the overlay shows the play glyph and the final position of the playing
            // book is reported to the playback logger; the button icon itself is not changed here.
            animateAction(R.drawable.play)
            val playingBook = MediaPlayerController.getPlayingBook()
            val seekPositionSeconds = MediaPlayerController.getCurrentPosition()
            val useLastMinuteCredit =
                MediaPlayerController.isUnlimitedEnabledForBook(playingBook)
            PlaybackLogger.getInstance()?.playBackInterrupted(
                playingBook, seekPositionSeconds, useLastMinuteCredit
            )
        }

        // Recorded after handling, so the next PLAYING update can tell a resume from a duplicate.
        lastCastState = state
    }

    /**
     * Called from cast callbacks that may arrive after onDestroyView, hence the binding check
     * before the cast status banner is toggled.
     */
    override fun onCastConnectionChanged(connected: Boolean) {
        if (!isAdded || isRemoving || _binding == null) {
            return
        }
        binding.castStatusLayout.visibility = if (connected) View.VISIBLE else View.GONE
    }

    /**
     * Seeks the controller to an absolute position, then sets the seek bar's accessibility
     * description to the same time so screen readers announce the target.
     */
    fun seekTo(seekTime: Int) {
        MediaPlayerController.seekTo(seekTime)
        val durationToSetTo = TimeConstants.millisecondsToHMS(seekTime, true)
        binding.seekbarCtrl.contentDescription = durationToSetTo
    }

    /**
     * Switches the seek bar between book and track level and stores the choice for this book only
     * when the user made it. It then redraws the bar at the current position if that position
     * belongs to this book; otherwise the bar keeps its drawing until the next position update.
     */
    private fun toggleSeekBarMode(chapterSeekBarEnabled: Boolean, userManualSelection: Boolean) {
        binding.seekbarCtrl.setTrackLevel(chapterSeekBarEnabled)
        if (userManualSelection && book != null) {
            // If book is null, the key ends in the text null, because Kotlin turns a null id into
            // that string. The value is read back in init() through SeekBarMode.valueOf.
            PreferencesManager.getInstance().setStringPreference("saved_seekbar_mode_" + book?.id.toString(), binding.seekbarCtrl.seekBarMode.toString())
        }
        val currentPosition = MediaPlayerController.getCurrentPositionTime()
        if (currentPosition != null && book != null && book!!.id == currentPosition.bookId) {
            binding.seekbarCtrl.convertBar(currentPosition)
            binding.seekbarCtrl.setTotalDuration(MediaPlayerController.getTotalDurationTime())
            // The callback reads localPosition and the local duration only after the bar has
            // applied the new progress and mode.
            binding.seekbarCtrl.setSeekbarProgress(currentPosition, true) { _, _ ->

                setCurrentPosition(binding.seekbarCtrl.hasTrackList(), TimeConstants.millisecondsToHMS(binding.seekbarCtrl.localPosition))

                setDuration(binding.seekbarCtrl.hasTrackList(), TimeConstants.millisecondsToHMS(binding.seekbarCtrl.getLocalDurationByPosition(currentPosition.time)))

                setTimeRemaining(currentPosition)

            }
        }
    }

    /**
     * Decides whether bookLoaded is the book actually playing. Locally it compares ids with the
     * controller's playing book; while casting it compares against the cast media item id instead.
     * Returns false whenever bookLoaded is null.
     */
    private fun isCurrentBookShown(): Boolean {
        val playingBook = MediaPlayerController.getPlayingBook()
        var isPlayingCurrentBook = bookLoaded != null && playingBook != null && bookLoaded!!.id == playingBook.id
        if (CastHelper.isGoogleCastConnected) {
            isPlayingCurrentBook = bookLoaded != null && CastHelper.getCurrentMediaItemIdPlayingOnCast() == bookLoaded!!.id
        }
        return isPlayingCurrentBook
    }

    /**
     * Integer-position variant, used with raw positions such as the drag position in
     * onProgressChanged. At book level it takes the total duration straight from the controller,
     * with no book id check.
     */
    private fun setTimeRemaining(currentPosition: Int) {
        val isGoogleCastConnected = CastHelper.isGoogleCastConnected
        val isInPlayableState = MediaPlayerController.isInPlayableState()

        // Locally, the text is blanked when nothing for this book is playable, or while the
        // service is preparing or stopped. While casting, it is blanked when the cast item is
        // another book or is still preparing. A value is only written when this book is the one
        // shown.
        if (!isGoogleCastConnected && (!isInPlayableState && !isCurrentBookShown() || MediaPlayerService.getMediaPlayerState() == MediaPlayerState.PREPARING || MediaPlayerService.getMediaPlayerState() == MediaPlayerState.STOPPED)) {
            binding.timeRemainingInTrack.text = ""
        } else if (isGoogleCastConnected && (!isCurrentBookShown() || CastHelper.playBackStatus == CastPlayerState.PREPARING)) {
            binding.timeRemainingInTrack.text = ""
        } else if (isCurrentBookShown()) {
            if (tracksLoaded && binding.seekbarCtrl.isTrackLevelEnabled) {
                val currentTrack = binding.seekbarCtrl.getTrackByPosition(currentPosition)
                currentTrack?.let {
                    // Remaining time in the current track. With a track at position 60000 and
                    // duration 120000 and playback at 100000, 60000 + 120000 - 100000 = 80000 is
                    // formatted as hours and minutes.
                    val trackRemainingTime = it.position + it.duration - currentPosition
                    binding.timeRemainingInTrack.text = getString(R.string.remaining_in_track,
                        TimeConstants.getHoursMinutesText(requireContext(), trackRemainingTime), it.trackNumber)
                }
            } else {
                // Book-level remainder is total duration minus position. When the formatter
                // returns empty text, the previous text is left in place.
                val remainingTime = MediaPlayerController.getTotalDuration() - currentPosition
                val timeRemainingText = TimeConstants.getHoursMinutesText(requireContext(), remainingTime)
                if (timeRemainingText.isNotEmpty()) {
                    binding.timeRemainingInTrack.text = getString(R.string.remaining, timeRemainingText)
                }
            }
        }

        // A value above -1 means an end-of-track sleep timer is active, so the countdown beside
        // the sleep icon shows the time left in the current track.
        if (tracksLoaded && MediaPlayerController.getInstance().getEndOfTrackTimerValue() > -1) {
            val currentTrack = binding.seekbarCtrl.getTrackByPosition(currentPosition)
            if (currentTrack != null) {
                val timeUntilEndOfSleepTimer = currentTrack.position + currentTrack.duration - currentPosition
                binding.txtSleepTimerCountdown.text = TimeConstants.millisecondsToHMS(timeUntilEndOfSleepTimer)
                binding.sleepTimerIcon.setImageResource(R.drawable.player_sleep_on)
            }
            // Once playback moves into another track than the one shown, the end-of-track countdown
            // is cleared.
            if (MediaPlayerController.getInstance().getTrackPositionFromPosition(currentPosition) != this.currentTrackIndex) {
                binding.txtSleepTimerCountdown.text = ""
                binding.sleepTimerIcon.setImageResource(R.drawable.player_sleep_off)
            }
        }
    }

    /**
     * MediaPlayerTime variant: the position carries its book id, and the text is cleared whenever
     * that id is not this fragment's book, so a position from a previously played book is never
     * shown.
     */
    private fun setTimeRemaining(currentPosition: MediaPlayerTime?) {
        if (currentPosition == null || book == null || currentPosition.bookId != book!!.id) {
            binding.timeRemainingInTrack.text = ""
            return
        }

        val isGoogleCastConnected = CastHelper.isGoogleCastConnected
        val isInPlayableState = MediaPlayerController.isInPlayableState()

        if (!isGoogleCastConnected && (!isInPlayableState && !isCurrentBookShown() || MediaPlayerService.getMediaPlayerState() == MediaPlayerState.PREPARING || MediaPlayerService.getMediaPlayerState() == MediaPlayerState.STOPPED)) {
            binding.timeRemainingInTrack.text = ""
        } else if (isGoogleCastConnected && (!isCurrentBookShown() || CastHelper.playBackStatus == CastPlayerState.PREPARING)) {
            binding.timeRemainingInTrack.text = ""
        } else if (isCurrentBookShown()) {
            if (tracksLoaded && binding.seekbarCtrl.isTrackLevelEnabled) {
                val currentTrack = binding.seekbarCtrl.getTrackByPosition(currentPosition.time)
                currentTrack?.let {
                    val trackRemainingTime = it.position + it.duration - currentPosition.time
                    binding.timeRemainingInTrack.text = getString(
                        R.string.remaining_in_track,
                        TimeConstants.getHoursMinutesText(requireContext(), trackRemainingTime),
                        it.trackNumber
                    )
                }
            } else {
                val totalDurationTime = MediaPlayerController.getTotalDurationTime()

                // The total duration also carries a book id, and the remainder is only computed
                // when it matches; for example, 3600000 - 900000 = 2700000.
                if (totalDurationTime != null && book != null && totalDurationTime.bookId == book!!.id) {
                    val remainingTime = totalDurationTime.time - currentPosition.time
                    val timeRemainingText = TimeConstants.getHoursMinutesText(requireContext(), remainingTime)
                    if (timeRemainingText.isNotEmpty()) {
                        binding.timeRemainingInTrack.text = getString(R.string.remaining, timeRemainingText)
                    }
                } else {
                    binding.timeRemainingInTrack.text = ""
                }
            }
        }

        if (tracksLoaded && MediaPlayerController.getInstance().getEndOfTrackTimerValue() > -1) {
            val currentTrack = binding.seekbarCtrl.getTrackByPosition(currentPosition.time)
            if (currentTrack != null) {
                val timeUntilEndOfSleepTimer = currentTrack.position + currentTrack.duration - currentPosition.time
                binding.txtSleepTimerCountdown.text = TimeConstants.millisecondsToHMS(timeUntilEndOfSleepTimer)
                binding.sleepTimerIcon.setImageResource(R.drawable.player_sleep_on)
            }
            if (MediaPlayerController.getInstance().getTrackPositionFromPosition(currentPosition.time) != this.currentTrackIndex) {
                binding.txtSleepTimerCountdown.text = ""
                binding.sleepTimerIcon.setImageResource(R.drawable.player_sleep_off)
            }
        }
    }

    fun hideUseCreditButton() {
        binding.useCreditLayout.visibility = View.GONE
    }

    private fun showUseCreditButton() {
        binding.useCreditLayout.visibility = View.VISIBLE
    }

    /**
     * Reloads the cover only when the book's URL differs from the last one loaded, or when nothing
     * has been loaded yet, so a resume does not always reload it.
     */
    private fun checkCoverImage() {
        if (book == null) {
            return
        }
        // Update the cover image if the URL has changed
        if (imageURL != null) {
            if (book!!.coverUrl != imageURL) {
                setCoverImage(book?.coverUrl)
            }
        } else {
            setCoverImage(book!!.coverUrl)
        }
    }

    /**
     * Remembers the URL for checkCoverImage, loads it into the cover view and passes it on to the
     * activity.
     */
    fun setCoverImage(url: String?) {
        imageURL = url
        CoilHelper.load(binding.bookCover, url)
        activityCallback?.onSetCoverImage(url)
    }

    /**
     * Each call creates a fresh animated drawable from resources and starts it, so the button
     * animates from play to pause. playIconState is set before the start, so later checks already
     * see the new state.
     */
    private fun animateToPauseButton() {
        val playToPauseDrawable = ResourcesCompat.getDrawable(resources, R.drawable.avd_play_to_pause, null) as AnimatedVectorDrawable?
        binding.buttonPlay.setImageDrawable(playToPauseDrawable)
        playIconState = PlayIconState.PAUSE
        playToPauseDrawable?.start()
    }

    private fun animateToPlayButton() {
        val pauseToPlayDrawable = ResourcesCompat.getDrawable(resources, R.drawable.avd_pause_to_play, null) as AnimatedVectorDrawable?
        binding.buttonPlay.setImageDrawable(pauseToPlayDrawable)
        playIconState = PlayIconState.PLAY
        pauseToPlayDrawable?.start()
    }

    /**
     * Returns silently when detached, because resources cannot be read then. With vector graphics
     * it animates only from a non-PLAY state; the fallback sets a static image on every call.
     */
    private fun showPlayIcon() {
        if (!isAdded) {
            return
        }
        if (MediaPlayerController.getInstance().shallUseVectorGraphics()) {
            // Check if already in play state
            if (playIconState == PlayIconState.PLAY) {
                return
            }

            // Switch to play button state
            animateToPlayButton()
        } else {
            // Fallback to load the regular play drawable
            binding.buttonPlay.setImageResource(R.drawable.player_play)
        }
    }

    private fun showPauseIcon() {
        if (!isAdded) {
            return
        }
        if (MediaPlayerController.getInstance().shallUseVectorGraphics()) {
            // Check if already in pause state
            if (playIconState == PlayIconState.PAUSE) {
                return
            }

            // Switch to pause button state
            animateToPauseButton()
        } else {
            // Fallback to load the regular pause drawable
            binding.buttonPlay.setImageResource(R.drawable.player_pause)
        }
    }

    enum class PlayIconState {
        PLAY, PAUSE, INITIAL
    }

    /**
     * Wires the click handlers and sizes the track info, skip and play/pause views from the grid
     * helper. It is called again from onResume, playerStateChanged and onCastStateUpdated, and
     * each call replaces the listeners and layout params rather than adding to them.
     */
    fun initLayout() {
        // The speed preference key is PLAYBACKSPEED followed by the string form of the most recent
        // book; with no stored value the label shows 1x.
        setSpeedUI(PreferencesManager.getInstance().getFloatPreference("PLAYBACKSPEED" + MediaPlayerController.getMostRecentBook(), 1f))

        binding.playerSpeedLayout.setOnClickListener {
            activityCallback?.onChangePlaybackSpeedClicked()
        }

        binding.sleepTimerLinearLayout.setOnClickListener {
            activityCallback?.onSleepTimerClicked()
        }

        binding.customBookmarksButtonLayout.setOnClickListener {
            activityCallback?.onBookmarkClicked()
        }

        binding.castButton.setOnClickListener {
            showCastSheet()
        }

        val customBookmarkIcon = ResourcesCompat.getDrawable(resources, R.drawable.custom_bookmark_icon, null)
        binding.customBookmarkIconImageview.setImageDrawable(customBookmarkIcon)

        // Hide progress bar on startup
        binding.progressBar.visibility = View.GONE

        // Title and Chapter to be 2/5 width of total width
        val columnWidth = GridSystemHelper.getAlignedWidth(GridSystemHelper.GRID_4x3) + resources.getDimensionPixelSize(AppR.dimen.general_padding)
        // The track info block is as wide as the GRID_4x3 aligned width plus one general padding.
        var layoutParams = binding.trackInfoLayout.layoutParams
        layoutParams.width = columnWidth
        binding.trackInfoLayout.layoutParams = layoutParams

        binding.trackInfoLayout.setOnClickListener {
            showTrackList()
        }

        // Aligned width minus two thirds of a column
        val switchIconWidth = GridSystemHelper.getAlignedWidth(GridSystemHelper.GRID_2x1) - 2 * GridSystemHelper.oneColumn / 3
        // The switch icon width is the GRID_2x1 aligned width minus two thirds of one column.
        layoutParams = binding.trackSwitchIcon.layoutParams
        layoutParams.width = switchIconWidth
        binding.trackSwitchIcon.layoutParams = layoutParams

        // 1 Column each skip button
        val skipIconWidth = GridSystemHelper.oneColumn + resources.getDimensionPixelSize(AppR.dimen.general_padding_half)

        // Both skip buttons get the same width, one column plus half a general padding, so they
        // stay symmetric around the play button.
        layoutParams = binding.buttonForward.layoutParams
        layoutParams.width = skipIconWidth
        binding.buttonForward.layoutParams = layoutParams
        binding.buttonForward.setOnClickListener {
            activityCallback?.onForwardClicked()
        }
        layoutParams = binding.buttonBack.layoutParams
        layoutParams.width = skipIconWidth
        binding.buttonBack.layoutParams = layoutParams
        binding.buttonBack.setOnClickListener {
            activityCallback?.onBackClicked()
        }

        // 0 Columns for play/pause layout
        val playPauseWidth = GridSystemHelper.getAlignedWidth(GridSystemHelper.GRID_2x1)
        // The play/pause block is square, using the GRID_2x1 aligned width for both sides, with
        // one grid margin on the left and on the right.
        layoutParams = binding.playPauseLayout.layoutParams
        layoutParams.width = playPauseWidth
        layoutParams.height = playPauseWidth
        binding.playPauseLayout.layoutParams = layoutParams
        LayoutHelper.setMarginsForView(binding.playPauseLayout, GridSystemHelper.oneMargin, 0, GridSystemHelper.oneMargin, 0)

        updateSeekUI()
        // Reflects the cast connection at layout time; later changes arrive through
        // onCastConnectionChanged.
        binding.castStatusLayout.visibility = if (CastHelper.isGoogleCastConnected) View.VISIBLE else View.GONE
    }

    /**
     * Null intervals are passed to the seek-icon helper as they are. The interval-changed
     * callbacks pass only the side that changed, so the other button gets the helper's result for
     * null.
     */
    fun updateSeekUI(forwardInterval: Int? = null, backwardInterval: Int? = null) {
        binding.buttonForward.setImageResource(CustomSeekUtil.skipForwardIconForPlayer(forwardInterval))
        binding.buttonBack.setImageResource(CustomSeekUtil.skipBackwardIconForPlayer(backwardInterval))
    }

    // Cast has enabled or disabled
    fun setCastUI(connected: Boolean) {
        // While connected, the speed label is hidden and the buffering text is shown; both come
        // back when the connection ends.
        if (_binding == null) {
            return
        }
        binding.playerSpeedTextview.visibility = if (connected) View.GONE else View.VISIBLE
        showTextBuffering(connected)
    }

    fun showTextBuffering(visible: Boolean) {
        if (_binding == null) {
            return
        }
        binding.textBuffering.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Speeds 1 and 2 are written by hand, because the Float string form would give 1.0x. Any other
     * speed uses that form, so 1.5 shows 1.5x and 3.0 shows 3.0x.
     */
    fun setSpeedUI(speed: Float) {
        if (speed == 1f) {
            binding.playerSpeedTextview.text = "1x"
        } else if (speed == 2f) {
            binding.playerSpeedTextview.text = "2x"
        } else {
            binding.playerSpeedTextview.text = "${speed}x"
        }
    }

    /**
     * Sets up the controls for book, falling back to the controller's most recent book. It
     * restores the seek bar mode before loading the track list, then fills in the duration and
     * position text and the play-button and seek handlers.
     */
    fun init() {
        if (book == null) {
            book = MediaPlayerController.getMostRecentBook()
            if (book == null) {
                // With no book at all, only the player-event listener is registered, so
                // onLoadingBook and trackListDownloaded can still reach this fragment; hasInit
                // stays false.
                MediaPlayerReceiver.setMediaPlayerInterfaceListeners(mediaPlayerListener)
                return
            }
        }
        hasInit = true
        binding.trackNext.setOnClickListener {
            nextTrack()
        }
        binding.trackPrevious.setOnClickListener {
            previousTrack()
        }

        // The loading text is hidden when neither a cast session nor a local service exists, or
        // whenever the local service reports IDLE.
        if (!CastHelper.isGoogleCastConnected && MediaPlayerService.getInstance() == null || MediaPlayerService.getMediaPlayerState() == MediaPlayerState.IDLE) {
            binding.txtLoadingStatus.alpha = 0f
        }

        // When the player is not playable and a different book is playing, the old book's seek bar
        // is faded out and the track widgets are removed before this book's values arrive.
        if (!MediaPlayerController.isInPlayableState()) {
            if (!isCurrentBookShown()) {
                // We'll be setting up the player for another book - hide old seek bar
                binding.seekbarLayoutActual.animate().alpha(0f)
                setTrackUI(false)
            }
        }

        // Hide tracks
        binding.tracksListview.visibility = View.GONE
        // The track list is collapsed and marked unloaded; setupTracks below, or showTrackList
        // later, loads it again.
        showTracks = false
        tracksLoaded = false

        trackAdapter?.clear()
        trackAdapter?.notifyDataSetChanged()

        // Configure SeekBar properly for different modes
        book?.let {
            binding.seekbarCtrl.setBook(it.id)
        }

        // Load saved seekbar mode (track vs book level)
        val savedSeekbarMode = PreferencesManager.getInstance().getStringPreference("saved_seekbar_mode_" + book?.id.toString())
        // A per-book mode takes priority over the global chapterSeekBarEnabled preference, which
        // in turn defaults to false when unset.
        if (savedSeekbarMode != null) {
            // Book has specific seekbar mode preference
            binding.seekbarCtrl.setTrackLevel(CustomSeekBar.SeekBarMode.valueOf(savedSeekbarMode))
        } else {
            // Use global preference as fallback
            binding.seekbarCtrl.setTrackLevel(PreferencesManager.getInstance().getBooleanPreference("chapterSeekBarEnabled") ?: false)
        }

        // Load tracks into SeekBar for navigation markers and segmentation
        val tracklistString = PreferencesManager.getInstance().getStringPreference("tracklist_" + book?.id.toString())
        // The stored JSON is parsed here only to count the tracks; setupTracks parses it again
        // into Track objects. A malformed string is logged, yet trackListAvailable is still set to
        // true.
        if (tracklistString != null && tracklistString.isNotEmpty()) {
            // Tracks are available
            try {
                val jsonArray = JSONArray(tracklistString)
                totalTracks = jsonArray.length()
            } catch (e: JSONException) {
                Logger.e(e)
            }
            trackListAvailable = true
            
            // Setup tracks for seekbar markers and track level mode
            book?.let { setupTracks(it.id) }
            
            // Configure UI based on what we have
            if (MediaPlayerController.isInPlayableState() && isSeekBarSet) {
                // Track widgets appear now only if a seek bar position is already known; otherwise
                // doPostSeekBarOperations shows them later.
                setTrackUI(true)
            }
            binding.tracksStatusIcon.setImageResource(R.drawable.tracks_open)
        } else {
           // No tracks available
            binding.seekbarCtrl.setTrackList(null)
            setTrackUI(false)
            trackListAvailable = false
            binding.trackMainLayout.visibility = View.GONE
        }

        binding.bookCover.tag = book
        binding.bookCover.invalidate()

        // Check size
        var bookLength = book?.let {
            appInterface?.getCachedBookLength(it.id)
        } ?: 0
        // This local value reports whether the seek bar now holds a track list, and it shadows the
        // trackListAvailable field for the rest of init.
        val trackListAvailable = binding.seekbarCtrl.hasTrackList()
        binding.seekbarCtrl.setTotalDuration(MediaPlayerController.getTotalDurationTime())
        // Durations and positions are only written when the local player is used, or when casting
        // and playable. The bar must also not be in track mode with a track list.
        if ((!CastHelper.isGoogleCastConnected || CastHelper.isGoogleCastConnected && MediaPlayerController.isInPlayableState()) && (!binding.seekbarCtrl.isTrackLevelEnabled || !binding.seekbarCtrl.hasTrackList())) {
            // Prefers the cached book length; otherwise it falls back to the book's stored
            // durationInSeconds. Both are formatted as seconds.
            if (bookLength > 0) {    // we have the total position length, set it
                setDuration(trackListAvailable, TimeConstants.secondsToHMS(binding.seekbarCtrl.getLocalDurationByPosition(bookLength), false))
            } else { // Check if we have a value stored locally, this won't always be accurate but better than resetting to "(0:00:00"
                bookLength = book?.durationInSeconds ?: 0
                setDuration(trackListAvailable, TimeConstants.secondsToHMS(binding.seekbarCtrl.getLocalDurationByPosition(bookLength), false))
            }

            // If we aren't starting the book from scratch, or we are playing in the background,
            // show the real position in the seekbar, otherwise leave it at the default position
            if (!isStartingBook && (!CastHelper.isGoogleCastConnected && MediaPlayerService.getMediaPlayerState() != MediaPlayerState.IDLE && MediaPlayerService.getMediaPlayerState() != MediaPlayerState.PREPARING || CastHelper.isGoogleCastConnected && MediaPlayerController.isInPlayableState())) {
                // Same gate as in onPlayInformationUpdate, except that a local PREPARING state
                // also blocks it here. The callback marks the seek bar as set, and on the first
                // setting while playing it shows the play overlay and switches the button to
                // pause.
                binding.seekbarCtrl.setSeekbarProgress(MediaPlayerController.getCurrentPositionTime(), false) { _, _ ->
                    if (!isSeekBarSet && MediaPlayerController.isPlaying()) {
                        animateAction(R.drawable.play)
                        // Set the icon
                        showPauseIcon()
                    }
                    isSeekBarSet = true
                    setCurrentPosition(trackListAvailable, TimeConstants.millisecondsToHMS(binding.seekbarCtrl.localPosition))
                    setTimeRemaining(MediaPlayerController.getCurrentPosition())
                    doPostSeekBarOperations()
                }
            }
            // Written after the seconds-based text above, this millisecond value from the
            // controller is what finally stays in the duration label.
            setDuration(trackListAvailable, TimeConstants.millisecondsToHMS(binding.seekbarCtrl.getLocalDurationByPosition(MediaPlayerController.getDuration())))
        }
        binding.buttonPlay.visibility = View.VISIBLE
        // The play button picks the first matching action. It toggles the current session if a
        // book is set and still playable, then the cast session if it is playable. Failing that,
        // it replays the controller's playing book or starts the previously played book. With none
        // of these, the click does nothing.
        binding.buttonPlay.setOnClickListener {
            val playingBook = MediaPlayerController.getPlayingBook()
            val seekPositionSeconds = MediaPlayerController.getCurrentPosition()
            val useLastMinuteCredit =
                MediaPlayerController.isUnlimitedEnabledForBook(playingBook)
            var isStillPlaying =
                if (CastHelper.isGoogleCastConnected) CastHelper.isInPlayableState else MediaPlayerService.isInPlayableState()

            // The playback logger gets the position from before the toggle, for both pause and
            // resume.
            if (MediaPlayerController.getPlayingBook() != null && isStillPlaying) {
                PlaybackLogger.getInstance()
                    ?.playBackInterrupted(playingBook, seekPositionSeconds, useLastMinuteCredit)
                if (CastHelper.isGoogleCastConnected) {
                    CastHelper.toggleOnCast()
                } else {
                    MediaPlayerService.togglePlay()
                }
            } else if (CastHelper.isGoogleCastConnected && CastHelper.isInPlayableState) {
                PlaybackLogger.getInstance()
                    ?.playBackInterrupted(playingBook, seekPositionSeconds, useLastMinuteCredit)
                CastHelper.toggleOnCast()
            } else if (MediaPlayerController.getPlayingBook() != null) {
                // A playing book is known but its player is not playable, so the controller is
                // asked to play it again.
                MediaPlayerController.getInstance().playBook(MediaPlayerController.getPlayingBook())
            } else if (MediaPlayerController.getPreviouslyPlayedBook() != null) {
                MediaPlayerController.startMediaPlayer(MediaPlayerController.getPreviouslyPlayedBook())
            }
        }

        // Dragging moves only the seek bar and the position and remaining-time text; the actual
        // seek happens once, on release.
        binding.seekbarCtrl.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    try {
                        // The position text turns orange while dragging and back to black on
                        // release. Setting isUserSeeking stops periodic position updates from
                        // fighting the drag.
                        binding.txtCurrentPosition.setTextColor(ResourcesCompat.getColor(resources, AppR.color.ABCShamirOrange, null))
                        binding.txtCurrentPositionNoTrack.setTextColor(ResourcesCompat.getColor(resources, AppR.color.ABCShamirOrange, null))
                    } catch (e: Exception) {
                        Logger.e(e)
                    }
                    setCurrentPosition(binding.seekbarCtrl.hasTrackList(), TimeConstants.millisecondsToHMS(progress))
                    isUserSeeking = true
                    seekBar.setCameraDistance(2.0f)

                    // Show estimated time remaining as we are skipping through the book to help the user locate chapters
                    val globalProgress = binding.seekbarCtrl.getGlobalProgressBySeekValue(seekBar.progress)
                    // The bar's progress may be local to a track, so it is converted to a
                    // book-wide position before the remaining time is computed.
                    setTimeRemaining(globalProgress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                binding.txtCurrentPosition.setTextColor(Color.BLACK)
                binding.txtCurrentPositionNoTrack.setTextColor(Color.BLACK)
                isUserSeeking = false
                if (trackListAvailable && trackAdapter != null) {
                    val newPosition = binding.seekbarCtrl.getCurrentTrackNumber()
                    if (newPosition != -1) {
                        scrollTracksToSelection(newPosition)
                    }
                }
                val progress = binding.seekbarCtrl.getGlobalProgressBySeekValue(seekBar.progress)
                // Seek distance is measured against the controller's current position, or 0 if
                // there is none. Progress 300000 with playback at 240000 sends forwards and 60000;
                // a distance of 0 is reported as backwards.
                val seekDistance = progress - (MediaPlayerController.getCurrentPositionTime()?.time ?: 0)
                val direction = if (seekDistance > 0) "forwards" else "backwards"
                EventTracker.getInstance().sendPlayerSeekEvent(direction, abs(seekDistance))
                seekTo(binding.seekbarCtrl.getGlobalProgressBySeekValue(seekBar.progress))
            }
        })
        // When casting, the icon comes from the cast state in setStateBasedOnCast instead of the
        // local service.
        if (!CastHelper.isGoogleCastConnected) {
            if (MediaPlayerService.isPlaying()) {
                showPauseIcon()
            } else {
                showPlayIcon()
            }
        }
        // Registered on every init; onDestroyView removes it.
        MediaPlayerReceiver.setMediaPlayerInterfaceListeners(mediaPlayerListener)
        if (CastHelper.isGoogleCastConnected) {
            setStateBasedOnCast()
        }
        // Runs even while casting: a playable and playing local service forces the pause icon.
        if (MediaPlayerService.isInPlayableState() && MediaPlayerService.isPlaying()) {
            showPauseIcon()
        }
    }

    /**
     * Switches between two layouts. The track layout puts the seek bar over three track blocks
     * with a book/track switch; the plain layout shows time texts below the bar. Both paths finish
     * by widening the switch.
     */
    private fun setTrackUI(hasTrack: Boolean) {
        if (hasTrack) {
            // Adjust margins
            binding.seekerBlock.setPadding(0, resources.getDimensionPixelSize(AppR.dimen.general_margin), 0, 0)

            // Update track icon
            updateTrackSwitchIcon()

            // Hide standard layout
            binding.timeLayoutNoTrack.visibility = View.GONE

            // Play animation of sliding in the track elements behind the seekbar
            if (binding.trackMainLayout.visibility == View.VISIBLE) {
                // When the track blocks are already visible, every piece is just made visible,
                // with no transition.
                binding.bookTrackSwitch.visibility = View.VISIBLE
                binding.timeRemainingInTrack.visibility = View.VISIBLE
                binding.seekerBlockBackground.visibility = View.VISIBLE
                binding.trackMainLayout.visibility = View.VISIBLE
            } else {
                // beginDelayedTransition records the current bounds and animates the visibility
                // changes made right after it, so the views are set to VISIBLE only after the
                // call. The listener keeps them transparent during the bounds change and fades
                // them in over 300 ms afterwards.
                val animationTransition = ChangeBounds()
                animationTransition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {
                        binding.bookTrackSwitch.alpha = 0f
                        binding.timeRemainingInTrack.alpha = 0f
                        binding.seekerBlockBackground.alpha = 0f
                        binding.trackMainLayout.alpha = 0f
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        // The transition can end after the view was destroyed, so the binding is
                        // checked before the fade-in.
                        if (_binding == null) {
                            return
                        }
                        binding.seekerBlockBackground.animate().alpha(1f).setDuration(300)
                        binding.bookTrackSwitch.animate().alpha(1f).setDuration(300)
                        binding.timeRemainingInTrack.animate().alpha(1f).setDuration(300)
                        binding.trackMainLayout.animate().alpha(1f).setDuration(300)
                    }

                    override fun onTransitionCancel(transition: Transition) {}
                    override fun onTransitionPause(transition: Transition) {}
                    override fun onTransitionResume(transition: Transition) {}
                })
                animationTransition.excludeChildren(binding.bookTrackSwitch, true)
                animationTransition.excludeChildren(binding.seekbarLayoutActual, true)
                TransitionManager.beginDelayedTransition(binding.infoPanelHolder, animationTransition)

                // Show The 3 Blocks View (TrackMainLayout) behind SeekBar & Animate Switch
                binding.bookTrackSwitch.visibility = View.VISIBLE
                binding.timeRemainingInTrack.visibility = View.VISIBLE
                binding.seekerBlockBackground.visibility = View.VISIBLE
                binding.trackMainLayout.visibility = View.VISIBLE

                // Animate the resize of gestureLayout + listview
                val resizeTransition = ChangeBounds()
                // A second transition on the gesture layout animates its resize, leaving the track
                // list's children out.
                resizeTransition.excludeChildren(binding.tracksListview, true)
                resizeTransition.interpolator = AccelerateDecelerateInterpolator()
                TransitionManager.beginDelayedTransition(binding.gestureLayout, resizeTransition)
            }

            // Adjust margins on config buttons (speed, timer, bookmark)
            val bookNavControlsParams = binding.bookNavControls.layoutParams as LinearLayout.LayoutParams
            bookNavControlsParams.setMargins(0,
                resources.getDimensionPixelSize(AppR.dimen.general_margin_one_half),
                0,
                resources.getDimensionPixelSize(AppR.dimen.general_padding))

            // Setup seek interaction
            binding.bookTrackSwitch.setOnClickListener {
                // Check for modal display before letting user change preference
                if (PreferencesManager.getInstance().getBooleanPreference("seekbar_modal_shown") != true) {
                    // The explanatory dialog is shown only on the first tap ever, and the flag is
                    // saved right after it. The mode switch goes ahead either way.
                    showChapterSeekBarConfirmDialog()

                    // Update pref to remember that we've shown the modal
                    PreferencesManager.getInstance().setBooleanPreference("seekbar_modal_shown", true)
                }

                // Change seekbar mode
                val setTrackLevelMode: Boolean = !binding.seekbarCtrl.isTrackLevelEnabled()
                // The new mode is the inverse of the current one, and passing true as
                // userManualSelection stores it for this book.
                EventTracker.getInstance().sendTrackScrubEvent(setTrackLevelMode)
                toggleSeekBarMode(setTrackLevelMode, true)
                updateTrackSwitchIcon()
            }
        } else {
            // Revert to standard layout

            // Show standard layout
            binding.timeLayoutNoTrack.visibility = View.VISIBLE

            // Hide the 3 block view behind seekbar
            binding.trackMainLayout.visibility = View.GONE
            // All four time labels are hidden here; setCurrentPosition and setDuration make the
            // matching one visible again on their next call.
            binding.txtTotalDuration.visibility = View.GONE
            binding.txtTotalDurationNoTrack.visibility = View.GONE
            binding.txtCurrentPosition.visibility = View.GONE
            binding.txtCurrentPositionNoTrack.visibility = View.GONE
            binding.timeRemainingInTrack.visibility = View.VISIBLE
            binding.bookTrackSwitch.visibility = View.GONE
            binding.seekerBlockBackground.visibility = View.GONE

            // Position the seekbar in the center of infoPanelHolder
            binding.seekerBlock.setPadding(0, resources.getDimensionPixelSize(AppR.dimen.general_margin_one_half), 0, 0)

            // Add margin from bookNavControls LinearLayout and seekerBlockFrame
            val bookNavControlsParams = binding.bookNavControls.layoutParams as LinearLayout.LayoutParams
            bookNavControlsParams.setMargins(
                0,
                resources.getDimensionPixelSize(AppR.dimen.general_margin_double_half),
                0,
                resources.getDimensionPixelSize(AppR.dimen.general_margin_double_double) - resources.getDimensionPixelSize(AppR.dimen.general_margin))

            // Reset view
            if (!isCurrentBookShown()) {
                // When the shown book is not the one playing, the remaining-time text is reset to
                // a single space.
                binding.timeRemainingInTrack.text = " "
            }
        }

        // Add padding to the icon so that is surrounded by extra selectable space
        val switchLayoutParams = binding.bookTrackSwitch.layoutParams
        val alignedWidth = GridSystemHelper.getAlignedWidth(GridSystemHelper.GRID_2x3)
        // A fixed fraction of the aligned width is added on each side as touch area. With an
        // aligned width of 300, (300 * 0.10666666666666667).toInt() is 32, so the switch is 364
        // wide.
        switchLayoutParams.width = alignedWidth + (alignedWidth * 0.10666666666666667).toInt() * 2
        binding.bookTrackSwitch.layoutParams = switchLayoutParams
    }

    /**
     * Single-button dialog about the seek bar modes; its choice callback is empty.
     */
    private fun showChapterSeekBarConfirmDialog() {
        // Get correct chapter single button
        val items = arrayOf(getString(R.string.got_it))

        // Show modal
        val message = getString(R.string.trackbar_message)

        // Skipped when the fragment is not attached to an activity.
        activity?.let {
            ImprovedStyleDialog.createMultipleChoiceDialog(it, getString(R.string.seekbar_selection), message,
                    items, 0) { _, _, _ -> }
        }
    }

    private fun updateTrackSwitchIcon() {
        // Switch the icon
        if (binding.seekbarCtrl.isTrackLevelEnabled()) {
            binding.trackSwitchIcon.setImageResource(R.drawable.seeker_track_3x)
        } else {
            binding.trackSwitchIcon.setImageResource(R.drawable.seeker_book_3x)
        }
    }

    /**
     * Records the tap, then leaves showing the cast sheet to the activity.
     */
    private fun showCastSheet() {
        EventTracker.getInstance().sendCastTappedFullPlayerEvent()
        activityCallback?.onCastClicked()
    }

    /**
     * Only PLAYING and PAUSED change the icon; other cast states keep the current one.
     */
    private fun setStateBasedOnCast() {
        val castPlayBackState = CastHelper.playBackStatus
        if (castPlayBackState == CastPlayerState.PLAYING) {
            showPauseIcon()
        } else if (castPlayBackState == CastPlayerState.PAUSED) {
            showPlayIcon()
        }
    }

    /**
     * The use-credit handler bookmarks five seconds before the end (595 for a duration of 600),
     * logs the interruption, pauses with a user reason and asks the activity to play the full
     * book. The cover and the gesture layout share one gesture detector and consume every touch.
     */
    private fun setListeners() {
        binding.useCreditLayout.setOnClickListener {
            MediaPlayerController.bookmark(MediaPlayerController.getDurationSeconds() - 5)
            PlaybackLogger.getInstance()?.playBackInterrupted(MediaPlayerController.getPlayingBook(), MediaPlayerController.getCurrentPosition(), MediaPlayerController.isUnlimitedEnabledForBook(MediaPlayerController.getPlayingBook()))
            MediaPlayerService.pausePlayer(MediaPlayerService.PauseReason.USER)
            activityCallback?.onPlayFullAudiobook(book)
        }

        // A new detector is created on each call, and initializePlayerView calls this on every
        // player event, so each call replaces the previous detector.
        gestureDetector = GestureDetector(context, MediaPlayerGestureListener())
        binding.bookCover.setOnTouchListener { _, event ->
            if (event != null) gestureDetector?.onTouchEvent(event)
            true
        }

        binding.gestureLayout.setOnTouchListener { _, event ->
            if (event != null) gestureDetector?.onTouchEvent(event)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // The playing book takes priority over the one passed in the arguments; the most recent
        // book is the fallback.
        book = MediaPlayerController.getPlayingBook()
        if (book == null) {
            book = MediaPlayerController.getMostRecentBook()
        }
        // Listeners are attached on every resume. The service listener and the broadcast receiver
        // come off in onPause; the cast and player-event listeners come off only in onDestroyView.
        MediaPlayerService.setOnPlayerStateChangeListener(this)
        CastHelper.addStateChangeListener(this)
        CastHelper.addInformationUpdateListener(this)
        CastReceiver.setCastInterfaceListeners(this)
        // A book that is already playing ends the starting phase, so the seek bar can show real
        // positions right away.
        bookLoaded = MediaPlayerController.getPlayingBook()
        if (bookLoaded != null) {
            isStartingBook = false
        }

        if (book != null) {
            initLayout()
            init()
        }

        // Listens, within the app only, for the ADDED_BOOK broadcast handled by
        // yourBooksModifiedBroadcastReceiver; it is unregistered in onPause.
        activity?.let { activity ->
            ContextCompat.registerReceiver(activity, yourBooksModifiedBroadcastReceiver, IntentFilter("ADDED_BOOK"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        checkCoverImage()

        // If we were previously in a paused state when onPause() was called, resume player to previously paused state
        if (!CastHelper.isGoogleCastConnected && !MediaPlayerService.isInPlayableState() && MediaPlayerController.getPlayingBook() != null) {
            // The flag makes the PAUSED event this restore produces skip its animation.
            resumingToPauseState = true
            MediaPlayerController.getInstance().resumePlayerToPausedState(MediaPlayerController.getPlayingBook())
        } else {
            resumingToPauseState = false
        }

        // Reset the seekbar drawable to current position in case it was updated while paused
        binding.seekbarCtrl.setSeekbarPosition(false)
    }

    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(yourBooksModifiedBroadcastReceiver)
        MediaPlayerService.removeOnPlayerStateChangeListener(this)
    }

    /**
     * Player-event and cast listeners are removed before the binding is dropped, so later
     * callbacks either find no listener or hit the _binding checks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MediaPlayerReceiver.removeMediaPlayerInterfaceListeners(mediaPlayerListener)

        // Remove Cast state listener
        CastHelper.removeStateChangeListener(this)
        CastHelper.removeInformationUpdateListener(this)
        CastReceiver.removeCastInterfaceListeners(this)
        _binding = null
    }

    // region Initialize player view
    private fun initializePlayerView(book: Book?) {

        // Runs on every player and cast state change. It adopts the given book, rebinds the
        // gestures, refreshes the sleep timer and speed, and points the seek bar at the book and
        // its total duration.
        this.book = book

        // Setup swipe gesture listeners
        setListeners()

        updateSleepTimer()

        // Unless a paused state is being restored, a non-playable player hides the seek bar and
        // shows the loading text.
        if (!resumingToPauseState && !MediaPlayerController.isInPlayableState()) {
            binding.seekbarLayoutActual.alpha = 0f
            binding.txtLoadingStatus.alpha = 1f
        }

        // Setup speed according to user preference
        setSpeedUI(PreferencesManager.getInstance().getFloatPreference("PLAYBACKSPEED" + MediaPlayerController.getMostRecentBook(), 1f))

        if (book != null) {
            binding.seekbarCtrl.setBook(book.id)
            binding.seekbarCtrl.setTotalDuration(MediaPlayerController.getTotalDurationTime())
        }

        checkCoverImage()
    }

    /**
     * PREPARING and PREPARED rebuild the layout. Other states only animate the overlay, and only
     * on an actual change from the previous state.
     */
    override fun playerStateChanged(playerState: MediaPlayerState, book: Book) {
        initializePlayerView(book)

        if (playerState != MediaPlayerState.PREPARING && playerState != MediaPlayerState.PREPARED) {

            if (playerState == MediaPlayerState.STARTED) {
                // Only animate lastAction if it wasn't previously at Started state
                // or other Player transition events will trigger the animation
                if (isSeekBarSet && previousPlayerState != playerState) {
                    animateAction(R.drawable.play)
                }
            } else if (playerState == MediaPlayerState.PAUSED) {
                // A PAUSED event is not animated when it directly follows PREPARED or comes from
                // the paused-state restore in onResume; in those cases it clears the restore flag
                // instead.
                if (!resumingToPauseState && previousPlayerState != MediaPlayerState.PREPARED) {
                    if (previousPlayerState != playerState) {
                        animateAction(R.drawable.pause)
                    }
                } else {
                    resumingToPauseState = false
                }
            }
        } else {
            initLayout()
            init()
        }

        previousPlayerState = playerState

        // The pause icon needs a known seek bar position, so a fresh load waits for isSeekBarSet
        // before switching to it.
        if ((playerState == MediaPlayerState.PREPARING || playerState == MediaPlayerState.STARTED) && isSeekBarSet) {
            showPauseIcon()
        }
        if (playerState == MediaPlayerState.PAUSED || playerState == MediaPlayerState.STOPPED || playerState == MediaPlayerState.END || playerState == MediaPlayerState.ERROR || playerState == MediaPlayerState.PLAYBACK_COMPLETED) {
            showPlayIcon()
            // STOPPED removes the track widgets and the loading text. PLAYBACK_COMPLETED logs the
            // end position and cancels any sleep timer.
            if (playerState == MediaPlayerState.STOPPED) {
                // Playback has stopped, hide all controls
                setTrackUI(false)
                binding.txtLoadingStatus.alpha = 0f
            } else if (playerState == MediaPlayerState.PLAYBACK_COMPLETED) {
                PlaybackLogger.getInstance()?.playBackInterrupted(MediaPlayerController.getPlayingBook(), MediaPlayerController.getCurrentPosition(), MediaPlayerController.isUnlimitedEnabledForBook(MediaPlayerController.getPlayingBook()))
                MediaPlayerController.getInstance().cancelSleepTimer()
            }
        }
    }

    /**
     * Shows either the sleep-timer countdown or nothing. When no regular timer runs, the
     * end-of-track timer text written by setTimeRemaining is kept.
     */
    private fun updateSleepTimer() {
        if (!isAdded) {
            return
        }
        if (MediaPlayerController.getInstance().getSleepTimerStartSystemTime() <= 0 && !MediaPlayerController.getInstance().isSleepTimerIsPaused()) {
            // No sleep timer present, but if we no longer have information about the end of the track, hide UI
            if (MediaPlayerController.getInstance().getEndOfTrackTimerValue() == -1) {
                binding.txtSleepTimerCountdown.text = ""
                binding.sleepTimerIcon.setImageResource(R.drawable.player_sleep_off)
                binding.sleepTimerLinearLayout.contentDescription = getString(R.string.set_a_sleep_timer)
            }
        } else {
            // Milliseconds left, computed as the stored system time minus now: a stored time 90000
            // ms ahead gives 90000.
            var countDown = (MediaPlayerController.getInstance().getSleepTimerStartSystemTime() - System.currentTimeMillis()).toInt()

            // The sleep timer is currently paused, show it's full value
            if (MediaPlayerController.getInstance().isSleepTimerIsPaused()) {
                // A paused timer shows its full configured delay, or 0 if none is saved.
                countDown = PreferencesManager.getInstance().getIntPreference("sleepTimerDelayMillis") ?: 0
            }

            // One second or less counts as finished. The accessibility text uses seconds up to 60
            // and whole minutes above that: 45000 gives 45 seconds, and 150000 gives 2 minutes.
            if (countDown > 1000) {
                // Sleep Timer Present
                binding.txtSleepTimerCountdown.text = TimeConstants.millisecondsToMS(countDown)
                binding.sleepTimerIcon.setImageResource(R.drawable.player_sleep_on)
                if (countDown / 1000 <= 60) {
                    binding.sleepTimerLinearLayout.contentDescription = getString(R.string.sleep_timer_x_second_left, countDown / 1000)
                }
                if (countDown / 1000 > 60) {
                    binding.sleepTimerLinearLayout.contentDescription = getString(R.string.sleep_timer_x_minutes_left, (countDown / 1000) / 60)
                }
            } else {
                if (MediaPlayerController.getInstance().getEndOfTrackTimerValue() == -1) {
                    binding.txtSleepTimerCountdown.text = ""
                    binding.sleepTimerIcon.setImageResource(R.drawable.player_sleep_off)
                    binding.sleepTimerLinearLayout.contentDescription = getString(R.string.set_a_sleep_timer)
                }
            }
        }
    }

    // endregion
    private fun animateAction(resourceId: Int) {
        // Plays a brief overlay of the given icon. It scales from 0 to 1.3 over 800 ms, fades in
        // over 400 ms and fades out over 400 ms after a 300 ms delay, all started together.
        if (_binding == null) {
            return
        }
        val lastActionScaleX = ObjectAnimator.ofFloat(binding.imgLastAction, "scaleX", 0.0F, 1.3F).setDuration(800)
        val lastActionScaleY = ObjectAnimator.ofFloat(binding.imgLastAction, "scaleY", 0.0F, 1.3F).setDuration(800)
        val lastActionFadeIn = ObjectAnimator.ofFloat(binding.imgLastAction, "alpha",  0.0F, 1.0F, 1.0F).setDuration(400)
        val lastActionFadeOut = ObjectAnimator.ofFloat(binding.imgLastAction, "alpha", 1.0F, 0.0F).setDuration(400)
        val animatorSet = AnimatorSet()
        lastActionFadeOut.setStartDelay(300)
        animatorSet.playTogether(lastActionFadeIn, lastActionScaleX, lastActionScaleY, lastActionFadeOut)
        binding.imgLastAction.setImageResource(resourceId)
        animatorSet.start()
    }

    /**
     * Left empty; positions reach this fragment through onPlayInformationUpdate.
     */
    override fun informationUpdate(state: CastPlayerState, position: Int) {
    }

    /**
     * Periodic playback update, and the main place where positions reach the screen. It first
     * adopts a cast book if none is loaded, refreshes the sleep timer and shows skip overlays.
     * When init has run and the user is not dragging, it moves the seek bar. Finally it updates
     * the duration, the credit button and the track info.
     */
    override fun onPlayInformationUpdate(playerState: MediaPlayerState, bookId: Int, currentPosition: Int, totalDuration: Int, additionalInfo: Int, updatePosition: Boolean) {
        /* Get cast book and make sure that the book is displayed */
        if (CastHelper.isGoogleCastConnected && (CastHelper.isInPlayableState || CastHelper.isCastPlaying) && MediaControllersCoordinator.getMostRecentMediaItem() != null && bookLoaded == null) {
            val mediaPlayerItem = MediaControllersCoordinator.getMostRecentMediaItem()
            // Cast path: the most recent media item is taken as a Book, the view is rebuilt for
            // it, and the starting phase ends at once.
            bookLoaded = mediaPlayerItem as Book
            initializePlayerView(bookLoaded)
            // Fade the seekbar and time in, to match initial load
            isStartingBook = false
            binding.seekbarLayoutActual.animate().alpha(1f)
        }

        updateSleepTimer()

        // The sleep timer above checks isAdded itself, but everything below needs the view.
        if (view == null) {
            return
        }
        // 1: skipped forward, 2: skipped backward
        when (additionalInfo) {
            1 -> animateAction(CustomSeekUtil.skipForwardIconForNotification)
            2 -> animateAction(CustomSeekUtil.skipBackwardIconForNotification)
        }
        if (!hasInit) {
            return
        }
        if (!isUserSeeking) {
            val totalDurationTime = MediaPlayerController.getTotalDurationTime()
            val currentPositionTime = MediaPlayerController.getCurrentPositionTime()

            if (totalDurationTime != null && currentPositionTime != null) {
                // Check if we need to force the seekbar to update
                if (updatePosition && CastHelper.isCastUpdating) {
                    // When the cast session forces a position, the bar is set without waiting for
                    // the starting point; the texts update only outside the starting phase.
                    binding.seekbarCtrl.setSeekbarProgress(currentPositionTime, false) { _, _ ->
                        if (!isStartingBook) {
                            setCurrentPosition(binding.seekbarCtrl.hasTrackList(), TimeConstants.millisecondsToHMS(binding.seekbarCtrl.localPosition))
                            // Update buffer progress
                            if (!binding.seekbarCtrl.isTrackLevelEnabled()) {
                                binding.seekbarCtrl.setSecondaryProgress(((MediaPlayerService.getBufferingPercent().toFloat() / 100) * totalDurationTime.time).toInt())
                            } else {
                                binding.seekbarCtrl.setSecondaryProgress(((MediaPlayerService.getBufferingPercent().toFloat() / 100) * binding.seekbarCtrl.getLocalDurationByPosition(currentPositionTime.time)).toInt())
                            }
                        }
                    }
                } else {
                    if (!CastHelper.isCastUpdating) {
                        // The starting phase ends when playback of the loaded, shown book reaches
                        // the saved point, compared in thousandths: a saved point of 90 is reached
                        // at currentPosition 90000. While casting, it ends on the first update
                        // where the shown book matches.
                        if (bookLoaded != null && MediaPlayerController.getCurrentPositionTime() != null && bookLoaded!!.id == MediaPlayerController.getCurrentPositionTime().bookId && isCurrentBookShown()) {
                            // Playback has reached the saved starting point, so the book is no longer starting
                            if (savedStartingPoint > -2 && (CastHelper.isGoogleCastConnected || currentPosition >= savedStartingPoint * 1000)) {
                                // Clear the bookmark
                                savedStartingPoint = -2
                                isStartingBook = false
                            }
                        }

                        // If we aren't starting the book from scratch, or we are playing in the background,
                        // show the real position in the seekbar, otherwise leave it at the default position
                        if (!isStartingBook && (!CastHelper.isGoogleCastConnected && MediaPlayerService.getMediaPlayerState() != MediaPlayerState.IDLE || CastHelper.isGoogleCastConnected && MediaPlayerController.isInPlayableState())) {
                            // This callback is where isSeekBarSet first becomes true for a new
                            // book, which then lets setTrackUI and the pause icon appear.
                            binding.seekbarCtrl.setSeekbarProgress(currentPositionTime, false) { _, _ ->
                                if (!isSeekBarSet && MediaPlayerController.isPlaying()) {
                                    animateAction(R.drawable.play)
                                    // Set the icon
                                    showPauseIcon()
                                }
                                isSeekBarSet = true
                                setCurrentPosition(binding.seekbarCtrl.hasTrackList(), TimeConstants.millisecondsToHMS(binding.seekbarCtrl.localPosition))
                                val bufferingPercent = MediaPlayerService.getBufferingPercent().toFloat()

                                // Update buffer progress
                                if (!binding.seekbarCtrl.isTrackLevelEnabled()) {
                                    // Secondary progress shows buffering as a share of the total:
                                    // 40 percent of 3600000 gives 1440000. In track mode, the
                                    // share is taken of the track-local duration instead.
                                    binding.seekbarCtrl.setSecondaryProgress(((bufferingPercent / 100) * totalDurationTime.time).toInt())
                                } else {
                                    binding.seekbarCtrl.setSecondaryProgress(((bufferingPercent / 100) * binding.seekbarCtrl.getLocalDurationByPosition(currentPositionTime.time)).toInt())
                                }

                                // Update estimated time remaining
                                setTimeRemaining(currentPositionTime)
                                binding.txtLoadingStatus.alpha = 0f

                                // Make seekbar visible again if necessary
                                binding.seekbarLayoutActual.animate().alpha(1f)
                                doPostSeekBarOperations()
                            }
                        }
                    }
                }
            }
        }

        // Only show valid duration in the seekbar if we are playing
        if (!isStartingBook && (CastHelper.isGoogleCastConnected || MediaPlayerService.getMediaPlayerState() != MediaPlayerState.PAUSED)) {

            // Update duration value in seekbar according to the track it situated at
            val currentPositionTime = MediaPlayerController.getCurrentPositionTime()
            // During the starting phase, or while the local player is paused, the duration label
            // keeps its current text.
            if (currentPositionTime != null) {
                setDuration(binding.seekbarCtrl.hasTrackList(), TimeConstants.millisecondsToHMS(binding.seekbarCtrl.getLocalDurationByPosition(currentPositionTime.time)))
            }
        }
        // The duration text is reset to black on every update, matching the color used after a
        // drag ends.
        binding.txtTotalDuration.setTextColor(Color.BLACK)
        binding.txtTotalDurationNoTrack.setTextColor(Color.BLACK)
        val book = this.book
        val appPreferences = appInterface
        // The use-credit button needs all of these: a sample playing, a book that is not purchased
        // and can be had with a credit, a logged-in user, forced sample listening off, and a
        // member tier other than Club.
        if (MediaPlayerController.isSample() && book != null && !book.isPurchased && appPreferences != null && appPreferences.isLoggedIn && !FeatureCheck.isForceSampleListeningEnabled() && memberTier != MemberTier.Club && book.isCanGetWithCredit) {
            showUseCreditButton()
        } else {
            hideUseCreditButton()
        }

        // Perform track info update, only if it does not correspond with current state
        if (!CastHelper.isGoogleCastConnected && (playerState == MediaPlayerState.STOPPED || playerState == MediaPlayerState.ERROR) && trackListAvailable) {
            // Reset track info
            binding.trackMainLayout.visibility = View.GONE
            binding.tracksListview.visibility = View.GONE
            // Locally stopped or failed playback hides the track widgets and ends the update here,
            // skipping the track index and label below.
            return
        }

        if (trackListAvailable) {
            // Update current track
            if (playerState != MediaPlayerState.END) {
                // The track index follows the position; -1 (not found) and a missing adapter both
                // give 0. At END the last index is kept.
                this.currentTrackIndex = trackAdapter?.findTrackNumberFromMPPosition(currentPosition) ?: 0
                if (this.currentTrackIndex == -1) {
                    this.currentTrackIndex = 0
                }
            }

            // In case the user quits the Activity and starts again, the Tracks ListView might
            // have used a different background to visually display the current selected position
            // Set the track position again to update the view
            if (showTracks && (playerState == MediaPlayerState.STARTED || CastHelper.isGoogleCastConnected)) {
                // Re-highlights the current row while the list is open, because a re-created list
                // may show an old selection.
                trackAdapter?.setCurrentSelection(this.currentTrackIndex, false)
            }
        }

        // While the local player prepares, the track widgets stay hidden until it is clear whether
        // a new book is loading.
        if (!CastHelper.isGoogleCastConnected && playerState == MediaPlayerState.PREPARING) {
            // Hide the tracks UI until we're sure we aren't loading from scratch
            binding.trackMainLayout.visibility = View.GONE
        } else {
            if (trackListAvailable) {
                if (isSeekBarSet) {
                    setTrackUI(true)

                }
                val displayTrackNumber = this.currentTrackIndex + 1
                if (!showTracks && !isStartingBook) {
                    // The label is left alone while the list is open, since it then shows the
                    // close text.
                    binding.trackInfo.text = getString(R.string.track_x_of_total, displayTrackNumber, totalTracks)
                }
            }
        }
        // At the very end, for example position 3600000 of total 3600000, the remaining-time text
        // is cleared.
        if (currentPosition == totalDuration) {
            binding.timeRemainingInTrack.text = ""
        }
    }

    // region Track implementation
    fun setupTracks(bookIdParam: Int): Int {
        // -1 means use the fragment's book; if that is missing too, the key becomes tracklist_-1.
        var bookId = bookIdParam
        if (bookId == -1) {
            // No book ID passed in - use the book in fragment
            bookId = book?.id ?: -1
        }
        // Load the track list
        val tracklistString = PreferencesManager.getInstance().getStringPreference("tracklist_" + bookId)
        if (tracklistString != null && tracklistString.isNotEmpty()) {
            // Create track list
            tracksArrayList = ArrayList()
            try {
                // Parses the stored JSON into Track objects with Gson. On a parse error, the seek
                // bar loses its track list and the adapter and listeners below are not set up.
                val tracks = Gson().fromJson<List<Track>>(tracklistString, object : TypeToken<List<Track>>() {}.type)
                tracksArrayList?.addAll(tracks ?: emptyList())
                totalTracks = tracks.size
                if (tracksArrayList == null) {
                    return 0
                }
                // The adapter, the seek bar and the controller all receive the same list instance.
                trackAdapter = TracksAdapter(requireContext(), tracksArrayList ?: ArrayList(), binding.tracksListview)

                // Make the track list available for the seekbar
                binding.seekbarCtrl.setTrackList(tracksArrayList)

                // Make the track list available for the controller
                MediaPlayerController.getInstance().setTrackList(tracksArrayList)
                binding.tracksListview.adapter = trackAdapter
                tracksLoaded = true
                // Asks the parent to stop intercepting on touch down and allows it again on touch
                // up, so the list can scroll within the surrounding gesture handling; the event
                // then goes to the list itself and is consumed.
                binding.tracksListview.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                        MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    v.onTouchEvent(event)
                    true
                }
                // Tapping a row logs the from and to tracks as 1-based numbers, selects the row,
                // seeks to the track's start and resumes if paused. It then colors the tapped row
                // and stores the colored views on the adapter.
                binding.tracksListview.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, _ ->
                    val bundle = Bundle()
                    // Track numbers in events are 1-based, while currentTrackIndex is a 0-based
                    // index.
                    bundle.putInt("bookId", book?.id ?: -1)
                    bundle.putInt("currentTrack", currentTrackIndex + 1)
                    EventTracker.getInstance().sendTrackSelectEvent(book?.id ?: -1, currentTrackIndex + 1, position + 1)
                    currentTrackIndex = position
                    bundle.putInt("targetTrack", currentTrackIndex + 1)
                    if (appInterface != null && appInterface!!.isFullEventLoggingEnabled) {
                        appInterface!!.fireBaseAnalyticsInstance?.logEvent("trackSelect", bundle)
                    }
                    trackAdapter?.setCurrentSelection(currentTrackIndex, true)
                    val track = parent.adapter.getItem(currentTrackIndex) as Track
                    MediaPlayerController.seekTo(track.position)
                    MediaPlayerController.playIfPaused()

                    // Set background color on Selected Track, checking for tag
                    // used to differentiate and fetch current position
                    val relativeLayout = view as RelativeLayout
                    // Each row's first child is cast to a RelativeLayout, and its children tagged
                    // name, time and image get the selected colors.
                    val selectedTrack = relativeLayout.getChildAt(0) as RelativeLayout
                    selectedTrack.setBackgroundResource(AppR.color.ThemePrimary)
                    for (i in 0 until selectedTrack.childCount) {
                        val trackView = selectedTrack.getChildAt(i)
                        val viewTag = trackView.tag
                        if (viewTag == "name") {
                            val trackName = trackView as FontTextView
                            trackName.setTextColor(ResourcesCompat.getColor(resources, AppR.color.secondary_text_color, null))
                            trackAdapter?.lastClickedName = trackName
                        }
                        if (viewTag == "time") {
                            val startTime = trackView as FontTextView
                            startTime.setTextColor(ResourcesCompat.getColor(resources, AppR.color.secondary_text_color, null))
                            trackAdapter?.lastClickedTime = startTime
                        }
                        if (viewTag == "image") {
                            val pauseIcon = trackView as AppCompatImageView
                            pauseIcon.setColorFilter(ResourcesCompat.getColor(resources, AppR.color.primary_fill_color, null))
                            trackAdapter?.lastClickedImage = pauseIcon
                        }
                    }
                    trackAdapter?.lastClickedView = selectedTrack
                }
            } catch (e: JsonParseException) {
                binding.seekbarCtrl.setTrackList(null)
                Logger.e(e)
            }
        } else {
            // There are no tracks for this book, remove any track list from SeekBar
            binding.seekbarCtrl.setTrackList(null)
        }
        // The list starts pushed down by the gesture layout's current height, so showTrackList can
        // slide it up to 0. A height of 0, before layout, leaves it in place.
        listViewHeight = binding.gestureLayout.height.toFloat()
        binding.tracksListview.translationY = listViewHeight
        // Returns 0 only from the null check after the list is built. Every other path, including
        // no stored list or a parse error, returns 1, and trackListDownloaded treats 0 as failure.
        return 1
    }

    // Show Track List
    fun showTrackList() {
        // Toggles the track list open or closed with a 240 ms slide and fade after logging the
        // menu tap, then loads the tracks on first use.
        if (book == null) {
            return
        }
        EventTracker.getInstance().sendTrackMenuEvent(book?.id ?: -1, currentTrackIndex + 1)
        if (appInterface != null && appInterface!!.isFullEventLoggingEnabled) {
            val bundle = Bundle()
            bundle.putInt("bookId", book?.id ?: -1)
            bundle.putInt("currentTrack", currentTrackIndex + 1)
            appInterface!!.fireBaseAnalyticsInstance?.logEvent("trackMenu", bundle)
        }
        if (showTracks) {
            // Closing slides the list down by its own height and hides it when the animation ends
            // or is cancelled.
            binding.tracksListview.animate().alpha(0.0f).translationY(binding.tracksListview.height.toFloat()).setDuration(240).setInterpolator(AccelerateDecelerateInterpolator()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    binding.tracksListview.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    binding.tracksListview.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            showTracks = false
            val displayTrackNumber = currentTrackIndex + 1
            binding.trackInfo.text = getString(R.string.track_x_of_total, displayTrackNumber, totalTracks)
            binding.tracksStatusIcon.setImageResource(R.drawable.tracks_open)
        } else {
            showTracks = true
            // Opening starts from transparent but visible, so the fade can be seen; the list then
            // scrolls to the current track.
            binding.tracksListview.alpha = 0.0f // Start animating from invisible
            binding.tracksListview.visibility = View.VISIBLE
            binding.tracksListview.animate().alpha(1f).translationY(0f).setDuration(240).setInterpolator(AccelerateDecelerateInterpolator()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.tracksListview.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.tracksListview.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    binding.tracksListview.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })

            // Mark and scroll to the proper track
            scrollTracksToSelection(currentTrackIndex)
            binding.trackInfo.text = getResources().getString(R.string.close_tracks)
            binding.tracksStatusIcon.setImageResource(R.drawable.tracks_exit)
        }

        // Setup tracks if book is available, and tracks needed
        if (tracksLoaded) {
            // Once the tracks are loaded, the list is not parsed again.
            return
        }
        book?.let { setupTracks(it.id) }

        // Allow UI if we need
        if (isSeekBarSet) {
            setTrackUI(true)
        }
    }

    /**
     * Updates currentTrackIndex and the highlight at once, and scrolls 100 ms later on the main
     * thread; any exception there, such as the view being gone, is logged.
     */
    fun scrollTracksToSelection(position: Int) {
        currentTrackIndex = position
        trackAdapter?.setCurrentSelection(position, false)
        // Scroll to the selection after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                binding.tracksListview.smoothScrollToPositionFromTop(position, 0)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }, 100)
    }

    // Advance to the next track
    private fun nextTrack() {
        // Moves to the next track only if one exists. The index is bumped, then put back when it
        // reaches the adapter count, which is 0 without an adapter.
        currentTrackIndex++
        if (currentTrackIndex >= (trackAdapter?.count ?: 0)) {
            currentTrackIndex--
            return
        }
        val selectedTrack = trackAdapter?.getItem(currentTrackIndex) as Track
        MediaPlayerController.seekTo(selectedTrack.position)
        trackAdapter?.setCurrentSelection(currentTrackIndex, false)
        binding.tracksListview.smoothScrollToPositionFromTop(currentTrackIndex, 0)
        MediaPlayerController.playIfPaused()
        // Event track numbers are 1-based, so moving from index 2 to 3 reports going from 3 to 4.
        EventTracker.getInstance().sendTrackForwardBackwardEvent(book?.id ?: -1, currentTrackIndex, currentTrackIndex + 1, "forwards")
        if (appInterface != null && appInterface!!.isFullEventLoggingEnabled) {
            val bundle = Bundle()
            bundle.putInt("bookId", book?.id ?: -1)
            bundle.putInt("currentTrack", currentTrackIndex)
            bundle.putInt("targetTrack", currentTrackIndex + 1)
            bundle.putString("direction", "forward")
            appInterface!!.fireBaseAnalyticsInstance?.logEvent("trackForwardBackward", bundle)
        }
    }

    /**
     * Writes the duration into the track label or the no-track label and hides the other. The text
     * is blanked unless this book is really the one playing: locally it must be playable or shown,
     * and not preparing or stopped; while casting it must be shown. It is also blanked when the
     * seek bar's total belongs to another book, or during the starting phase.
     */
    private fun setDuration(hasTrack: Boolean, totalDurationStr: String) {
        var totalDurationStr = totalDurationStr
        val isGoogleCastConnected = CastHelper.isGoogleCastConnected
        val isInPlayableState = MediaPlayerController.isInPlayableState()
        val playingCurrentBook = isCurrentBookShown()
        val playerState = MediaPlayerService.getMediaPlayerState()

        // Make sure we don't update the seekbar with a time from the previous book played
        if ((isGoogleCastConnected || (isInPlayableState || playingCurrentBook) && (playerState != MediaPlayerState.PREPARING && playerState != MediaPlayerState.STOPPED)) && (!isGoogleCastConnected || playingCurrentBook)) {
            if (bookLoaded != null && binding.seekbarCtrl.totalDurationTime != null && binding.seekbarCtrl.totalDurationTime.bookId != bookLoaded!!.id) {
                totalDurationStr = ""
            } else if (isStartingBook) {
                totalDurationStr = ""
            }
        } else {
            totalDurationStr = ""
        }
        if (hasTrack) {
            binding.txtTotalDuration.visibility = View.VISIBLE
            binding.txtTotalDuration.text = totalDurationStr
            binding.txtTotalDurationNoTrack.visibility = View.GONE
        } else {
            binding.txtTotalDurationNoTrack.visibility = View.VISIBLE
            binding.txtTotalDurationNoTrack.text = totalDurationStr
            binding.txtTotalDuration.visibility = View.GONE
        }
    }

    /**
     * Uses the same gating as setDuration, applied to the position label, and checks the book id
     * of the seek bar's position instead of its total.
     */
    private fun setCurrentPosition(hasTrack: Boolean, currentPositionStr: String) {
        var currentPositionStr = currentPositionStr
        val isGoogleCastConnected = CastHelper.isGoogleCastConnected
        val isInPlayableState = MediaPlayerController.isInPlayableState()
        val playingCurrentBook = isCurrentBookShown()
        val playerState = MediaPlayerService.getMediaPlayerState()

        // Make sure we don't update the seekbar with a time from the previous book played
        if ((isGoogleCastConnected || (isInPlayableState || playingCurrentBook) && (playerState != MediaPlayerState.PREPARING && playerState != MediaPlayerState.STOPPED)) && (!isGoogleCastConnected || playingCurrentBook)) {
            if (bookLoaded != null && binding.seekbarCtrl.currentPositionTime != null && binding.seekbarCtrl.currentPositionTime.bookId != bookLoaded!!.id) {
                currentPositionStr = ""
            } else if (isStartingBook) {
                currentPositionStr = ""
            }
        } else {
            currentPositionStr = ""
        }
        if (hasTrack) {
            binding.txtCurrentPosition.visibility = View.VISIBLE
            binding.txtCurrentPosition.text = currentPositionStr
            binding.txtCurrentPositionNoTrack.visibility = View.GONE
        } else {
            binding.txtCurrentPositionNoTrack.visibility = View.VISIBLE
            binding.txtCurrentPositionNoTrack.text = currentPositionStr
            binding.txtCurrentPosition.visibility = View.GONE
        }
    }

    // Return to the previous track
    private fun previousTrack() {
        // At index 0 the click does nothing; otherwise it seeks to the previous track's start.
        // Events report 1-based tracks: moving from index 3 to 2 sends going from 4 to 3.
        currentTrackIndex--
        if (currentTrackIndex < 0) {
            currentTrackIndex = 0
            return
        }
        val selectedTrack = trackAdapter?.getItem(currentTrackIndex) as Track
        MediaPlayerController.seekTo(selectedTrack.position)
        trackAdapter?.setCurrentSelection(currentTrackIndex, false)
        binding.tracksListview.smoothScrollToPositionFromTop(currentTrackIndex, 0)
        MediaPlayerController.playIfPaused()
        EventTracker.getInstance().sendTrackForwardBackwardEvent(book?.id ?: -1, currentTrackIndex + 2, currentTrackIndex + 1, "backwards")
        if (appInterface != null && appInterface!!.isFullEventLoggingEnabled) {
            val bundle = Bundle()
            bundle.putInt("bookId", book?.id ?: -1)
            bundle.putInt("currentTrack", currentTrackIndex + 2)
            bundle.putInt("targetTrack", currentTrackIndex + 1)
            bundle.putString("direction", "backward")
            appInterface!!.fireBaseAnalyticsInstance?.logEvent("trackForwardBackward", bundle)
        }
    }

    /**
     * Left empty; cast state reaches this fragment through onCastStateUpdated.
     */
    override fun playerStateChanged(state: CastPlayerState) {
    }

    override fun showGoogleCastButton(status: CastPlayerState) {
    }

    // endregion
    // region Other
    private val yourBooksModifiedBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Acts only when the book in the broadcast equals the playing book, a sample is playing
        // and BookHelper reports the book as listened. The credit button is then hidden and the
        // service restarts with the received book.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getParcelableExtra<Parcelable>("book") == null) {
                return
            }
            var afterPurchaseBook: Book? = intent.getParcelableExtra("book")
            if (afterPurchaseBook != null && afterPurchaseBook == MediaPlayerController.getPlayingBook()) {
                // Restart the player with the updated book while its sample is playing
                if (MediaPlayerController.isSample() && BookHelper.getHasListened(afterPurchaseBook)) {
                    hideUseCreditButton()
                    MediaPlayerService.startMediaPlayerService(afterPurchaseBook)
                }
            }
        }
    }
    /**
     * Receives loading and track-list events from MediaPlayerReceiver; it is registered in init
     * and removed in onDestroyView.
     */
    private val mediaPlayerListener: MediaPlayerInterface = object : MediaPlayerListener(TAG) {
        override fun onLoadingBook() {
            // Prevent seek bar from updating again if we are on the same book
            // and the seek bar has already been restored
            try {
                // Only a different book resets the screen: the times are cleared, the seek bar
                // fades out, the loading text appears and the flags return to their starting
                // values. The try block catches a binding that is already gone. bookLoaded is
                // updated in every case.
                if (bookLoaded == null || MediaPlayerController.getPlayingBook() == null || bookLoaded!!.id != MediaPlayerController.getPlayingBook().id) {
                    binding.txtLoadingStatus.text = getString(R.string.preparing)
                    binding.seekbarLayoutActual.animate().alpha(0f)
                    binding.txtLoadingStatus.animate().alpha(1f)
                    trackListAvailable = false
                    setTrackUI(false)
                    isStartingBook = true
                    binding.txtTotalDuration.text = ""
                    binding.txtTotalDurationNoTrack.text = ""
                    binding.txtCurrentPosition.text = ""
                    binding.txtCurrentPositionNoTrack.text = ""
                    isSeekBarSet = false
                    trackUIUpdated = false
                }
            } catch (e: Exception) {
                Logger.e(e)
            }
            bookLoaded = MediaPlayerController.getPlayingBook()
        }

        override fun settingCurrentBook(book: Book) {}
        override fun showLoadingAnimations() {}
        override fun stopLoadingAnimations() {}
        // Each new start saves its starting point and re-enters the starting phase, which hides
        // the times until playback reaches that point.
        override fun onStartingBook(startingPoint: Int) {
            savedStartingPoint = startingPoint // save the bookmark
            isStartingBook = true
        }

        override fun onLoadingBookFail() {
            binding.txtLoadingStatus.animate().alpha(0f)
        }

        // Accepts a downloaded track list only for this fragment's book, and only when none is
        // available yet.
        override fun trackListDownloaded(bookId: Int) {
            if (book == null) {
                return
            }
            if (book != null && bookId == book!!.id && !trackListAvailable) {
                // Add track to UI
                if (setupTracks(bookId) == 0) {
                    binding.seekbarCtrl.setTrackList(null)
                    setTrackUI(false)
                    return
                }

                // Show track UI if we have a valid seek bar position
                if (isSeekBarSet) {
                    setTrackUI(true)
                }
                // Marked available after setup; setTrackUI still waits for a seek bar position.
                trackListAvailable = true
            }
        }

        override fun onForwardSeekIntervalChanged(interval: Int) {
            updateSeekUI(forwardInterval = interval)
        }

        override fun onBackwardSeekIntervalChanged(interval: Int) {
            updateSeekUI(backwardInterval = interval)
        }

        // A global mode change applies only to books without their own saved mode, and it is not
        // stored for the book.
        override fun onSeekbarModeChanged(chapterSeekBar: Boolean) {
            // Ensure book doesn't have saved level preference
            val savedSeekbarMode: String? = book?.let {
                PreferencesManager.getInstance().getStringPreference("saved_seekbar_mode_" + it.id)
            }
            if (savedSeekbarMode == null) {
                toggleSeekBarMode(chapterSeekBar, false)
                updateTrackSwitchIcon()
            }
        }
    }

    // endregion
}
