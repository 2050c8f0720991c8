/*
 * Holds typed references to the views of the item_book_list_horizontal layout, so a horizontal
 * book-list row can be filled without repeated id lookups. A caller either inflates the layout
 * through one of the inflate methods or passes an already inflated tree to bind. Both paths end in
 * bind, which resolves every required child by id, casts the top-level view to RelativeLayout and
 * hands the results to the private constructor. Once built, the object only keeps the references
 * and never reads or changes the views itself.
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
 * Objects come only from bind, which returns only after all thirteen lookups succeed, so every
 * public field is non-null whenever an instance exists.
 */
public final class ItemBookListHorizontalBinding implements ViewBinding {
  /**
   * Top-level RelativeLayout of the tree, returned by getRoot. The trailing underscore keeps it
   * apart from the public rootView field below, which is a different view.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final LinearLayout linearBookSize;

  @NonNull
  public final LinearLayout linearLike;

  @NonNull
  public final ImageView numberOfBookImage;

  @NonNull
  public final ImageView numberOfLikeImage;

  /**
   * This is not the layout root but the CardView found by the id root_view inside it; callers
   * wanting the top-level view must use getRoot.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final FontTextView textAuthor;

  @NonNull
  public final FontTextView textDescription;

  @NonNull
  public final FontTextView textNumberOfBook;

  @NonNull
  public final FontTextView textNumberOfLike;

  @NonNull
  public final FontTextView textTitle;

  @NonNull
  public final FontTextView textUserName;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final BookListStaticCoverView viewBookList;

  private ItemBookListHorizontalBinding(@NonNull RelativeLayout rootView_,
      @NonNull LinearLayout linearBookSize, @NonNull LinearLayout linearLike,
      @NonNull ImageView numberOfBookImage, @NonNull ImageView numberOfLikeImage,
      @NonNull CardView rootView, @NonNull FontTextView textAuthor,
      @NonNull FontTextView textDescription, @NonNull FontTextView textNumberOfBook,
      @NonNull FontTextView textNumberOfLike, @NonNull FontTextView textTitle,
      @NonNull FontTextView textUserName, @NonNull ImageView userImage,
      @NonNull BookListStaticCoverView viewBookList) {
    this.rootView_ = rootView_;
    this.linearBookSize = linearBookSize;
    this.linearLike = linearLike;
    this.numberOfBookImage = numberOfBookImage;
    this.numberOfLikeImage = numberOfLikeImage;
    this.rootView = rootView;
    this.textAuthor = textAuthor;
    this.textDescription = textDescription;
    this.textNumberOfBook = textNumberOfBook;
    this.textNumberOfLike = textNumberOfLike;
    this.textTitle = textTitle;
    this.textUserName = textUserName;
    this.userImage = userImage;
    this.viewBookList = viewBookList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params built from a
   * parent until some container later adds it.
   */
  @NonNull
  public static ItemBookListHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the root still gets layout params generated from parent
   * while the inflater returns the root itself rather than parent. It is then added by hand only
   * when asked. Passing attachToParent true requires a non-null parent, because addView is called
   * on it.
   */
  @NonNull
  public static ItemBookListHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_book_list_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order, storing its id in id before each lookup. The
   * first null breaks out of the labeled block with id still naming the view that was not found,
   * so the order decides which missing view is reported when several are absent. The root must be
   * a RelativeLayout, otherwise the cast on success throws ClassCastException.
   */
  @NonNull
  public static ItemBookListHorizontalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.linear_book_size;
      LinearLayout linearBookSize = ViewBindings.findChildViewById(rootView, id);
      if (linearBookSize == null) {
        break missingId;
      }

      id = R.id.linear_like;
      LinearLayout linearLike = ViewBindings.findChildViewById(rootView, id);
      if (linearLike == null) {
        break missingId;
      }

      id = R.id.number_of_book_image;
      ImageView numberOfBookImage = ViewBindings.findChildViewById(rootView, id);
      if (numberOfBookImage == null) {
        break missingId;
      }

      id = R.id.number_of_like_image;
      ImageView numberOfLikeImage = ViewBindings.findChildViewById(rootView, id);
      if (numberOfLikeImage == null) {
        break missingId;
      }

      // Named cardRootView because a local called rootView would clash with the method parameter
      // of the same name.
      id = R.id.root_view;
      CardView cardRootView = ViewBindings.findChildViewById(rootView, id);
      if (cardRootView == null) {
        break missingId;
      }

      id = R.id.text_author;
      FontTextView textAuthor = ViewBindings.findChildViewById(rootView, id);
      if (textAuthor == null) {
        break missingId;
      }

      id = R.id.text_description;
      FontTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_number_of_book;
      FontTextView textNumberOfBook = ViewBindings.findChildViewById(rootView, id);
      if (textNumberOfBook == null) {
        break missingId;
      }

      id = R.id.text_number_of_like;
      FontTextView textNumberOfLike = ViewBindings.findChildViewById(rootView, id);
      if (textNumberOfLike == null) {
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

      id = R.id.user_image;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.view_book_list;
      BookListStaticCoverView viewBookList = ViewBindings.findChildViewById(rootView, id);
      if (viewBookList == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views; the cast here is the one place the
      // root's type is checked.
      return new ItemBookListHorizontalBinding((RelativeLayout) rootView, linearBookSize, linearLike,
          numberOfBookImage, numberOfLikeImage, cardRootView, textAuthor, textDescription,
          textNumberOfBook, textNumberOfLike, textTitle, textUserName, userImage, viewBookList);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so a missing text_title gives a message ending in id/text_title rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException; bind never returns null or a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
