/*
 * Holds typed references to the views of the item_bookmark layout, a row with an image, a time
 * label, a comment and edit and delete controls. Both inflate methods build the tree and delegate
 * to bind, which resolves six children by id, treats the root LinearLayout itself as itemBookmark
 * and passes all of it to the private constructor. The object only stores these references.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

/**
 * rootView and itemBookmark always refer to the same LinearLayout, because bind passes the root
 * for both.
 */
public final class ItemBookmarkBinding implements ViewBinding {
  /**
   * Top-level LinearLayout, returned by getRoot and also stored as itemBookmark.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout backgroundLayout;

  @NonNull
  public final FontTextView commentTextview;

  @NonNull
  public final AppCompatImageView deleteButton;

  @NonNull
  public final AppCompatImageView editButton;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final LinearLayout itemBookmark;

  @NonNull
  public final FontTextView trackTime;

  private ItemBookmarkBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout backgroundLayout, @NonNull FontTextView commentTextview,
      @NonNull AppCompatImageView deleteButton, @NonNull AppCompatImageView editButton,
      @NonNull AppCompatImageView image, @NonNull LinearLayout itemBookmark,
      @NonNull FontTextView trackTime) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.commentTextview = commentTextview;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.image = image;
    this.itemBookmark = itemBookmark;
    this.trackTime = trackTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ItemBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches through the inflater, so the inflated root is what comes back. A
   * non-null parent is required when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static ItemBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are looked up in a fixed order, with id set before each lookup so that a break leaves
   * it naming the missing view. The root must be a LinearLayout, as it is cast twice on success.
   */
  @NonNull
  public static ItemBookmarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background_layout;
      RelativeLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.comment_textview;
      FontTextView commentTextview = ViewBindings.findChildViewById(rootView, id);
      if (commentTextview == null) {
        break missingId;
      }

      id = R.id.delete_button;
      AppCompatImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      AppCompatImageView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root layout itself is the item_bookmark view.
      LinearLayout itemBookmark = (LinearLayout) rootView;

      // Checked after the root is taken as itemBookmark; if track_time is absent, id names it when
      // the message is built.
      id = R.id.track_time;
      FontTextView trackTime = ViewBindings.findChildViewById(rootView, id);
      if (trackTime == null) {
        break missingId;
      }

      return new ItemBookmarkBinding((LinearLayout) rootView, backgroundLayout, commentTextview,
          deleteButton, editButton, image, itemBookmark, trackTime);
    }
    // Reached only through a break; getResourceName makes the message readable, for example ending
    // in id/edit_button when that button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
