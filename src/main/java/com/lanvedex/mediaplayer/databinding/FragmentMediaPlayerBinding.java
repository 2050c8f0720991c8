/*
 * Binds the fragment_media_player layout into one object that holds typed references to its views,
 * so callers reach each view through a field instead of searching by id. Either inflate overload
 * builds the view tree from the layout resource and hands its root to bind. bind then searches
 * that tree for 56 ids in a fixed order and passes every match, plus the root itself, to the
 * private constructor. Every field is final and set once, and getRoot returns the same root view
 * that the lookups searched. If any id is missing, binding stops with a NullPointerException, so
 * no partly filled binding is ever returned.
 */
package com.lanvedex.mediaplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.base.views.CustomSeekBar;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.mediaplayer.R;

/**
 * getRoot is the one member the ViewBinding interface asks for. The class is final and its
 * constructor private, so every instance comes from bind, directly or through inflate.
 */
public final class FragmentMediaPlayerBinding implements ViewBinding {
  /**
   * Private, unlike the view fields, so callers reach it only through getRoot. bind fills it with
   * the view it was given, cast to LinearLayout, which makes it the same object as layoutPlayer.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the view bind found for the matching R.id constant, typed as
   * bind assigns it. None can be null once the constructor runs, because bind throws before
   * calling the constructor if any lookup returns null.
   */
  @NonNull
  public final ImageView bookCover;

  @NonNull
  public final RelativeLayout bookNavControls;

  @NonNull
  public final RelativeLayout bookTrackSwitch;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final ImageView buttonForward;

  @NonNull
  public final ImageView buttonPlay;

  /**
   * The only ImageButton field. bind assigns the lookup result to ImageButton, so a plain
   * ImageView carrying this id would fail with ClassCastException rather than bind.
   */
  @NonNull
  public final ImageButton castButton;

  @NonNull
  public final LinearLayout castButtonLayout;

  @NonNull
  public final LinearLayout castStatusLayout;

  @NonNull
  public final RelativeLayout coverBackground;

  @NonNull
  public final ImageView customBookmarkIconImageview;

  @NonNull
  public final LinearLayout customBookmarksButtonLayout;

  @NonNull
  public final RelativeLayout gestureLayout;

  @NonNull
  public final ImageView horizontalLine1;

  @NonNull
  public final ImageView horizontalLine2;

  @NonNull
  public final ImageView imgLastAction;

  @NonNull
  public final LinearLayout infoPanelHolder;

  /**
   * Never looked up by id: bind stores the root view here. layoutPlayer and getRoot() therefore
   * return one object, and a change made through either shows on the same layout.
   */
  @NonNull
  public final LinearLayout layoutPlayer;

  @NonNull
  public final RelativeLayout layoutSeekbar;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final RelativeLayout playPauseLayout;

  @NonNull
  public final LinearLayout playerSpeedLayout;

  @NonNull
  public final LinearLayout playerSpeedLinearLayout;

  /**
   * FontTextView comes from the project's base views package. As with every field, a view of a
   * different class under this id fails the assignment in bind instead of binding.
   */
  @NonNull
  public final FontTextView playerSpeedTextview;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView rotationalSpinner;

  /**
   * Typed as the project's CustomSeekBar, so a stock seek bar placed under seekbar_ctrl in the
   * layout would throw ClassCastException during bind.
   */
  @NonNull
  public final CustomSeekBar seekbarCtrl;

  @NonNull
  public final LinearLayout seekbarLayoutActual;

  @NonNull
  public final LinearLayout seekerBlock;

  @NonNull
  public final LinearLayout seekerBlockBackground;

  @NonNull
  public final ImageView sleepTimerIcon;

  @NonNull
  public final LinearLayout sleepTimerLayout;

  @NonNull
  public final LinearLayout sleepTimerLinearLayout;

  @NonNull
  public final FontTextView textBuffering;

  /**
   * The no-track and track time layouts are both required and both bound. The binding sets no
   * visibility on either, so any switching between them happens in code outside this class.
   */
  @NonNull
  public final RelativeLayout timeLayoutNoTrack;

  @NonNull
  public final RelativeLayout timeLayoutTrack;

  @NonNull
  public final FontTextView timeRemainingInTrack;

  @NonNull
  public final FontTextView trackInfo;

  @NonNull
  public final LinearLayout trackInfoLayout;

  @NonNull
  public final RelativeLayout trackMainLayout;

  @NonNull
  public final ImageView trackNext;

  @NonNull
  public final ImageView trackPrevious;

  @NonNull
  public final ImageView trackSwitchIcon;

  /**
   * Only the ListView reference is stored. No adapter or listener is attached here, so the list
   * shows nothing until other code gives it an adapter.
   */
  @NonNull
  public final ListView tracksListview;

  @NonNull
  public final ImageView tracksStatusIcon;

  @NonNull
  public final FontTextView txtCurrentPosition;

  @NonNull
  public final LinearLayout txtCurrentPositionLayout;

  @NonNull
  public final LinearLayout txtCurrentPositionLayoutNoTrack;

  @NonNull
  public final FontTextView txtCurrentPositionNoTrack;

  @NonNull
  public final FontTextView txtLoadingStatus;

  @NonNull
  public final FontTextView txtPlayBook;

  @NonNull
  public final FontTextView txtSleepTimerCountdown;

  @NonNull
  public final FontTextView txtTotalDuration;

  @NonNull
  public final LinearLayout txtTotalDurationLayout;

  @NonNull
  public final LinearLayout txtTotalDurationLayoutNoTrack;

  @NonNull
  public final FontTextView txtTotalDurationNoTrack;

  @NonNull
  public final LinearLayout useCreditLayout;

  /**
   * Parameters arrive in the same order as the call at the end of bind, one to one. Reordering
   * them means reordering that call too. Neighbours of the same type, such as buttonBack and
   * buttonForward, would still compile if swapped and would silently land in each other's fields.
   */
  private FragmentMediaPlayerBinding(@NonNull LinearLayout rootView, @NonNull ImageView bookCover,
      @NonNull RelativeLayout bookNavControls, @NonNull RelativeLayout bookTrackSwitch,
      @NonNull ImageView buttonBack, @NonNull ImageView buttonForward, @NonNull ImageView buttonPlay,
      @NonNull ImageButton castButton, @NonNull LinearLayout castButtonLayout,
      @NonNull LinearLayout castStatusLayout, @NonNull RelativeLayout coverBackground,
      @NonNull ImageView customBookmarkIconImageview,
      @NonNull LinearLayout customBookmarksButtonLayout, @NonNull RelativeLayout gestureLayout,
      @NonNull ImageView horizontalLine1, @NonNull ImageView horizontalLine2,
      @NonNull ImageView imgLastAction, @NonNull LinearLayout infoPanelHolder,
      @NonNull LinearLayout layoutPlayer, @NonNull RelativeLayout layoutSeekbar,
      @NonNull LinearLayout linearLayout1, @NonNull RelativeLayout playPauseLayout,
      @NonNull LinearLayout playerSpeedLayout, @NonNull LinearLayout playerSpeedLinearLayout,
      @NonNull FontTextView playerSpeedTextview, @NonNull ProgressBar progressBar,
      @NonNull ImageView rotationalSpinner, @NonNull CustomSeekBar seekbarCtrl,
      @NonNull LinearLayout seekbarLayoutActual, @NonNull LinearLayout seekerBlock,
      @NonNull LinearLayout seekerBlockBackground, @NonNull ImageView sleepTimerIcon,
      @NonNull LinearLayout sleepTimerLayout, @NonNull LinearLayout sleepTimerLinearLayout,
      @NonNull FontTextView textBuffering, @NonNull RelativeLayout timeLayoutNoTrack,
      @NonNull RelativeLayout timeLayoutTrack, @NonNull FontTextView timeRemainingInTrack,
      @NonNull FontTextView trackInfo, @NonNull LinearLayout trackInfoLayout,
      @NonNull RelativeLayout trackMainLayout, @NonNull ImageView trackNext,
      @NonNull ImageView trackPrevious, @NonNull ImageView trackSwitchIcon,
      @NonNull ListView tracksListview, @NonNull ImageView tracksStatusIcon,
      @NonNull FontTextView txtCurrentPosition, @NonNull LinearLayout txtCurrentPositionLayout,
      @NonNull LinearLayout txtCurrentPositionLayoutNoTrack,
      @NonNull FontTextView txtCurrentPositionNoTrack, @NonNull FontTextView txtLoadingStatus,
      @NonNull FontTextView txtPlayBook, @NonNull FontTextView txtSleepTimerCountdown,
      @NonNull FontTextView txtTotalDuration, @NonNull LinearLayout txtTotalDurationLayout,
      @NonNull LinearLayout txtTotalDurationLayoutNoTrack,
      @NonNull FontTextView txtTotalDurationNoTrack, @NonNull LinearLayout useCreditLayout) {
    // Plain assignments only; no listener is attached and no state is read. The binding keeps
    // references to the very view objects that live in the inflated tree.
    this.rootView = rootView;
    this.bookCover = bookCover;
    this.bookNavControls = bookNavControls;
    this.bookTrackSwitch = bookTrackSwitch;
    this.buttonBack = buttonBack;
    this.buttonForward = buttonForward;
    this.buttonPlay = buttonPlay;
    this.castButton = castButton;
    this.castButtonLayout = castButtonLayout;
    this.castStatusLayout = castStatusLayout;
    this.coverBackground = coverBackground;
    this.customBookmarkIconImageview = customBookmarkIconImageview;
    this.customBookmarksButtonLayout = customBookmarksButtonLayout;
    this.gestureLayout = gestureLayout;
    this.horizontalLine1 = horizontalLine1;
    this.horizontalLine2 = horizontalLine2;
    this.imgLastAction = imgLastAction;
    this.infoPanelHolder = infoPanelHolder;
    this.layoutPlayer = layoutPlayer;
    this.layoutSeekbar = layoutSeekbar;
    this.linearLayout1 = linearLayout1;
    this.playPauseLayout = playPauseLayout;
    this.playerSpeedLayout = playerSpeedLayout;
    this.playerSpeedLinearLayout = playerSpeedLinearLayout;
    this.playerSpeedTextview = playerSpeedTextview;
    this.progressBar = progressBar;
    this.rotationalSpinner = rotationalSpinner;
    this.seekbarCtrl = seekbarCtrl;
    this.seekbarLayoutActual = seekbarLayoutActual;
    this.seekerBlock = seekerBlock;
    this.seekerBlockBackground = seekerBlockBackground;
    this.sleepTimerIcon = sleepTimerIcon;
    this.sleepTimerLayout = sleepTimerLayout;
    this.sleepTimerLinearLayout = sleepTimerLinearLayout;
    this.textBuffering = textBuffering;
    this.timeLayoutNoTrack = timeLayoutNoTrack;
    this.timeLayoutTrack = timeLayoutTrack;
    this.timeRemainingInTrack = timeRemainingInTrack;
    this.trackInfo = trackInfo;
    this.trackInfoLayout = trackInfoLayout;
    this.trackMainLayout = trackMainLayout;
    this.trackNext = trackNext;
    this.trackPrevious = trackPrevious;
    this.trackSwitchIcon = trackSwitchIcon;
    this.tracksListview = tracksListview;
    this.tracksStatusIcon = tracksStatusIcon;
    this.txtCurrentPosition = txtCurrentPosition;
    this.txtCurrentPositionLayout = txtCurrentPositionLayout;
    this.txtCurrentPositionLayoutNoTrack = txtCurrentPositionLayoutNoTrack;
    this.txtCurrentPositionNoTrack = txtCurrentPositionNoTrack;
    this.txtLoadingStatus = txtLoadingStatus;
    this.txtPlayBook = txtPlayBook;
    this.txtSleepTimerCountdown = txtSleepTimerCountdown;
    this.txtTotalDuration = txtTotalDuration;
    this.txtTotalDurationLayout = txtTotalDurationLayout;
    this.txtTotalDurationLayoutNoTrack = txtTotalDurationLayoutNoTrack;
    this.txtTotalDurationNoTrack = txtTotalDurationNoTrack;
    this.useCreditLayout = useCreditLayout;
  }

  /**
   * Returns the LinearLayout that bind received. After inflate this is the newly inflated layout
   * root, never the parent passed in, even when attachToParent is true.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters are not resolved against any
   * container and the view is not attached anywhere. The caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static FragmentMediaPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to LayoutInflater only so the root gets layout parameters built for that
   * parent. Attach is always false there, which makes LayoutInflater return the new root rather
   * than the parent, and that root is what bind needs.
   */
  @NonNull
  public static FragmentMediaPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false this returns the fragment_media_player root itself. With attach true it
    // would return parent instead, and bind would then search the parent's tree.
    View root = inflater.inflate(R.layout.fragment_media_player, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly. When it is false, parent may be null, as in the one-argument overload.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view has been added. If a required view is missing, the exception is
    // thrown with the root already attached to parent.
    return bind(root);
  }

  /**
   * Accepts a view tree of this layout from any source, not only from inflate. Besides the
   * NullPointerException for a missing id, a rootView that is not a LinearLayout fails with
   * ClassCastException, and so does a found view of the wrong class.
   */
  @NonNull
  public static FragmentMediaPlayerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id set, so the exception below can name it.
    int id;
    missingId: {
      // Lookups run in field order, starting with book_cover. For example, if book_cover and
      // book_nav_controls exist but book_track_switch does not, id holds R.id.book_track_switch
      // when the break runs, and button_back onward are never searched.
      id = R.id.book_cover;
      // findChildViewById searches the descendants of rootView and returns null when none carries
      // the id. Its generic result is assigned to ImageView here, so a descendant of another class
      // with this id throws ClassCastException on this line instead of reaching the null check.
      ImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_nav_controls;
      RelativeLayout bookNavControls = ViewBindings.findChildViewById(rootView, id);
      if (bookNavControls == null) {
        break missingId;
      }

      id = R.id.book_track_switch;
      RelativeLayout bookTrackSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bookTrackSwitch == null) {
        break missingId;
      }

      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_forward;
      ImageView buttonForward = ViewBindings.findChildViewById(rootView, id);
      if (buttonForward == null) {
        break missingId;
      }

      id = R.id.button_play;
      ImageView buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.cast_button;
      ImageButton castButton = ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.cast_button_layout;
      LinearLayout castButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (castButtonLayout == null) {
        break missingId;
      }

      id = R.id.cast_status_layout;
      LinearLayout castStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (castStatusLayout == null) {
        break missingId;
      }

      id = R.id.cover_background;
      RelativeLayout coverBackground = ViewBindings.findChildViewById(rootView, id);
      if (coverBackground == null) {
        break missingId;
      }

      id = R.id.custom_bookmark_icon_imageview;
      ImageView customBookmarkIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (customBookmarkIconImageview == null) {
        break missingId;
      }

      id = R.id.custom_bookmarks_button_layout;
      LinearLayout customBookmarksButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (customBookmarksButtonLayout == null) {
        break missingId;
      }

      id = R.id.gesture_layout;
      RelativeLayout gestureLayout = ViewBindings.findChildViewById(rootView, id);
      if (gestureLayout == null) {
        break missingId;
      }

      id = R.id.horizontal_line1;
      ImageView horizontalLine1 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine1 == null) {
        break missingId;
      }

      id = R.id.horizontal_line2;
      ImageView horizontalLine2 = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine2 == null) {
        break missingId;
      }

      id = R.id.img_last_action;
      ImageView imgLastAction = ViewBindings.findChildViewById(rootView, id);
      if (imgLastAction == null) {
        break missingId;
      }

      id = R.id.info_panel_holder;
      LinearLayout infoPanelHolder = ViewBindings.findChildViewById(rootView, id);
      if (infoPanelHolder == null) {
        break missingId;
      }

      // No lookup is needed, because this view is rootView itself. The cast runs only after the 16
      // lookups above succeed, so a root of the wrong class that also lacks one of those views
      // reports the missing view first.
      LinearLayout layoutPlayer = (LinearLayout) rootView;

      id = R.id.layout_seekbar;
      RelativeLayout layoutSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeekbar == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.play_pause_layout;
      RelativeLayout playPauseLayout = ViewBindings.findChildViewById(rootView, id);
      if (playPauseLayout == null) {
        break missingId;
      }

      id = R.id.player_speed_layout;
      LinearLayout playerSpeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerSpeedLayout == null) {
        break missingId;
      }

      id = R.id.player_speed_linear_layout;
      LinearLayout playerSpeedLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerSpeedLinearLayout == null) {
        break missingId;
      }

      id = R.id.player_speed_textview;
      FontTextView playerSpeedTextview = ViewBindings.findChildViewById(rootView, id);
      if (playerSpeedTextview == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.seekbar_ctrl;
      CustomSeekBar seekbarCtrl = ViewBindings.findChildViewById(rootView, id);
      if (seekbarCtrl == null) {
        break missingId;
      }

      id = R.id.seekbar_layout_actual;
      LinearLayout seekbarLayoutActual = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLayoutActual == null) {
        break missingId;
      }

      id = R.id.seeker_block;
      LinearLayout seekerBlock = ViewBindings.findChildViewById(rootView, id);
      if (seekerBlock == null) {
        break missingId;
      }

      id = R.id.seeker_block_background;
      LinearLayout seekerBlockBackground = ViewBindings.findChildViewById(rootView, id);
      if (seekerBlockBackground == null) {
        break missingId;
      }

      id = R.id.sleep_timer_icon;
      ImageView sleepTimerIcon = ViewBindings.findChildViewById(rootView, id);
      if (sleepTimerIcon == null) {
        break missingId;
      }

      id = R.id.sleep_timer_layout;
      LinearLayout sleepTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (sleepTimerLayout == null) {
        break missingId;
      }

      id = R.id.sleep_timer_linear_layout;
      LinearLayout sleepTimerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (sleepTimerLinearLayout == null) {
        break missingId;
      }

      id = R.id.text_buffering;
      FontTextView textBuffering = ViewBindings.findChildViewById(rootView, id);
      if (textBuffering == null) {
        break missingId;
      }

      id = R.id.time_layout_no_track;
      RelativeLayout timeLayoutNoTrack = ViewBindings.findChildViewById(rootView, id);
      if (timeLayoutNoTrack == null) {
        break missingId;
      }

      id = R.id.time_layout_track;
      RelativeLayout timeLayoutTrack = ViewBindings.findChildViewById(rootView, id);
      if (timeLayoutTrack == null) {
        break missingId;
      }

      id = R.id.time_remaining_in_track;
      FontTextView timeRemainingInTrack = ViewBindings.findChildViewById(rootView, id);
      if (timeRemainingInTrack == null) {
        break missingId;
      }

      id = R.id.track_info;
      FontTextView trackInfo = ViewBindings.findChildViewById(rootView, id);
      if (trackInfo == null) {
        break missingId;
      }

      id = R.id.track_info_layout;
      LinearLayout trackInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoLayout == null) {
        break missingId;
      }

      id = R.id.track_main_layout;
      RelativeLayout trackMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackMainLayout == null) {
        break missingId;
      }

      id = R.id.track_next;
      ImageView trackNext = ViewBindings.findChildViewById(rootView, id);
      if (trackNext == null) {
        break missingId;
      }

      id = R.id.track_previous;
      ImageView trackPrevious = ViewBindings.findChildViewById(rootView, id);
      if (trackPrevious == null) {
        break missingId;
      }

      id = R.id.track_switch_icon;
      ImageView trackSwitchIcon = ViewBindings.findChildViewById(rootView, id);
      if (trackSwitchIcon == null) {
        break missingId;
      }

      id = R.id.tracks_listview;
      ListView tracksListview = ViewBindings.findChildViewById(rootView, id);
      if (tracksListview == null) {
        break missingId;
      }

      id = R.id.tracks_status_icon;
      ImageView tracksStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (tracksStatusIcon == null) {
        break missingId;
      }

      id = R.id.txt_current_position;
      FontTextView txtCurrentPosition = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentPosition == null) {
        break missingId;
      }

      id = R.id.txt_current_position_layout;
      LinearLayout txtCurrentPositionLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentPositionLayout == null) {
        break missingId;
      }

      // The track and no-track variants of the current-position and total-duration views are each
      // required separately. A layout that lacks any one of the four fails binding.
      id = R.id.txt_current_position_layout_no_track;
      LinearLayout txtCurrentPositionLayoutNoTrack = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentPositionLayoutNoTrack == null) {
        break missingId;
      }

      id = R.id.txt_current_position_no_track;
      FontTextView txtCurrentPositionNoTrack = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentPositionNoTrack == null) {
        break missingId;
      }

      id = R.id.txt_loading_status;
      FontTextView txtLoadingStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtLoadingStatus == null) {
        break missingId;
      }

      id = R.id.txt_play_book;
      FontTextView txtPlayBook = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayBook == null) {
        break missingId;
      }

      id = R.id.txt_sleep_timer_countdown;
      FontTextView txtSleepTimerCountdown = ViewBindings.findChildViewById(rootView, id);
      if (txtSleepTimerCountdown == null) {
        break missingId;
      }

      id = R.id.txt_total_duration;
      FontTextView txtTotalDuration = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalDuration == null) {
        break missingId;
      }

      id = R.id.txt_total_duration_layout;
      LinearLayout txtTotalDurationLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalDurationLayout == null) {
        break missingId;
      }

      id = R.id.txt_total_duration_layout_no_track;
      LinearLayout txtTotalDurationLayoutNoTrack = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalDurationLayoutNoTrack == null) {
        break missingId;
      }

      id = R.id.txt_total_duration_no_track;
      FontTextView txtTotalDurationNoTrack = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalDurationNoTrack == null) {
        break missingId;
      }

      // Last lookup. Getting past this check means all 56 ids resolved, so none of the constructor
      // arguments below can be null.
      id = R.id.use_credit_layout;
      LinearLayout useCreditLayout = ViewBindings.findChildViewById(rootView, id);
      if (useCreditLayout == null) {
        break missingId;
      }

      // rootView is cast once more for the root field. This cannot fail here, since the same cast
      // already succeeded for layoutPlayer. The arguments follow the constructor's parameter
      // order.
      return new FragmentMediaPlayerBinding((LinearLayout) rootView, bookCover, bookNavControls,
          bookTrackSwitch, buttonBack, buttonForward, buttonPlay, castButton, castButtonLayout,
          castStatusLayout, coverBackground, customBookmarkIconImageview,
          customBookmarksButtonLayout, gestureLayout, horizontalLine1, horizontalLine2, imgLastAction,
          infoPanelHolder, layoutPlayer, layoutSeekbar, linearLayout1, playPauseLayout,
          playerSpeedLayout, playerSpeedLinearLayout, playerSpeedTextview, progressBar,
          rotationalSpinner, seekbarCtrl, seekbarLayoutActual, seekerBlock, seekerBlockBackground,
          sleepTimerIcon, sleepTimerLayout, sleepTimerLinearLayout, textBuffering,
          timeLayoutNoTrack, timeLayoutTrack, timeRemainingInTrack, trackInfo, trackInfoLayout,
          trackMainLayout, trackNext, trackPrevious, trackSwitchIcon, tracksListview,
          tracksStatusIcon, txtCurrentPosition, txtCurrentPositionLayout,
          txtCurrentPositionLayoutNoTrack, txtCurrentPositionNoTrack, txtLoadingStatus, txtPlayBook,
          txtSleepTimerCountdown, txtTotalDuration, txtTotalDurationLayout,
          txtTotalDurationLayoutNoTrack, txtTotalDurationNoTrack, useCreditLayout);
    }
    // The id still holds the value set just before the failed lookup, so the message names the
    // first missing view. Later ids are never checked. getResourceName yields the full
    // "package:type/entry" form, for example "com.lanvedex.mediaplayer:id/book_cover".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null is what keeps every field non-null. The exception is
    // unchecked, so callers of bind and both inflate overloads get no compile-time warning, and
    // the throw reaches whichever of them started the binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
