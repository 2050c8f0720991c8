/*
 * Binds the views of the item_track layout to typed, final fields. The inflate overloads inflate
 * the layout and pass its root to bind. bind looks up four child views by ID in order, reuses the
 * root itself as itemTrack, and builds the binding through the private constructor. If a child
 * view is missing, construction stops with an exception that names its resource.
 */
package com.lanvedex.mediaplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.base.views.FontTextView;
import com.lanvedex.mediaplayer.R;

public final class ItemTrackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout backgroundLayout;

  @NonNull
  public final AppCompatImageView image;

  /**
   * This is the same object that getRoot returns, not a separate child view.
   */
  @NonNull
  public final RelativeLayout itemTrack;

  @NonNull
  public final FontTextView trackName;

  @NonNull
  public final FontTextView trackTime;

  private ItemTrackBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout backgroundLayout, @NonNull AppCompatImageView image,
      @NonNull RelativeLayout itemTrack, @NonNull FontTextView trackName,
      @NonNull FontTextView trackTime) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.image = image;
    this.itemTrack = itemTrack;
    this.trackName = trackName;
    this.trackTime = trackTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters; attaching happens below, so both paths
    // share the same bind call.
    View root = inflater.inflate(R.layout.item_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // As with each lookup below, id is updated first so that a break reports the first missing
      // view; a missing track_name is reported even if track_time is also absent.
      id = R.id.background_layout;
      RelativeLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, so it has no null check; the cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout itemTrack = (RelativeLayout) rootView;

      id = R.id.track_name;
      FontTextView trackName = ViewBindings.findChildViewById(rootView, id);
      if (trackName == null) {
        break missingId;
      }

      id = R.id.track_time;
      FontTextView trackTime = ViewBindings.findChildViewById(rootView, id);
      if (trackTime == null) {
        break missingId;
      }

      return new ItemTrackBinding((RelativeLayout) rootView, backgroundLayout, image, itemTrack,
          trackName, trackTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
