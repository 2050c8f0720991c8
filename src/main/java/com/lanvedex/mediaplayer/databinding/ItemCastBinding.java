/*
 * Binds the views of the item_cast layout to typed, final fields so callers reach them without
 * repeated lookups. Both inflate overloads inflate the layout and hand the root to bind. bind
 * looks up seven child views by resource ID in a fixed order, then passes them, with the root cast
 * to ConstraintLayout, to the private constructor. After that the binding holds only references
 * and does no more lookups, and getRoot returns the inflated root.
 */
package com.lanvedex.mediaplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.base.views.LottieAnimationViewWrapper;
import com.lanvedex.mediaplayer.R;

public final class ItemCastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final TextView castItemDescTextView;

  @NonNull
  public final ImageView castItemImageView;

  @NonNull
  public final TextView castItemNameTextView;

  @NonNull
  public final ImageView connectionTypeIcon;

  @NonNull
  public final LottieAnimationViewWrapper nowPlayingIcon;

  @NonNull
  public final ProgressBar progressBar;

  private ItemCastBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull TextView castItemDescTextView, @NonNull ImageView castItemImageView,
      @NonNull TextView castItemNameTextView, @NonNull ImageView connectionTypeIcon,
      @NonNull LottieAnimationViewWrapper nowPlayingIcon, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.background = background;
    this.castItemDescTextView = castItemDescTextView;
    this.castItemImageView = castItemImageView;
    this.castItemNameTextView = castItemNameTextView;
    this.connectionTypeIcon = connectionTypeIcon;
    this.nowPlayingIcon = nowPlayingIcon;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCastBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters from the XML get no parent to resolve
    // against, and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches afterwards with addView, so bind sees the same root
    // either way; a given parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.item_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCastBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // id is set before every lookup so that, after a break, it holds the first ID not found; for
      // example, if background is found but cast_item_desc_text_view is not, the exception names
      // the latter.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cast_item_desc_text_view;
      TextView castItemDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (castItemDescTextView == null) {
        break missingId;
      }

      id = R.id.cast_item_image_view;
      ImageView castItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (castItemImageView == null) {
        break missingId;
      }

      id = R.id.cast_item_name_text_view;
      TextView castItemNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (castItemNameTextView == null) {
        break missingId;
      }

      id = R.id.connection_type_icon;
      ImageView connectionTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectionTypeIcon == null) {
        break missingId;
      }

      id = R.id.now_playing_icon;
      LottieAnimationViewWrapper nowPlayingIcon = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ItemCastBinding((ConstraintLayout) rootView, background, castItemDescTextView,
          castItemImageView, castItemNameTextView, connectionTypeIcon, nowPlayingIcon,
          progressBar);
    }
    // Turns the numeric ID into its full package:type/name string so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
