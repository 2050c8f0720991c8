/*
 * Holds typed references to the views of the item_book_list_vertical layout, for filling a
 * vertical book-list row. The two inflate methods build the view tree and then call bind, and bind
 * can also be given a tree inflated elsewhere. bind resolves every required child by id, casts the
 * top-level view to RelativeLayout and passes everything to the private constructor. After
 * construction the object only stores the references and does nothing with the views.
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
import com.lanvedex.base.views.BookListStaticCoverView;
import com.lanvedex.base.views.FontTextView;

/**
 * An instance exists only after bind has found all thirteen children, so no public field is ever
 * null.
 */
public final class ItemBookListVerticalBinding implements ViewBinding {
  /**
   * Top-level view of the tree, returned by getRoot. The underscore separates it from the public
   * rootView field, which is a CardView inside the layout.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final ImageView imageUser;

  @NonNull
  public final LinearLayout layoutBookCount;

  /**
   * A RelativeLayout inside the tree, separate from the root even though both share that type.
   */
  @NonNull
  public final RelativeLayout layoutCover;

  @NonNull
  public final LinearLayout linearLike;

  @NonNull
  public final FontTextView numberOfBookText;

  @NonNull
  public final ImageView numberOfLikeImage;

  /**
   * The CardView carrying the id root_view, not the layout root; getRoot returns the top-level
   * RelativeLayout.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final FontTextView textComment;

  @NonNull
  public final FontTextView textLikeNumbers;

  @NonNull
  public final FontTextView textTitle;

  @NonNull
  public final FontTextView textUserName;

  @NonNull
  public final FontTextView textWrittenBy;

  @NonNull
  public final BookListStaticCoverView viewBookList;

  private ItemBookListVerticalBinding(@NonNull RelativeLayout rootView_,
      @NonNull ImageView imageUser, @NonNull LinearLayout layoutBookCount,
      @NonNull RelativeLayout layoutCover, @NonNull LinearLayout linearLike,
      @NonNull FontTextView numberOfBookText, @NonNull ImageView numberOfLikeImage,
      @NonNull CardView rootView, @NonNull FontTextView textComment,
      @NonNull FontTextView textLikeNumbers, @NonNull FontTextView textTitle,
      @NonNull FontTextView textUserName, @NonNull FontTextView textWrittenBy,
      @NonNull BookListStaticCoverView viewBookList) {
    this.rootView_ = rootView_;
    this.imageUser = imageUser;
    this.layoutBookCount = layoutBookCount;
    this.layoutCover = layoutCover;
    this.linearLike = linearLike;
    this.numberOfBookText = numberOfBookText;
    this.numberOfLikeImage = numberOfLikeImage;
    this.rootView = rootView;
    this.textComment = textComment;
    this.textLikeNumbers = textLikeNumbers;
    this.textTitle = textTitle;
    this.textUserName = textUserName;
    this.textWrittenBy = textWrittenBy;
    this.viewBookList = viewBookList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  /**
   * No parent is given, so the root gets no layout params from a parent and nothing is attached.
   */
  @NonNull
  public static ItemBookListVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, which keeps its return value the inflated root
   * instead of parent while still building layout params from parent. Attaching, if requested, is
   * done with addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ItemBookListVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_book_list_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first records its id in id, then breaks out of the labeled block on a null result.
   * On exit id therefore names the first view in this order that was not found; views listed later
   * are never checked. A root that is not a RelativeLayout passes every lookup but fails the cast
   * with ClassCastException.
   */
  @NonNull
  public static ItemBookListVerticalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_user;
      ImageView imageUser = ViewBindings.findChildViewById(rootView, id);
      if (imageUser == null) {
        break missingId;
      }

      id = R.id.layout_book_count;
      LinearLayout layoutBookCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookCount == null) {
        break missingId;
      }

      id = R.id.layout_cover;
      RelativeLayout layoutCover = ViewBindings.findChildViewById(rootView, id);
      if (layoutCover == null) {
        break missingId;
      }

      id = R.id.linear_like;
      LinearLayout linearLike = ViewBindings.findChildViewById(rootView, id);
      if (linearLike == null) {
        break missingId;
      }

      id = R.id.number_of_book_text;
      FontTextView numberOfBookText = ViewBindings.findChildViewById(rootView, id);
      if (numberOfBookText == null) {
        break missingId;
      }

      id = R.id.number_of_like_image;
      ImageView numberOfLikeImage = ViewBindings.findChildViewById(rootView, id);
      if (numberOfLikeImage == null) {
        break missingId;
      }

      // The local is called cardRootView because rootView is already the parameter name and cannot
      // be redeclared here.
      id = R.id.root_view;
      CardView cardRootView = ViewBindings.findChildViewById(rootView, id);
      if (cardRootView == null) {
        break missingId;
      }

      id = R.id.text_comment;
      FontTextView textComment = ViewBindings.findChildViewById(rootView, id);
      if (textComment == null) {
        break missingId;
      }

      id = R.id.text_like_numbers;
      FontTextView textLikeNumbers = ViewBindings.findChildViewById(rootView, id);
      if (textLikeNumbers == null) {
        break missingId;
      }

      id = R.id.text_title;
      FontTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_user_name;
      FontTextView textUserName = ViewBindings.findChildViewById(rootView, id);
      if (textUserName == null) {
        break missingId;
      }

      id = R.id.text_written_by;
      FontTextView textWrittenBy = ViewBindings.findChildViewById(rootView, id);
      if (textWrittenBy == null) {
        break missingId;
      }

      id = R.id.view_book_list;
      BookListStaticCoverView viewBookList = ViewBindings.findChildViewById(rootView, id);
      if (viewBookList == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded; the root cast happens here, after the children
      // are found.
      return new ItemBookListVerticalBinding((RelativeLayout) rootView, imageUser, layoutBookCount,
          layoutCover, linearLike, numberOfBookText, numberOfLikeImage, cardRootView, textComment,
          textLikeNumbers, textTitle, textUserName, textWrittenBy, viewBookList);
    }
    // Reached only through a break. getResourceName gives the readable resource name, so a missing
    // text_written_by yields a message ending in id/text_written_by.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled by throwing rather than by returning null, so callers never receive an
    // incomplete binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
