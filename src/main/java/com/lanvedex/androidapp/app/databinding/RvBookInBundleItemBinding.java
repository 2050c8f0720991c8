/*
 * Binds the bundle-book list item layout to typed fields: twelve views found by id, plus the
 * CardView root, which also fills bookListItemLayout. inflate creates the tree and delegates to
 * bind. bind searches each id in turn, throws on the first one that is absent, and casts the found
 * views into the private constructor. The casts rely on the ids array and the constructor
 * arguments sharing one order.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Typed references to the views of rv_book_in_bundle_item: one book of a bundle with its select box.
 */
public final class RvBookInBundleItemBinding implements ViewBinding {
  /**
   * The layout root, which getRoot returns and which is also stored as bookListItemLayout.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout addToBundleLayout;

  @NonNull
  public final ImageView addToBundleImage;

  @NonNull
  public final FontTextView addToBundleText;

  @NonNull
  public final FontTextView alreadyOwnText;

  @NonNull
  public final FontTextView author;

  @NonNull
  public final ImageView badgeImageView;

  @NonNull
  public final FrameLayout bookCover;

  @NonNull
  public final FontTextView bookDuration;

  /**
   * Same object as getRoot(); the layout root carries this id.
   */
  @NonNull
  public final CardView bookListItemLayout;

  @NonNull
  public final FontTextView freeTag;

  @NonNull
  public final ImageView image;

  @NonNull
  public final StarRatingPanel ratingBook;

  @NonNull
  public final FontTextView title;

  private RvBookInBundleItemBinding(@NonNull CardView rootView, @NonNull LinearLayout addToBundleLayout,
      @NonNull ImageView addToBundleImage, @NonNull FontTextView addToBundleText,
      @NonNull FontTextView alreadyOwnText, @NonNull FontTextView author,
      @NonNull ImageView badgeImageView, @NonNull FrameLayout bookCover,
      @NonNull FontTextView bookDuration, @NonNull FontTextView freeTag, @NonNull ImageView image,
      @NonNull StarRatingPanel ratingBook, @NonNull FontTextView title) {
    this.rootView = rootView;
    this.addToBundleLayout = addToBundleLayout;
    this.addToBundleImage = addToBundleImage;
    this.addToBundleText = addToBundleText;
    this.alreadyOwnText = alreadyOwnText;
    this.author = author;
    this.badgeImageView = badgeImageView;
    this.bookCover = bookCover;
    this.bookDuration = bookDuration;
    this.bookListItemLayout = rootView;
    this.freeTag = freeTag;
    this.image = image;
    this.ratingBook = ratingBook;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Creates the item without attaching it, then adds it itself when attachToParent is true; that
   * case needs a non-null parent.
   */
  @NonNull
  public static RvBookInBundleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_book_in_bundle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvBookInBundleItemBinding bind(@NonNull View rootView) {
    // Order matters here. views[i] holds the view for ids[i], and the constructor call below casts
    // by index. Moving an id here without moving its cast there would throw ClassCastException or
    // put a view into the wrong field.
    int[] ids = {R.id.add_to_bundle_layout, R.id.add_to_bundle_image, R.id.add_to_bundle_text,
        R.id.already_own_text, R.id.author, R.id.badgeImageView, R.id.book_cover, R.id.book_duration,
        R.id.free_tag, R.id.image, R.id.rating_book, R.id.title};
    View[] views = new View[ids.length];
    // Stops at the first missing view. For example, if only book_duration and title were missing,
    // the message would name book_duration, at index 7.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    // Index 10 is rating_book and must be a StarRatingPanel, and the root itself must be a
    // CardView.
    return new RvBookInBundleItemBinding((CardView) rootView, (LinearLayout) views[0],
        (ImageView) views[1], (FontTextView) views[2], (FontTextView) views[3],
        (FontTextView) views[4], (ImageView) views[5], (FrameLayout) views[6],
        (FontTextView) views[7], (FontTextView) views[8], (ImageView) views[9],
        (StarRatingPanel) views[10], (FontTextView) views[11]);
  }
}
