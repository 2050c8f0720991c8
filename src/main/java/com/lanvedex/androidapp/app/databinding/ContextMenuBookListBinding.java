/*
 * Inflates or wraps the book-list context menu layout and gives callers one final field per named
 * view, so they need no findViewById calls. inflate builds the view tree and passes it to bind,
 * which resolves fifteen descendants by id in a fixed order and reuses the root RelativeLayout as
 * layoutMain. A binding is only constructed once every lookup has succeeded, so none of its public
 * view fields is null. A missing id ends binding with a NullPointerException naming that id, and a
 * view of the wrong class ends it with ClassCastException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.BookListStaticCoverView;
import com.lanvedex.base.views.FontTextView;

/**
 * All fields are final and set once by the private constructor, which is called only from bind, so
 * every reference points into the single tree bind was given.
 */
public final class ContextMenuBookListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BookListStaticCoverView bookListCoverView;

  @NonNull
  public final FontTextView buttonCancel;

  @NonNull
  public final LinearLayout buttonDeleteViewCreator;

  @NonNull
  public final LinearLayout buttonEditFollow;

  @NonNull
  public final LinearLayout buttonShare;

  @NonNull
  public final ImageView imageDeleteView;

  @NonNull
  public final ImageView imageEditFollow;

  @NonNull
  public final ImageView imageProfileLikeBook;

  /**
   * Same object as rootView, exposed under the layout's own id name; getRoot returns this instance
   * too.
   */
  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final LinearLayout profileLikeBookButton;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final FontTextView textBookListTitle;

  @NonNull
  public final FontTextView textFieldThree;

  @NonNull
  public final FontTextView textFiledOne;

  @NonNull
  public final FontTextView textFiledTwo;

  @NonNull
  public final FontTextView textShare;

  /**
   * Only called from bind after all fifteen lookups have returned views, so no argument is null.
   */
  private ContextMenuBookListBinding(@NonNull RelativeLayout rootView,
      @NonNull BookListStaticCoverView bookListCoverView, @NonNull FontTextView buttonCancel,
      @NonNull LinearLayout buttonDeleteViewCreator, @NonNull LinearLayout buttonEditFollow,
      @NonNull LinearLayout buttonShare, @NonNull ImageView imageDeleteView,
      @NonNull ImageView imageEditFollow, @NonNull ImageView imageProfileLikeBook,
      @NonNull RelativeLayout layoutMain, @NonNull LinearLayout profileLikeBookButton,
      @NonNull ImageView shareImage, @NonNull FontTextView textBookListTitle,
      @NonNull FontTextView textFieldThree, @NonNull FontTextView textFiledOne,
      @NonNull FontTextView textFiledTwo, @NonNull FontTextView textShare) {
    this.rootView = rootView;
    this.bookListCoverView = bookListCoverView;
    this.buttonCancel = buttonCancel;
    this.buttonDeleteViewCreator = buttonDeleteViewCreator;
    this.buttonEditFollow = buttonEditFollow;
    this.buttonShare = buttonShare;
    this.imageDeleteView = imageDeleteView;
    this.imageEditFollow = imageEditFollow;
    this.imageProfileLikeBook = imageProfileLikeBook;
    this.layoutMain = layoutMain;
    this.profileLikeBookButton = profileLikeBookButton;
    this.shareImage = shareImage;
    this.textBookListTitle = textBookListTitle;
    this.textFieldThree = textFieldThree;
    this.textFiledOne = textFiledOne;
    this.textFiledTwo = textFiledTwo;
    this.textShare = textShare;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextMenuBookListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params until the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextMenuBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so parent only supplies layout params and addView attaches the
    // view exactly once; attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.context_menu_book_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextMenuBookListBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.book_list_cover_view;
      // findChildViewById searches below rootView and returns null when no descendant carries the
      // id; its generic result is cast on assignment, so a view of another class at this id throws
      // ClassCastException instead of reaching the break.
      BookListStaticCoverView bookListCoverView = ViewBindings.findChildViewById(rootView, id);
      if (bookListCoverView == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      FontTextView buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_delete_view_creator;
      LinearLayout buttonDeleteViewCreator = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteViewCreator == null) {
        break missingId;
      }

      id = R.id.button_edit_follow;
      LinearLayout buttonEditFollow = ViewBindings.findChildViewById(rootView, id);
      if (buttonEditFollow == null) {
        break missingId;
      }

      id = R.id.button_share;
      LinearLayout buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.image_delete_view;
      ImageView imageDeleteView = ViewBindings.findChildViewById(rootView, id);
      if (imageDeleteView == null) {
        break missingId;
      }

      id = R.id.image_edit_follow;
      ImageView imageEditFollow = ViewBindings.findChildViewById(rootView, id);
      if (imageEditFollow == null) {
        break missingId;
      }

      id = R.id.image_profile_like_book;
      ImageView imageProfileLikeBook = ViewBindings.findChildViewById(rootView, id);
      if (imageProfileLikeBook == null) {
        break missingId;
      }

      // layoutMain needs no lookup because it is the root, so id is left unchanged; a root that is
      // not a RelativeLayout throws ClassCastException here, only after the eight lookups above
      // have succeeded.
      RelativeLayout layoutMain = (RelativeLayout) rootView;

      id = R.id.profile_like_book_button;
      LinearLayout profileLikeBookButton = ViewBindings.findChildViewById(rootView, id);
      if (profileLikeBookButton == null) {
        break missingId;
      }

      id = R.id.share_image;
      ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.text_book_list_title;
      FontTextView textBookListTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBookListTitle == null) {
        break missingId;
      }

      id = R.id.text_field_three;
      FontTextView textFieldThree = ViewBindings.findChildViewById(rootView, id);
      if (textFieldThree == null) {
        break missingId;
      }

      id = R.id.text_filed_one;
      FontTextView textFiledOne = ViewBindings.findChildViewById(rootView, id);
      if (textFiledOne == null) {
        break missingId;
      }

      // The id is text_filed_Two with a capital T, unlike the casing of the other ids, and its
      // view is stored in textFiledTwo.
      id = R.id.text_filed_Two;
      FontTextView textFiledTwo = ViewBindings.findChildViewById(rootView, id);
      if (textFiledTwo == null) {
        break missingId;
      }

      id = R.id.text_share;
      FontTextView textShare = ViewBindings.findChildViewById(rootView, id);
      if (textShare == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; casting rootView again yields the same
      // instance already held as layoutMain.
      return new ContextMenuBookListBinding((RelativeLayout) rootView, bookListCoverView,
          buttonCancel, buttonDeleteViewCreator, buttonEditFollow, buttonShare, imageDeleteView,
          imageEditFollow, imageProfileLikeBook, layoutMain, profileLikeBookButton, shareImage,
          textBookListTitle, textFieldThree, textFiledOne, textFiledTwo, textShare);
    }
    // Reached only through a break, with id holding the failed lookup. Example: if
    // book_list_cover_view is present but button_cancel is not, the break at the second check
    // leaves id at R.id.button_cancel, and getResourceName returns a package-qualified name ending
    // in id/button_cancel for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
