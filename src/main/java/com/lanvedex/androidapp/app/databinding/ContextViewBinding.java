/*
 * Inflates or wraps the context_view layout and exposes each named view as a final field, so
 * callers reach buttons, texts, the cover image and the rating panel without lookups of their own.
 * inflate creates the tree and calls bind, which finds twenty-three descendants by id in field
 * order and takes the root RelativeLayout as mainLayout. A binding is returned only when every
 * lookup succeeds, so none of its public view fields is null. The first missing id throws a
 * NullPointerException that names it, and a view of the wrong class throws ClassCastException.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.LinearLayoutTouchDisable;
import com.lanvedex.base.views.StarRatingPanel;

/**
 * Fields are final and set only by the private constructor, which bind calls after all lookups;
 * several fields use FontTextView, LinearLayoutTouchDisable and StarRatingPanel, and each lookup
 * checks for that exact class or a subclass.
 */
public final class ContextViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actualLayout;

  /**
   * Typed as LinearLayoutTouchDisable, so the view at add_to_list_button must be that class or a
   * subclass; a plain LinearLayout there fails the cast in bind.
   */
  @NonNull
  public final LinearLayoutTouchDisable addToListButton;

  @NonNull
  public final LinearLayout addToWishlistButton;

  @NonNull
  public final FontTextView author;

  @NonNull
  public final LinearLayout bookDetailButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final FontTextView cancelButton;

  /**
   * An androidx CardView, so the cardview library must be on the classpath for this class to load.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final LinearLayoutTouchDisable downloadButton;

  @NonNull
  public final LinearLayout followButton;

  @NonNull
  public final LinearLayout followButtonsContainer;

  @NonNull
  public final LinearLayout gestureLayout;

  @NonNull
  public final FontTextView hours;

  /**
   * The root view under another name; mainLayout, rootView and getRoot all refer to one instance.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final LinearLayoutTouchDisable makeNewList;

  @NonNull
  public final LinearLayoutTouchDisable notFollowLayout;

  @NonNull
  public final LinearLayoutTouchDisable playButton;

  @NonNull
  public final FontTextView playText;

  /**
   * Bound as StarRatingPanel, so the lookup at rating requires that class or a subclass.
   */
  @NonNull
  public final StarRatingPanel rating;

  @NonNull
  public final LinearLayout removeButton;

  @NonNull
  public final LinearLayout removeFromWishlistButton;

  @NonNull
  public final LinearLayoutTouchDisable reviewButton;

  @NonNull
  public final FontTextView title;

  /**
   * Argument order matches the field declarations and bind passes values by position, so adding a
   * view means changing this signature and that call together. Each argument has already passed
   * its null check.
   */
  private ContextViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actualLayout, @NonNull LinearLayoutTouchDisable addToListButton,
      @NonNull LinearLayout addToWishlistButton, @NonNull FontTextView author,
      @NonNull LinearLayout bookDetailButton, @NonNull LinearLayout buttonsLayout,
      @NonNull FontTextView cancelButton, @NonNull CardView cardView, @NonNull ImageView cover,
      @NonNull LinearLayoutTouchDisable downloadButton, @NonNull LinearLayout followButton,
      @NonNull LinearLayout followButtonsContainer, @NonNull LinearLayout gestureLayout,
      @NonNull FontTextView hours, @NonNull RelativeLayout mainLayout,
      @NonNull LinearLayoutTouchDisable makeNewList,
      @NonNull LinearLayoutTouchDisable notFollowLayout, @NonNull LinearLayoutTouchDisable playButton,
      @NonNull FontTextView playText, @NonNull StarRatingPanel rating,
      @NonNull LinearLayout removeButton, @NonNull LinearLayout removeFromWishlistButton,
      @NonNull LinearLayoutTouchDisable reviewButton, @NonNull FontTextView title) {
    this.rootView = rootView;
    this.actualLayout = actualLayout;
    this.addToListButton = addToListButton;
    this.addToWishlistButton = addToWishlistButton;
    this.author = author;
    this.bookDetailButton = bookDetailButton;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.cardView = cardView;
    this.cover = cover;
    this.downloadButton = downloadButton;
    this.followButton = followButton;
    this.followButtonsContainer = followButtonsContainer;
    this.gestureLayout = gestureLayout;
    this.hours = hours;
    this.mainLayout = mainLayout;
    this.makeNewList = makeNewList;
    this.notFollowLayout = notFollowLayout;
    this.playButton = playButton;
    this.playText = playText;
    this.rating = rating;
    this.removeButton = removeButton;
    this.removeFromWishlistButton = removeFromWishlistButton;
    this.reviewButton = reviewButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params until the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params and the view is attached explicitly afterwards; a null
    // parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.context_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextViewBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.actual_layout;
      // findChildViewById searches below rootView and returns null when no descendant has the id;
      // its generic result is cast on assignment, so a view of another class throws
      // ClassCastException instead of reaching the break.
      LinearLayout actualLayout = ViewBindings.findChildViewById(rootView, id);
      if (actualLayout == null) {
        break missingId;
      }

      id = R.id.add_to_list_button;
      LinearLayoutTouchDisable addToListButton = ViewBindings.findChildViewById(rootView, id);
      if (addToListButton == null) {
        break missingId;
      }

      id = R.id.add_to_wishlist_button;
      LinearLayout addToWishlistButton = ViewBindings.findChildViewById(rootView, id);
      if (addToWishlistButton == null) {
        break missingId;
      }

      id = R.id.author;
      FontTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.book_detail_button;
      LinearLayout bookDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (bookDetailButton == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      FontTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.download_button;
      LinearLayoutTouchDisable downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.follow_button;
      LinearLayout followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.follow_buttons_container;
      LinearLayout followButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (followButtonsContainer == null) {
        break missingId;
      }

      id = R.id.gesture_layout;
      LinearLayout gestureLayout = ViewBindings.findChildViewById(rootView, id);
      if (gestureLayout == null) {
        break missingId;
      }

      id = R.id.hours;
      FontTextView hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      // mainLayout needs no lookup because it is the root; the cast fails with ClassCastException
      // if the root is not a RelativeLayout, after fourteen lookups have already run.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.make_new_list;
      LinearLayoutTouchDisable makeNewList = ViewBindings.findChildViewById(rootView, id);
      if (makeNewList == null) {
        break missingId;
      }

      id = R.id.not_follow_layout;
      LinearLayoutTouchDisable notFollowLayout = ViewBindings.findChildViewById(rootView, id);
      if (notFollowLayout == null) {
        break missingId;
      }

      id = R.id.play_button;
      LinearLayoutTouchDisable playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.play_text;
      FontTextView playText = ViewBindings.findChildViewById(rootView, id);
      if (playText == null) {
        break missingId;
      }

      id = R.id.rating;
      StarRatingPanel rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.remove_button;
      LinearLayout removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.remove_from_wishlist_button;
      LinearLayout removeFromWishlistButton = ViewBindings.findChildViewById(rootView, id);
      if (removeFromWishlistButton == null) {
        break missingId;
      }

      id = R.id.review_button;
      LinearLayoutTouchDisable reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      id = R.id.title;
      FontTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only reached when all twenty-three lookups returned views; the second cast of rootView
      // yields the same object as mainLayout.
      return new ContextViewBinding((RelativeLayout) rootView, actualLayout, addToListButton,
          addToWishlistButton, author, bookDetailButton, buttonsLayout, cancelButton, cardView,
          cover, downloadButton, followButton, followButtonsContainer, gestureLayout, hours,
          mainLayout, makeNewList, notFollowLayout, playButton, playText, rating, removeButton,
          removeFromWishlistButton, reviewButton, title);
    }
    // Reached only by a break, so id holds the first id whose lookup came back null. Example: with
    // every view present except play_text, the checks pass through play_button, the break at
    // play_text leaves id at R.id.play_text, and the message ends with a package-qualified name
    // ending in id/play_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
