/*
 * Gives typed access to the views of one genre list item: a RelativeLayout root holding a
 * FontTextView title and two ImageViews. Both inflate overloads build the rv_genre_item layout and
 * pass it to bind, which looks up each required child and either returns a populated instance or
 * throws, so no instance exists with a missing view.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class RvGenreItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontTextView categoryTitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageForSize;

  private RvGenreItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FontTextView categoryTitle, @NonNull ImageView image,
      @NonNull ImageView imageForSize) {
    this.rootView = rootView;
    this.categoryTitle = categoryTitle;
    this.image = image;
    this.imageForSize = imageForSize;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvGenreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvGenreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item root rather than the parent; the
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.rv_genre_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvGenreItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so breaking out leaves id naming the first
    // absent child; if image is missing, the message names R.id.image and imageForSize is never
    // checked.
    missingId: {
      id = R.id.categoryTitle;
      FontTextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageForSize;
      ImageView imageForSize = ViewBindings.findChildViewById(rootView, id);
      if (imageForSize == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new RvGenreItemBinding((RelativeLayout) rootView, categoryTitle, image,
          imageForSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
