/*
 * Wraps the item_book layout, whose root is a CardView, in an object with one public field per
 * needed view. inflate creates the hierarchy and hands its root to bind. bind resolves eleven
 * children by resource id in field order and stops at the first one absent. One field,
 * bookListItemLayout, is not looked up but taken from the root itself, so it and getRoot return
 * the same CardView. A binding is built only when every lookup succeeds.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.StarRatingPanel;

public final class ItemBookBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FontTextView author;

  @NonNull
  public final ImageView badgeImageView;

  /**
   * Same object as rootView; bind assigns it by casting the root, so it needs no id lookup and
   * cannot be missing.
   */
  @NonNull
  public final CardView bookListItemLayout;

  @NonNull
  public final FontTextView date;

  @NonNull
  public final FontTextView freeTag;

  @NonNull
  public final LinearLayout freeTagLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout moreOptionsButton;

  @NonNull
  public final FontTextView notYetRated;

  @NonNull
  public final StarRatingPanel ratingBook;

  @NonNull
  public final FontTextView title;

  private ItemBookBinding(@NonNull CardView rootView, @NonNull FontTextView author,
      @NonNull ImageView badgeImageView, @NonNull CardView bookListItemLayout,
      @NonNull FontTextView date, @NonNull FontTextView freeTag,
      @NonNull LinearLayout freeTagLayout, @NonNull ImageView image,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout moreOptionsButton,
      @NonNull FontTextView notYetRated, @NonNull StarRatingPanel ratingBook,
      @NonNull FontTextView title) {
    this.rootView = rootView;
    this.author = author;
    this.badgeImageView = badgeImageView;
    this.bookListItemLayout = bookListItemLayout;
    this.date = date;
    this.freeTag = freeTag;
    this.freeTagLayout = freeTagLayout;
    this.image = image;
    this.linearLayout = linearLayout;
    this.moreOptionsButton = moreOptionsButton;
    this.notYetRated = notYetRated;
    this.ratingBook = ratingBook;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams are created for the root CardView; they must come from the
    // container that adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is fixed at false so the returned view is the CardView itself, not the parent; that
    // keeps the casts in bind valid.
    View root = inflater.inflate(R.layout.item_book, parent, false);
    if (attachToParent) {
      // Only done on request, and it needs a non-null parent, since parent is used directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its resource id kept in id.
    int id;
    missingId: {
      id = R.id.author;
      FontTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.badgeImageView;
      ImageView badgeImageView = ViewBindings.findChildViewById(rootView, id);
      if (badgeImageView == null) {
        break missingId;
      }

      // This cast runs before the remaining lookups, so a root that is not a CardView throws
      // ClassCastException here instead of reporting a missing view.
      CardView bookListItemLayout = (CardView) rootView;

      id = R.id.date;
      FontTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.free_tag;
      FontTextView freeTag = ViewBindings.findChildViewById(rootView, id);
      if (freeTag == null) {
        break missingId;
      }

      id = R.id.free_tag_layout;
      LinearLayout freeTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeTagLayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.more_options_button;
      LinearLayout moreOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      id = R.id.not_yet_rated;
      FontTextView notYetRated = ViewBindings.findChildViewById(rootView, id);
      if (notYetRated == null) {
        break missingId;
      }

      id = R.id.rating_book;
      StarRatingPanel ratingBook = ViewBindings.findChildViewById(rootView, id);
      if (ratingBook == null) {
        break missingId;
      }

      id = R.id.title;
      FontTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The second cast of the same root repeats the one above and cannot fail once execution
      // reaches here.
      return new ItemBookBinding((CardView) rootView, author, badgeImageView, bookListItemLayout,
          date, freeTag, freeTagLayout, image, linearLayout, moreOptionsButton, notYetRated,
          ratingBook, title);
    }
    // The id left by the last assignment names the failing view; if both date and title are
    // absent, the message ends in id/date because date is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
