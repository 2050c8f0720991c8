/*
 * Gives typed access to the views in the widget_player layout, whose root must be a
 * RelativeLayout. inflate builds the layout and passes its root to bind. bind looks up ten
 * children by id and aliases the root as widgetContainer. Once all are present, it passes them to
 * the private constructor. The result holds eleven public view references plus the root, all
 * final. Any missing child makes bind throw with that child's resource name instead of returning a
 * binding.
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

public final class WidgetPlayerBinding implements ViewBinding {
  /**
   * The root passed to bind; widgetContainer refers to this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView emptyView;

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

  @NonNull
  public final ImageView widgeLogo;

  /**
   * The root itself, not a child found by id, so widgetContainer == getRoot().
   */
  @NonNull
  public final RelativeLayout widgetContainer;

  /**
   * Only bind calls this, after every lookup has returned a non-null view, so no field is left
   * null.
   */
  private WidgetPlayerBinding(@NonNull RelativeLayout rootView, @NonNull TextView author,
      @NonNull ImageView backButton, @NonNull TextView emptyView, @NonNull ImageView imgCover,
      @NonNull LinearLayout noBooksLayout, @NonNull ImageView playButton,
      @NonNull LinearLayout player, @NonNull ImageView skipButton, @NonNull TextView title,
      @NonNull ImageView widgeLogo, @NonNull RelativeLayout widgetContainer) {
    this.rootView = rootView;
    this.author = author;
    this.backButton = backButton;
    this.emptyView = emptyView;
    this.imgCover = imgCover;
    this.noBooksLayout = noBooksLayout;
    this.playButton = playButton;
    this.player = player;
    this.skipButton = skipButton;
    this.title = title;
    this.widgeLogo = widgeLogo;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout_* attributes are not applied and the view
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so that it returns the layout root itself, and bind then
    // searches that root. If attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.widget_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPlayerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in this fixed order, and the first null result ends the block with id left at
    // that view's id. For example, if author, back_button and empty_view exist but img_cover does
    // not, the exception names img_cover and no later id is tried.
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

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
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

      id = R.id.widge_logo;
      ImageView widgeLogo = ViewBindings.findChildViewById(rootView, id);
      if (widgeLogo == null) {
        break missingId;
      }

      // Read only after all ten lookups pass, so a root of the wrong type throws
      // ClassCastException only once every child has been found.
      RelativeLayout widgetContainer = (RelativeLayout) rootView;

      return new WidgetPlayerBinding((RelativeLayout) rootView, author, backButton, emptyView,
          imgCover, noBooksLayout, playButton, player, skipButton, title, widgeLogo,
          widgetContainer);
    }
    // The break leaves id set to the failed lookup, and getResourceName converts it to its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
