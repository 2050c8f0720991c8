/*
 * Gives typed access to the views in the view_refer_a_friend_on_success layout. Either inflate
 * overload builds the layout and passes its root to bind. bind finds each required child by id,
 * then hands them and the root to the private constructor. The object only holds these references,
 * and all fields are final once built. If any required child is absent, bind throws rather than
 * return a partly filled binding.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class ViewReferAFriendOnSuccessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FontTextView buttonDone;

  @NonNull
  public final FontTextView buttonInvite;

  @NonNull
  public final CardView containerButtonSearchBooks;

  /**
   * Not found by id: bind fills it with the root itself, so layoutMain == getRoot().
   */
  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final FontTextView textEmailSent;

  @NonNull
  public final FontTextView textEmailTo;

  /**
   * Private, so bind is the only caller. bind calls it only after every lookup has returned a
   * non-null view.
   */
  private ViewReferAFriendOnSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull FontTextView buttonDone, @NonNull FontTextView buttonInvite,
      @NonNull CardView containerButtonSearchBooks, @NonNull RelativeLayout layoutMain,
      @NonNull FontTextView textEmailSent, @NonNull FontTextView textEmailTo) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.buttonInvite = buttonInvite;
    this.containerButtonSearchBooks = containerButtonSearchBooks;
    this.layoutMain = layoutMain;
    this.textEmailSent = textEmailSent;
    this.textEmailTo = textEmailTo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReferAFriendOnSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflater with no parent to build layout params from, so the root's
    // layout_* attributes in the XML are not applied here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReferAFriendOnSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root, not parent, while
    // parent can still supply layout params. If attachToParent is true, parent must be non-null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.view_refer_a_friend_on_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReferAFriendOnSuccessBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A failed lookup breaks out of this block with id still holding that lookup's id. For
    // example, if button_done and button_invite are found but container_button_search_books is
    // not, control reaches the throw with id set to that third id.
    missingId: {
      id = R.id.button_done;
      FontTextView buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.button_invite;
      FontTextView buttonInvite = ViewBindings.findChildViewById(rootView, id);
      if (buttonInvite == null) {
        break missingId;
      }

      id = R.id.container_button_search_books;
      CardView containerButtonSearchBooks = ViewBindings.findChildViewById(rootView, id);
      if (containerButtonSearchBooks == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it needs no null check. A root that is not a
      // RelativeLayout throws ClassCastException here, before the two text views are looked up.
      RelativeLayout layoutMain = (RelativeLayout) rootView;

      id = R.id.text_email_sent;
      FontTextView textEmailSent = ViewBindings.findChildViewById(rootView, id);
      if (textEmailSent == null) {
        break missingId;
      }

      id = R.id.text_email_to;
      FontTextView textEmailTo = ViewBindings.findChildViewById(rootView, id);
      if (textEmailTo == null) {
        break missingId;
      }

      return new ViewReferAFriendOnSuccessBinding((RelativeLayout) rootView, buttonDone,
          buttonInvite, containerButtonSearchBooks, layoutMain, textEmailSent, textEmailTo);
    }
    // getResourceName turns the int id back into its full resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
