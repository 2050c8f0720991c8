/*
 * Holds typed references to the views of the item_recommendations_book_selector layout, so callers
 * can reach them without repeated lookups. Both inflate overloads create the view and pass it to
 * bind, and a caller that already has the inflated view can call bind directly. bind looks up all
 * 23 child views by id in a fixed order and builds an instance only when every one is found;
 * otherwise it throws an exception naming the first id it could not find. Every field is final and
 * set once in the private constructor, so an instance always refers to the same views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.StarRatingPanel;

/**
 * Implements ViewBinding so that generic code can get the root through getRoot. The root is typed
 * RelativeLayout because bind casts the supplied view to that class.
 */
public final class ItemRecommendationsBookSelectorBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to RelativeLayout. It is private and reachable only
   * through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontTextView author;

  @NonNull
  public final LinearLayout booksContainer;

  /**
   * First of three cover slots. Each slot has the same five views (image, container, fade view,
   * rating panel and tap-to-clear text), and their ids differ only in the digit.
   */
  @NonNull
  public final ImageView cover1;

  @NonNull
  public final ConstraintLayout cover1Container;

  @NonNull
  public final View cover1FadeView;

  @NonNull
  public final StarRatingPanel cover1Rating;

  @NonNull
  public final FontTextView cover1TapToClearText;

  /**
   * Second cover slot, with the same five-view pattern as cover1.
   */
  @NonNull
  public final ImageView cover2;

  @NonNull
  public final ConstraintLayout cover2Container;

  @NonNull
  public final View cover2FadeView;

  @NonNull
  public final StarRatingPanel cover2Rating;

  @NonNull
  public final FontTextView cover2TapToClearText;

  /**
   * Third cover slot, with the same five-view pattern as cover1.
   */
  @NonNull
  public final ImageView cover3;

  @NonNull
  public final ConstraintLayout cover3Container;

  @NonNull
  public final View cover3FadeView;

  @NonNull
  public final StarRatingPanel cover3Rating;

  @NonNull
  public final FontTextView cover3TapToClearText;

  /**
   * This fade view is separate from the three per-cover fade views and is found by the plain
   * fade_view id.
   */
  @NonNull
  public final View fadeView;

  @NonNull
  public final ImageView placeholder;

  /**
   * A fourth StarRatingPanel, bound to the rating id and distinct from cover1Rating through
   * cover3Rating.
   */
  @NonNull
  public final StarRatingPanel rating;

  @NonNull
  public final LinearLayout starsContainer;

  @NonNull
  public final FontTextView title;

  @NonNull
  public final FontTextView viewBook;

  /**
   * The constructor is private, so instances come only from bind. bind passes a view here only
   * after it has been found under rootView.
   */
  private ItemRecommendationsBookSelectorBinding(@NonNull RelativeLayout rootView,
      @NonNull FontTextView author, @NonNull LinearLayout booksContainer, @NonNull ImageView cover1,
      @NonNull ConstraintLayout cover1Container, @NonNull View cover1FadeView,
      @NonNull StarRatingPanel cover1Rating, @NonNull FontTextView cover1TapToClearText,
      @NonNull ImageView cover2, @NonNull ConstraintLayout cover2Container,
      @NonNull View cover2FadeView, @NonNull StarRatingPanel cover2Rating,
      @NonNull FontTextView cover2TapToClearText, @NonNull ImageView cover3,
      @NonNull ConstraintLayout cover3Container, @NonNull View cover3FadeView,
      @NonNull StarRatingPanel cover3Rating, @NonNull FontTextView cover3TapToClearText,
      @NonNull View fadeView, @NonNull ImageView placeholder, @NonNull StarRatingPanel rating,
      @NonNull LinearLayout starsContainer, @NonNull FontTextView title,
      @NonNull FontTextView viewBook) {
    this.rootView = rootView;
    this.author = author;
    this.booksContainer = booksContainer;
    this.cover1 = cover1;
    this.cover1Container = cover1Container;
    this.cover1FadeView = cover1FadeView;
    this.cover1Rating = cover1Rating;
    this.cover1TapToClearText = cover1TapToClearText;
    this.cover2 = cover2;
    this.cover2Container = cover2Container;
    this.cover2FadeView = cover2FadeView;
    this.cover2Rating = cover2Rating;
    this.cover2TapToClearText = cover2TapToClearText;
    this.cover3 = cover3;
    this.cover3Container = cover3Container;
    this.cover3FadeView = cover3FadeView;
    this.cover3Rating = cover3Rating;
    this.cover3TapToClearText = cover3TapToClearText;
    this.fadeView = fadeView;
    this.placeholder = placeholder;
    this.rating = rating;
    this.starsContainer = starsContainer;
    this.title = title;
    this.viewBook = viewBook;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object that bind received, stored unchanged.
    return rootView;
  }

  @NonNull
  public static ItemRecommendationsBookSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendationsBookSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attachToRoot false, so the inflater can build layout params from parent
    // without adding the view. Attaching happens separately below, and bind receives the inflated
    // root rather than parent.
    View root = inflater.inflate(R.layout.item_recommendations_book_selector, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendationsBookSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id on the view that was
    // not found. For example, if cover2 is absent, id holds R.id.cover2 and the ids after it are
    // never checked.
    missingId: {
      id = R.id.author;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id. Assigning the result to a typed local throws ClassCastException if the found view
      // is of another class.
      FontTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.books_container;
      LinearLayout booksContainer = ViewBindings.findChildViewById(rootView, id);
      if (booksContainer == null) {
        break missingId;
      }

      id = R.id.cover1;
      ImageView cover1 = ViewBindings.findChildViewById(rootView, id);
      if (cover1 == null) {
        break missingId;
      }

      id = R.id.cover1_container;
      ConstraintLayout cover1Container = ViewBindings.findChildViewById(rootView, id);
      if (cover1Container == null) {
        break missingId;
      }

      id = R.id.cover1_fade_view;
      View cover1FadeView = ViewBindings.findChildViewById(rootView, id);
      if (cover1FadeView == null) {
        break missingId;
      }

      id = R.id.cover1_rating;
      StarRatingPanel cover1Rating = ViewBindings.findChildViewById(rootView, id);
      if (cover1Rating == null) {
        break missingId;
      }

      id = R.id.cover1_tap_to_clear_text;
      FontTextView cover1TapToClearText = ViewBindings.findChildViewById(rootView, id);
      if (cover1TapToClearText == null) {
        break missingId;
      }

      id = R.id.cover2;
      ImageView cover2 = ViewBindings.findChildViewById(rootView, id);
      if (cover2 == null) {
        break missingId;
      }

      id = R.id.cover2_container;
      ConstraintLayout cover2Container = ViewBindings.findChildViewById(rootView, id);
      if (cover2Container == null) {
        break missingId;
      }

      id = R.id.cover2_fade_view;
      View cover2FadeView = ViewBindings.findChildViewById(rootView, id);
      if (cover2FadeView == null) {
        break missingId;
      }

      id = R.id.cover2_rating;
      StarRatingPanel cover2Rating = ViewBindings.findChildViewById(rootView, id);
      if (cover2Rating == null) {
        break missingId;
      }

      id = R.id.cover2_tap_to_clear_text;
      FontTextView cover2TapToClearText = ViewBindings.findChildViewById(rootView, id);
      if (cover2TapToClearText == null) {
        break missingId;
      }

      id = R.id.cover3;
      ImageView cover3 = ViewBindings.findChildViewById(rootView, id);
      if (cover3 == null) {
        break missingId;
      }

      id = R.id.cover3_container;
      ConstraintLayout cover3Container = ViewBindings.findChildViewById(rootView, id);
      if (cover3Container == null) {
        break missingId;
      }

      id = R.id.cover3_fade_view;
      View cover3FadeView = ViewBindings.findChildViewById(rootView, id);
      if (cover3FadeView == null) {
        break missingId;
      }

      id = R.id.cover3_rating;
      StarRatingPanel cover3Rating = ViewBindings.findChildViewById(rootView, id);
      if (cover3Rating == null) {
        break missingId;
      }

      id = R.id.cover3_tap_to_clear_text;
      FontTextView cover3TapToClearText = ViewBindings.findChildViewById(rootView, id);
      if (cover3TapToClearText == null) {
        break missingId;
      }

      id = R.id.fade_view;
      View fadeView = ViewBindings.findChildViewById(rootView, id);
      if (fadeView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      ImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.rating;
      StarRatingPanel rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.stars_container;
      LinearLayout starsContainer = ViewBindings.findChildViewById(rootView, id);
      if (starsContainer == null) {
        break missingId;
      }

      id = R.id.title;
      FontTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_book;
      FontTextView viewBook = ViewBindings.findChildViewById(rootView, id);
      if (viewBook == null) {
        break missingId;
      }

      // Reached only when all 23 lookups have succeeded. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ItemRecommendationsBookSelectorBinding((RelativeLayout) rootView, author,
          booksContainer, cover1, cover1Container, cover1FadeView, cover1Rating,
          cover1TapToClearText, cover2, cover2Container, cover2FadeView, cover2Rating,
          cover2TapToClearText, cover3, cover3Container, cover3FadeView, cover3Rating,
          cover3TapToClearText, fadeView, placeholder, rating, starsContainer, title, viewBook);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives an instance with any field left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
