/*
 * Binds a header view: a RelativeLayout root with a blur ImageView, a CardView container and a
 * cover ImageView. inflate builds view_bookmarks_header and hands it to bind, which finds the
 * three children by ID in that order and throws a NullPointerException naming the first absent.
 * The root is also exposed publicly as mainLayout, so mainLayout and getRoot() return the same
 * object.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;

public final class ViewBookmarksHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView blur;

  @NonNull
  public final CardView bookcoverContainer;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final RelativeLayout mainLayout;

  private ViewBookmarksHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView blur,
      @NonNull CardView bookcoverContainer, @NonNull ImageView cover,
      @NonNull RelativeLayout mainLayout) {
    this.rootView = rootView;
    this.blur = blur;
    this.bookcoverContainer = bookcoverContainer;
    this.cover = cover;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBookmarksHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBookmarksHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this header's root, which bind casts to
    // RelativeLayout.
    View root = inflater.inflate(R.layout.view_bookmarks_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBookmarksHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blur;
      ImageView blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      id = R.id.bookcover_container;
      CardView bookcoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookcoverContainer == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // The root is reused rather than searched for, because findChildViewById skips the view it
      // is called on; no null check is needed.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      // Throws ClassCastException before construction if the root is not a RelativeLayout; the
      // root is passed as both rootView and mainLayout.
      return new ViewBookmarksHeaderBinding((RelativeLayout) rootView, blur, bookcoverContainer,
          cover, mainLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
