/*
 * Binds the item_bogo layout, a CardView book entry, to typed fields for its image, author, title,
 * date, badge, free tag and rating. inflate builds the card and passes it to bind. bind resolves
 * eight children by id, in a fixed order, and reuses the root as bookListItemLayout. It then
 * returns a holder of final fields, or throws a NullPointerException naming the first missing id.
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

/**
 * Created only through bind, so each field refers to a view that was present when the card was
 * bound.
 */
public final class ItemBogoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FontTextView author;

  @NonNull
  public final ImageView badgeImageView;

  /**
   * The same object as rootView, because bind casts the root instead of looking up a child.
   */
  @NonNull
  public final CardView bookListItemLayout;

  @NonNull
  public final FontTextView date;

  /**
   * A string denoting that subscribers can play the book for free
   */
  @NonNull
  public final FontTextView freeTag;

  /**
   * The layout used to contain and indicate this book is free for subscriptions
   */
  @NonNull
  public final LinearLayout freeTagLayout;

  /**
   * \b image - The image of the book
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Named ratingBook because its resource id is rating_book, not the rating id used by the
   * horizontal list item.
   */
  @NonNull
  public final StarRatingPanel ratingBook;

  @NonNull
  public final FontTextView title;

  private ItemBogoBinding(@NonNull CardView rootView, @NonNull FontTextView author,
      @NonNull ImageView badgeImageView, @NonNull CardView bookListItemLayout,
      @NonNull FontTextView date, @NonNull FontTextView freeTag,
      @NonNull LinearLayout freeTagLayout, @NonNull ImageView image,
      @NonNull LinearLayout linearLayout, @NonNull StarRatingPanel ratingBook,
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
    this.ratingBook = ratingBook;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBogoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the card gets no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true requires a non-null parent, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.item_bogo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBogoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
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

      // The cast cannot break out of the block. A root other than a CardView throws
      // ClassCastException here, after author and badgeImageView were found.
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

      // The id searched here is rating_book, so a layout that declares rating instead fails this
      // step.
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

      // The root is cast again and passed next to bookListItemLayout, so both fields hold the same
      // card.
      return new ItemBogoBinding((CardView) rootView, author, badgeImageView, bookListItemLayout,
          date, freeTag, freeTagLayout, image, linearLayout, ratingBook, title);
    }
    // id holds the last id set before the break. If image and title are both missing, the message
    // reports image, since it comes first in the lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
