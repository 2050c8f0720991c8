/*
 * Gives typed access to the views in the widget_player_large layout, whose root must be a
 * RelativeLayout. The steps run in order: inflate builds the layout, and bind finds eight children
 * by id and aliases the root as widgetContainer. The constructor then stores them. Compared with
 * WidgetPlayerBinding, it has no emptyView or widgeLogo field and looks up neither id. bind throws
 * on the first absent child, so a returned binding has every field set.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;

public final class WidgetPlayerLargeBinding implements ViewBinding {
  /**
   * The root handed to bind; widgetContainer holds the same reference.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView imgCover;

  @NonNull
  public final LinearLayout noBooksLayout;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final LinearLayout player;

  @NonNull
  public final ImageView skipButton;

  @NonNull
  public final TextView title;

  /**
   * Filled from the root by cast, not by id, so it equals getRoot().
   */
  @NonNull
  public final RelativeLayout widgetContainer;

  /**
   * Reached only from bind once all eight lookups have succeeded.
   */
  private WidgetPlayerLargeBinding(@NonNull RelativeLayout rootView, @NonNull TextView author,
      @NonNull ImageView backButton, @NonNull ImageView imgCover,
      @NonNull LinearLayout noBooksLayout, @NonNull ImageView playButton,
      @NonNull LinearLayout player, @NonNull ImageView skipButton, @NonNull TextView title,
      @NonNull RelativeLayout widgetContainer) {
    this.rootView = rootView;
    this.author = author;
    this.backButton = backButton;
    this.imgCover = imgCover;
    this.noBooksLayout = noBooksLayout;
    this.playButton = playButton;
    this.player = player;
    this.skipButton = skipButton;
    this.title = title;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPlayerLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params are built from the XML root's layout_* attributes, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPlayerLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root, which bind needs. Parent, if
    // given, is used only for layout params until addView below. attachToParent=true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.widget_player_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPlayerLargeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break from any lookup lands at the throw with id still set to the view that was not found.
    // For example, a layout lacking only skip_button passes six lookups, breaks at the seventh,
    // and never looks up title.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.img_cover;
      ImageView imgCover = ViewBindings.findChildViewById(rootView, id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.no_books_layout;
      LinearLayout noBooksLayout = ViewBindings.findChildViewById(rootView, id);
      if (noBooksLayout == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.player;
      LinearLayout player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.skip_button;
      ImageView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Evaluated after every lookup. A root that is not a RelativeLayout throws
      // ClassCastException here, not a missing-view error.
      RelativeLayout widgetContainer = (RelativeLayout) rootView;

      return new WidgetPlayerLargeBinding((RelativeLayout) rootView, author, backButton, imgCover,
          noBooksLayout, playButton, player, skipButton, title, widgetContainer);
    }
    // getResourceName maps the numeric id kept by the break to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
