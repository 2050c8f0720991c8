/*
 * Holds typed references to the views of the item_book_add_book_list layout, whose root is a
 * ConstraintLayout. Both inflate overloads end in bind, and callers holding an already inflated
 * root can call bind directly. bind looks up each child by resource id and calls the private
 * constructor only when all seven were found. Every public field is therefore non-null once a
 * binding exists. Binding the same root twice yields two objects that point at the same views.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.StarRatingPanel;

public final class ItemBookAddBookListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageBookCover;

  @NonNull
  public final FontTextView labelAuthor;

  @NonNull
  public final FontTextView labelDuration;

  @NonNull
  public final FontTextView labelTitle;

  @NonNull
  public final StarRatingPanel ratingBook;

  @NonNull
  public final CheckBox toggleAddBook;

  @NonNull
  public final CardView viewBookCard;

  private ItemBookAddBookListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageBookCover, @NonNull FontTextView labelAuthor,
      @NonNull FontTextView labelDuration, @NonNull FontTextView labelTitle,
      @NonNull StarRatingPanel ratingBook, @NonNull CheckBox toggleAddBook,
      @NonNull CardView viewBookCard) {
    this.rootView = rootView;
    this.imageBookCover = imageBookCover;
    this.labelAuthor = labelAuthor;
    this.labelDuration = labelDuration;
    this.labelTitle = labelTitle;
    this.ratingBook = ratingBook;
    this.toggleAddBook = toggleAddBook;
    this.viewBookCard = viewBookCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookAddBookListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build LayoutParams from, so the root's
    // layout_ attributes are ignored and the container that later adds the view must supply
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookAddBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the layout's own root; the parent only
    // supplies LayoutParams, and the add happens below on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_book_add_book_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookAddBookListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its resource id kept in id.
    int id;
    missingId: {
      id = R.id.image_book_cover;
      // findChildViewById searches the children of rootView and their subtrees, so the root's own
      // id is never matched by these lookups.
      ImageView imageBookCover = ViewBindings.findChildViewById(rootView, id);
      if (imageBookCover == null) {
        break missingId;
      }

      id = R.id.label_author;
      FontTextView labelAuthor = ViewBindings.findChildViewById(rootView, id);
      if (labelAuthor == null) {
        break missingId;
      }

      id = R.id.label_duration;
      FontTextView labelDuration = ViewBindings.findChildViewById(rootView, id);
      if (labelDuration == null) {
        break missingId;
      }

      id = R.id.label_title;
      FontTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.rating_book;
      StarRatingPanel ratingBook = ViewBindings.findChildViewById(rootView, id);
      if (ratingBook == null) {
        break missingId;
      }

      id = R.id.toggle_add_book;
      CheckBox toggleAddBook = ViewBindings.findChildViewById(rootView, id);
      if (toggleAddBook == null) {
        break missingId;
      }

      id = R.id.view_book_card;
      CardView viewBookCard = ViewBindings.findChildViewById(rootView, id);
      if (viewBookCard == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every lookup has succeeded.
      return new ItemBookAddBookListBinding((ConstraintLayout) rootView, imageBookCover,
          labelAuthor, labelDuration, labelTitle, ratingBook, toggleAddBook, viewBookCard);
    }
    // getResourceName returns the package:type/entry form, so a layout lacking label_author fails
    // with a message ending in id/label_author.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
