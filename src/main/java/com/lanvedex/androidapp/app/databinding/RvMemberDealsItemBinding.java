/*
 * Binds the views of one member-deals list item, a RelativeLayout root with two ImageViews and a
 * FontTextView title, to final typed fields. Inflation from rv_member_deals_item always ends in
 * bind, which resolves image, image_background and title in that order and throws on the first one
 * absent, so a returned instance never holds a null field.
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

public final class RvMemberDealsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final FontTextView title;

  private RvMemberDealsItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull ImageView imageBackground, @NonNull FontTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.imageBackground = imageBackground;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvMemberDealsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvMemberDealsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_member_deals_item, parent, false);
    // When attaching, the view is added here instead of by the inflater, because inflate with
    // attachToRoot true would return the parent, not this item's root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvMemberDealsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_background;
      ImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.title;
      FontTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new RvMemberDealsItemBinding((RelativeLayout) rootView, image, imageBackground, title);
    }
    // id still holds the ID assigned just before the failed lookup, so the message names the
    // missing view, e.g. the resource name of R.id.title when only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
