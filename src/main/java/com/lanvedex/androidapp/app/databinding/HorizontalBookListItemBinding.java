/*
 * Binds the horizontal_book_list_item layout, a card in a horizontal book row, to typed fields.
 * These cover the cover image, the text details, the rating, the free tag, the progress layout,
 * the play icon and the see-all entry. inflate builds the card and hands it to bind. bind resolves
 * fifteen children by id, in a fixed order, and reuses the SquareCardView root as the container
 * field. It throws a NullPointerException naming the first id that could not be found. Because
 * every field is final and set only once all lookups pass, callers can use any field without a
 * null check.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.SquareCardView;
import com.lanvedex.base.views.StarRatingPanel;

/**
 * Every field is required; the card cannot be bound unless all fifteen children and the root are
 * present.
 */
public final class HorizontalBookListItemBinding implements ViewBinding {
  @NonNull
  private final SquareCardView rootView;

  @NonNull
  public final FontTextView author;

  @NonNull
  public final ImageView badgeImageView;

  /**
   * The same instance as rootView, so listeners or styling set on container affect the card root.
   */
  @NonNull
  public final SquareCardView container;

  @NonNull
  public final FontTextView date;

  @NonNull
  public final LinearLayout details;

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

  /**
   * Bound under the id linearLayout, which this layout also uses in the item_bogo layout, but the
   * lookup stays scoped to this card.
   */
  @NonNull
  public final LinearLayout linearLayout;

  /**
   * A RelativeLayout child distinct from the card root; bind requires it like the other children.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * TextView to display that the book has not yet been rated
   */
  @NonNull
  public final FontTextView notYetRated;

  /**
   * Percentage Layout for Progress
   */
  @NonNull
  public final PercentRelativeLayout percentageLayout;

  /**
   * \b image - The play icon
   */
  @NonNull
  public final ImageView playIcon;

  /**
   * The StarRatingPanel under id rating, kept separate from the notYetRated text so each can be
   * shown or hidden on its own.
   */
  @NonNull
  public final StarRatingPanel rating;

  /**
   * A \b container - layout for see all
   */
  @NonNull
  public final LinearLayout seeAllLayout;

  /**
   * title is the last lookup, so it is reported as missing only when every earlier id was found.
   */
  @NonNull
  public final FontTextView title;

  private HorizontalBookListItemBinding(@NonNull SquareCardView rootView,
      @NonNull FontTextView author, @NonNull ImageView badgeImageView,
      @NonNull SquareCardView container, @NonNull FontTextView date, @NonNull LinearLayout details,
      @NonNull FontTextView freeTag, @NonNull LinearLayout freeTagLayout, @NonNull ImageView image,
      @NonNull LinearLayout linearLayout, @NonNull RelativeLayout mainLayout,
      @NonNull FontTextView notYetRated, @NonNull PercentRelativeLayout percentageLayout,
      @NonNull ImageView playIcon, @NonNull StarRatingPanel rating,
      @NonNull LinearLayout seeAllLayout, @NonNull FontTextView title) {
    this.rootView = rootView;
    this.author = author;
    this.badgeImageView = badgeImageView;
    this.container = container;
    this.date = date;
    this.details = details;
    this.freeTag = freeTag;
    this.freeTagLayout = freeTagLayout;
    this.image = image;
    this.linearLayout = linearLayout;
    this.mainLayout = mainLayout;
    this.notYetRated = notYetRated;
    this.percentageLayout = percentageLayout;
    this.playIcon = playIcon;
    this.rating = rating;
    this.seeAllLayout = seeAllLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public SquareCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalBookListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The root gets no layout params from a container, which matters when the card is later added
    // to a list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalBookListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false yields layout params that match the parent's type, as list
    // adapters need, while leaving the attach to the caller. A true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.horizontal_book_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalBookListItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.author;
      FontTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      // badgeImageView is camel-cased in R.id, unlike most ids here, and is referenced exactly as
      // written.
      id = R.id.badgeImageView;
      ImageView badgeImageView = ViewBindings.findChildViewById(rootView, id);
      if (badgeImageView == null) {
        break missingId;
      }

      // A cast rather than a lookup, so it never breaks out. A root of another type throws
      // ClassCastException here, after author and badgeImageView have already been found.
      SquareCardView container = (SquareCardView) rootView;

      id = R.id.date;
      FontTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.details;
      LinearLayout details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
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

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.not_yet_rated;
      FontTextView notYetRated = ViewBindings.findChildViewById(rootView, id);
      if (notYetRated == null) {
        break missingId;
      }

      // PercentRelativeLayout comes from the androidx percentlayout library, so the view declared
      // in the layout must be that class, or a subclass of it, for this assignment to hold.
      id = R.id.percentage_layout;
      PercentRelativeLayout percentageLayout = ViewBindings.findChildViewById(rootView, id);
      if (percentageLayout == null) {
        break missingId;
      }

      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.rating;
      StarRatingPanel rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.see_all_layout;
      LinearLayout seeAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (seeAllLayout == null) {
        break missingId;
      }

      id = R.id.title;
      FontTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast again here and passed alongside container, which is the same object.
      return new HorizontalBookListItemBinding((SquareCardView) rootView, author, badgeImageView,
          container, date, details, freeTag, freeTagLayout, image, linearLayout, mainLayout,
          notYetRated, percentageLayout, playIcon, rating, seeAllLayout, title);
    }
    // id still holds the id whose lookup failed. For example, if free_tag and title are both
    // absent, the message names free_tag, because the block exits at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
