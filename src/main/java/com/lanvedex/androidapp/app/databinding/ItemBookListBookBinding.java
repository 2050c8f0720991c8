/*
 * Holds typed references to the ten child views of the item_book_list_book layout, whose root is a
 * ConstraintLayout. inflate builds the hierarchy, optionally adds it to a parent, and always
 * finishes in bind. bind resolves each child by resource id in field order. It constructs the
 * binding only if every lookup returns a view, so all public fields are non-null. A missing view
 * raises NullPointerException carrying that view's full resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.StarRatingPanel;

public final class ItemBookListBookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageBookCover;

  @NonNull
  public final ImageView imageGrab;

  @NonNull
  public final ImageView imageListRemoveBook;

  @NonNull
  public final FontTextView labelAuthor;

  @NonNull
  public final FontTextView labelDuration;

  @NonNull
  public final FontTextView labelItemPosition;

  @NonNull
  public final FontTextView labelTitle;

  @NonNull
  public final LinearLayout layoutItemPosition;

  @NonNull
  public final StarRatingPanel ratingBook;

  @NonNull
  public final CardView viewBookCard;

  private ItemBookListBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageBookCover, @NonNull ImageView imageGrab,
      @NonNull ImageView imageListRemoveBook, @NonNull FontTextView labelAuthor,
      @NonNull FontTextView labelDuration, @NonNull FontTextView labelItemPosition,
      @NonNull FontTextView labelTitle, @NonNull LinearLayout layoutItemPosition,
      @NonNull StarRatingPanel ratingBook, @NonNull CardView viewBookCard) {
    this.rootView = rootView;
    this.imageBookCover = imageBookCover;
    this.imageGrab = imageGrab;
    this.imageListRemoveBook = imageListRemoveBook;
    this.labelAuthor = labelAuthor;
    this.labelDuration = labelDuration;
    this.labelItemPosition = labelItemPosition;
    this.labelTitle = labelTitle;
    this.layoutItemPosition = layoutItemPosition;
    this.ratingBook = ratingBook;
    this.viewBookCard = viewBookCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookListBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root receives no LayoutParams from its
    // layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookListBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the inflater returns this layout's own root; passing parent still
    // lets it create LayoutParams of the parent's type for that root.
    View root = inflater.inflate(R.layout.item_book_list_book, parent, false);
    if (attachToParent) {
      // Manual add on request; parent must then be non-null or this call throws.
      parent.addView(root);
    }
    // Runs the same checks as a direct bind call, so a layout lacking any of the ten ids fails
    // here, before the binding reaches the caller.
    return bind(root);
  }

  @NonNull
  public static ItemBookListBookBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its resource id kept in id.
    int id;
    missingId: {
      id = R.id.image_book_cover;
      // Lookups search the descendants of rootView, not rootView itself, so the root's own id
      // never satisfies a check.
      ImageView imageBookCover = ViewBindings.findChildViewById(rootView, id);
      if (imageBookCover == null) {
        break missingId;
      }

      id = R.id.image_grab;
      ImageView imageGrab = ViewBindings.findChildViewById(rootView, id);
      if (imageGrab == null) {
        break missingId;
      }

      id = R.id.image_list_remove_book;
      ImageView imageListRemoveBook = ViewBindings.findChildViewById(rootView, id);
      if (imageListRemoveBook == null) {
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

      id = R.id.label_item_position;
      FontTextView labelItemPosition = ViewBindings.findChildViewById(rootView, id);
      if (labelItemPosition == null) {
        break missingId;
      }

      id = R.id.label_title;
      FontTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.layout_item_position;
      LinearLayout layoutItemPosition = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemPosition == null) {
        break missingId;
      }

      id = R.id.rating_book;
      StarRatingPanel ratingBook = ViewBindings.findChildViewById(rootView, id);
      if (ratingBook == null) {
        break missingId;
      }

      id = R.id.view_book_card;
      CardView viewBookCard = ViewBindings.findChildViewById(rootView, id);
      if (viewBookCard == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; it runs only after all ten views were
      // found, so a wrong root type shows up as ClassCastException, not as a missing-view error.
      return new ItemBookListBookBinding((ConstraintLayout) rootView, imageBookCover, imageGrab,
          imageListRemoveBook, labelAuthor, labelDuration, labelItemPosition, labelTitle,
          layoutItemPosition, ratingBook, viewBookCard);
    }
    // With both image_grab and label_title missing, id still holds image_grab when the block is
    // left, so the message ends in id/image_grab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
