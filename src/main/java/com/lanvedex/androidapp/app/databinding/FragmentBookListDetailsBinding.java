/*
 * Binds the fragment_book_list_details layout to thirty-five typed child references plus its root.
 * inflate builds the tree, with or without attaching it to a parent, and always finishes in bind.
 * bind looks up every child by id in field order, stopping at the first absent one. Nothing found
 * before a failure is kept: the method either returns a complete binding or throws a
 * NullPointerException naming the missing id. The root is cast to RelativeLayout only after all
 * lookups pass. The private constructor is reachable only from bind, and all fields are final, so
 * a binding's references never change after creation.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.BookListCoverView;
import com.lanvedex.base.views.FollowLabel;
import com.lanvedex.base.views.FontTextView;

public final class FragmentBookListDetailsBinding implements ViewBinding {
  /**
   * Never looked up by id. It is the view handed to bind, cast to RelativeLayout once every child
   * has been found, and callers reach it through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontTextView addBookTitle;

  @NonNull
  public final ConstraintLayout bookListParent;

  @NonNull
  public final BookListCoverView booklistCard;

  @NonNull
  public final ConstraintLayout buttonAddBook;

  @NonNull
  public final LinearLayout buttonEditLayout;

  @NonNull
  public final LinearLayout buttonLike;

  @NonNull
  public final FontTextView editButtonText;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final ImageView imageAddBook;

  @NonNull
  public final ImageView imageContextual;

  @NonNull
  public final ImageView imageLike;

  @NonNull
  public final ImageView imageListPrivacy;

  @NonNull
  public final ImageView imageNumberOfBook;

  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final ImageView imageUser;

  @NonNull
  public final FollowLabel labelFollow;

  @NonNull
  public final FontTextView labelListBy;

  @NonNull
  public final FontTextView labelListByName;

  /**
   * Declared as EditText, so callers get its editing methods. A view of another class under this
   * id fails the cast inside bind.
   */
  @NonNull
  public final EditText labelListDescription;

  @NonNull
  public final EditText labelListTitle;

  @NonNull
  public final FontTextView labelUserName;

  @NonNull
  public final RelativeLayout layoutBookListContainer;

  @NonNull
  public final NestedScrollView layoutContainer;

  @NonNull
  public final RelativeLayout layoutListControls;

  @NonNull
  public final RelativeLayout layoutListDescription;

  @NonNull
  public final LinearLayout layoutListOwn;

  @NonNull
  public final LinearLayout layoutListOwner;

  @NonNull
  public final LinearLayout layoutListUser;

  @NonNull
  public final ProgressBar progressBarList;

  /**
   * Uses the same app-wide R.id.rotational_spinner constant as the carousel binding. Each binding
   * searches only within its own root, so the shared id does not mix their views.
   */
  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final RecyclerView rvBookList;

  @NonNull
  public final FontTextView textLikeNumbers;

  @NonNull
  public final FontTextView textNumberOfBook;

  @NonNull
  public final FontTextView textRecyclerViewEmptyMessage;

  @NonNull
  public final CardView viewBookCard;

  /**
   * Receives the root and the thirty-five children in field order. bind has already checked every
   * child for null, and the root is non-null because bind has already called methods on it.
   */
  private FragmentBookListDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull FontTextView addBookTitle, @NonNull ConstraintLayout bookListParent,
      @NonNull BookListCoverView booklistCard, @NonNull ConstraintLayout buttonAddBook,
      @NonNull LinearLayout buttonEditLayout, @NonNull LinearLayout buttonLike,
      @NonNull FontTextView editButtonText, @NonNull ImageView editIcon,
      @NonNull ImageView imageAddBook, @NonNull ImageView imageContextual,
      @NonNull ImageView imageLike, @NonNull ImageView imageListPrivacy,
      @NonNull ImageView imageNumberOfBook, @NonNull ImageView imageShare,
      @NonNull ImageView imageUser, @NonNull FollowLabel labelFollow,
      @NonNull FontTextView labelListBy, @NonNull FontTextView labelListByName,
      @NonNull EditText labelListDescription, @NonNull EditText labelListTitle,
      @NonNull FontTextView labelUserName, @NonNull RelativeLayout layoutBookListContainer,
      @NonNull NestedScrollView layoutContainer, @NonNull RelativeLayout layoutListControls,
      @NonNull RelativeLayout layoutListDescription, @NonNull LinearLayout layoutListOwn,
      @NonNull LinearLayout layoutListOwner, @NonNull LinearLayout layoutListUser,
      @NonNull ProgressBar progressBarList, @NonNull ImageView rotationalSpinner,
      @NonNull RecyclerView rvBookList, @NonNull FontTextView textLikeNumbers,
      @NonNull FontTextView textNumberOfBook,
      @NonNull FontTextView textRecyclerViewEmptyMessage, @NonNull CardView viewBookCard) {
    this.rootView = rootView;
    this.addBookTitle = addBookTitle;
    this.bookListParent = bookListParent;
    this.booklistCard = booklistCard;
    this.buttonAddBook = buttonAddBook;
    this.buttonEditLayout = buttonEditLayout;
    this.buttonLike = buttonLike;
    this.editButtonText = editButtonText;
    this.editIcon = editIcon;
    this.imageAddBook = imageAddBook;
    this.imageContextual = imageContextual;
    this.imageLike = imageLike;
    this.imageListPrivacy = imageListPrivacy;
    this.imageNumberOfBook = imageNumberOfBook;
    this.imageShare = imageShare;
    this.imageUser = imageUser;
    this.labelFollow = labelFollow;
    this.labelListBy = labelListBy;
    this.labelListByName = labelListByName;
    this.labelListDescription = labelListDescription;
    this.labelListTitle = labelListTitle;
    this.labelUserName = labelUserName;
    this.layoutBookListContainer = layoutBookListContainer;
    this.layoutContainer = layoutContainer;
    this.layoutListControls = layoutListControls;
    this.layoutListDescription = layoutListDescription;
    this.layoutListOwn = layoutListOwn;
    this.layoutListOwner = layoutListOwner;
    this.layoutListUser = layoutListUser;
    this.progressBarList = progressBarList;
    this.rotationalSpinner = rotationalSpinner;
    this.rvBookList = rvBookList;
    this.textLikeNumbers = textLikeNumbers;
    this.textNumberOfBook = textNumberOfBook;
    this.textRecyclerViewEmptyMessage = textRecyclerViewEmptyMessage;
    this.viewBookCard = viewBookCard;
  }

  /**
   * Returns the RelativeLayout type instead of plain View, so callers need no cast to use the
   * root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes get no params from a container. Prefer
   * the three-argument overload when a parent exists.
   */
  @NonNull
  public static FragmentBookListDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookListDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so inflate returns the layout root rather than parent, while parent still
    // shapes the root's layout params. Attaching by hand afterwards requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_book_list_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws while the root is already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentBookListDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // A successful run returns from inside the labeled block. Only a break, with id set to the
    // failing lookup, reaches the throw after it.
    missingId: {
      // Order matters for the report. If both add_book_title and view_book_card are absent, this
      // first lookup fails and only add_book_title is named. findChildViewById looks through the
      // root's children and their descendants, not the root itself.
      id = R.id.add_book_title;
      FontTextView addBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (addBookTitle == null) {
        break missingId;
      }

      id = R.id.book_list_parent;
      ConstraintLayout bookListParent = ViewBindings.findChildViewById(rootView, id);
      if (bookListParent == null) {
        break missingId;
      }

      // The generic result is cast to the declared type at assignment. A view found under
      // booklist_card that is not a BookListCoverView therefore throws ClassCastException here,
      // not the missing-view error.
      id = R.id.booklist_card;
      BookListCoverView booklistCard = ViewBindings.findChildViewById(rootView, id);
      if (booklistCard == null) {
        break missingId;
      }

      id = R.id.button_add_book;
      ConstraintLayout buttonAddBook = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddBook == null) {
        break missingId;
      }

      id = R.id.button_edit_layout;
      LinearLayout buttonEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditLayout == null) {
        break missingId;
      }

      id = R.id.button_like;
      LinearLayout buttonLike = ViewBindings.findChildViewById(rootView, id);
      if (buttonLike == null) {
        break missingId;
      }

      id = R.id.edit_button_text;
      FontTextView editButtonText = ViewBindings.findChildViewById(rootView, id);
      if (editButtonText == null) {
        break missingId;
      }

      id = R.id.edit_icon;
      ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.image_add_book;
      ImageView imageAddBook = ViewBindings.findChildViewById(rootView, id);
      if (imageAddBook == null) {
        break missingId;
      }

      id = R.id.image_contextual;
      ImageView imageContextual = ViewBindings.findChildViewById(rootView, id);
      if (imageContextual == null) {
        break missingId;
      }

      id = R.id.image_like;
      ImageView imageLike = ViewBindings.findChildViewById(rootView, id);
      if (imageLike == null) {
        break missingId;
      }

      id = R.id.image_list_privacy;
      ImageView imageListPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (imageListPrivacy == null) {
        break missingId;
      }

      id = R.id.image_number_of_book;
      ImageView imageNumberOfBook = ViewBindings.findChildViewById(rootView, id);
      if (imageNumberOfBook == null) {
        break missingId;
      }

      id = R.id.image_share;
      ImageView imageShare = ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.image_user;
      ImageView imageUser = ViewBindings.findChildViewById(rootView, id);
      if (imageUser == null) {
        break missingId;
      }

      // Views found so far live only in locals. If a later lookup fails they are dropped, so a
      // caller never gets a partly filled binding.
      id = R.id.label_follow;
      FollowLabel labelFollow = ViewBindings.findChildViewById(rootView, id);
      if (labelFollow == null) {
        break missingId;
      }

      id = R.id.label_list_by;
      FontTextView labelListBy = ViewBindings.findChildViewById(rootView, id);
      if (labelListBy == null) {
        break missingId;
      }

      id = R.id.label_list_by_name;
      FontTextView labelListByName = ViewBindings.findChildViewById(rootView, id);
      if (labelListByName == null) {
        break missingId;
      }

      // This lookup and the next must resolve to EditText. A plain text view under either id would
      // fail the cast at assignment.
      id = R.id.label_list_description;
      EditText labelListDescription = ViewBindings.findChildViewById(rootView, id);
      if (labelListDescription == null) {
        break missingId;
      }

      id = R.id.label_list_title;
      EditText labelListTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelListTitle == null) {
        break missingId;
      }

      id = R.id.label_user_name;
      FontTextView labelUserName = ViewBindings.findChildViewById(rootView, id);
      if (labelUserName == null) {
        break missingId;
      }

      id = R.id.layout_book_list_container;
      RelativeLayout layoutBookListContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookListContainer == null) {
        break missingId;
      }

      // Like every other child, this NestedScrollView is found under the root. Its being a scroll
      // container does not make it the root that getRoot returns.
      id = R.id.layout_container;
      NestedScrollView layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_list_controls;
      RelativeLayout layoutListControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutListControls == null) {
        break missingId;
      }

      id = R.id.layout_list_description;
      RelativeLayout layoutListDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutListDescription == null) {
        break missingId;
      }

      id = R.id.layout_list_own;
      LinearLayout layoutListOwn = ViewBindings.findChildViewById(rootView, id);
      if (layoutListOwn == null) {
        break missingId;
      }

      id = R.id.layout_list_owner;
      LinearLayout layoutListOwner = ViewBindings.findChildViewById(rootView, id);
      if (layoutListOwner == null) {
        break missingId;
      }

      id = R.id.layout_list_user;
      LinearLayout layoutListUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutListUser == null) {
        break missingId;
      }

      id = R.id.progress_bar_list;
      ProgressBar progressBarList = ViewBindings.findChildViewById(rootView, id);
      if (progressBarList == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.rv_book_list;
      RecyclerView rvBookList = ViewBindings.findChildViewById(rootView, id);
      if (rvBookList == null) {
        break missingId;
      }

      id = R.id.text_like_numbers;
      FontTextView textLikeNumbers = ViewBindings.findChildViewById(rootView, id);
      if (textLikeNumbers == null) {
        break missingId;
      }

      id = R.id.text_number_of_book;
      FontTextView textNumberOfBook = ViewBindings.findChildViewById(rootView, id);
      if (textNumberOfBook == null) {
        break missingId;
      }

      // The resource entry mixes underscores and camel case. If it is missing, getResourceName
      // below reports it with that exact spelling.
      id = R.id.text_recyclerView_empty_message;
      FontTextView textRecyclerViewEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (textRecyclerViewEmptyMessage == null) {
        break missingId;
      }

      // Last lookup. Passing it means all thirty-five ids were found and the constructor can run.
      id = R.id.view_book_card;
      CardView viewBookCard = ViewBindings.findChildViewById(rootView, id);
      if (viewBookCard == null) {
        break missingId;
      }

      // Unlike the carousel binding, the root is cast only here, after every lookup. A root of
      // another class with a missing child reports the missing id first, and with all children
      // present it then fails with ClassCastException.
      return new FragmentBookListDetailsBinding((RelativeLayout) rootView, addBookTitle,
          bookListParent, booklistCard, buttonAddBook, buttonEditLayout, buttonLike, editButtonText,
          editIcon, imageAddBook, imageContextual, imageLike, imageListPrivacy, imageNumberOfBook,
          imageShare, imageUser, labelFollow, labelListBy, labelListByName, labelListDescription,
          labelListTitle, labelUserName, layoutBookListContainer, layoutContainer,
          layoutListControls, layoutListDescription, layoutListOwn, layoutListOwner,
          layoutListUser, progressBarList, rotationalSpinner, rvBookList, textLikeNumbers,
          textNumberOfBook, textRecyclerViewEmptyMessage, viewBookCard);
    }
    // For example, if button_like is absent, the first five lookups succeed and the sixth breaks
    // with id equal to R.id.button_like. The message then ends with that id's full name, of the
    // form package:id/button_like.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
