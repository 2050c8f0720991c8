/*
 * Gives typed access to the views of the fragment_user_following_parent layout. That includes a
 * card, a cover image, text views, a StarRatingPanel and a spinner image. Both inflate overloads
 * build the tree and pass its root to bind. bind resolves eight ids in order and creates the
 * instance only when all of them are found. The instance keeps the views in final fields for the
 * life of the binding.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.StarRatingPanel;

public final class FragmentUserFollowingParentBinding implements ViewBinding {
  /**
   * bind casts the given root to CoordinatorLayout, so a different root type throws
   * ClassCastException at construction.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final FontTextView hours;

  @NonNull
  public final FontTextView memberText;

  @NonNull
  public final FontTextView modalAuthor;

  @NonNull
  public final FontTextView modalTitle;

  @NonNull
  public final StarRatingPanel rating;

  @NonNull
  public final ImageView rotationalSpinner;

  /**
   * Called only from bind, with views already checked for null.
   */
  private FragmentUserFollowingParentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView cardView, @NonNull ImageView cover, @NonNull FontTextView hours,
      @NonNull FontTextView memberText, @NonNull FontTextView modalAuthor,
      @NonNull FontTextView modalTitle, @NonNull StarRatingPanel rating,
      @NonNull ImageView rotationalSpinner) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.cover = cover;
    this.hours = hours;
    this.memberText = memberText;
    this.modalAuthor = modalAuthor;
    this.modalTitle = modalTitle;
    this.rating = rating;
    this.rotationalSpinner = rotationalSpinner;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserFollowingParentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root's XML layout params are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserFollowingParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned. The manual addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_user_following_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws while the root is already attached.
    return bind(root);
  }

  @NonNull
  public static FragmentUserFollowingParentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Which id gets reported depends on lookup order. If cover and rating are both absent, the
    // block breaks at cover first, and rating is never checked.
    missingId: {
      id = R.id.card_view;
      // The lookup searches rootView's descendants. The class comes from the variable, so a view
      // of another type under this id throws ClassCastException.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.hours;
      FontTextView hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.member_text;
      FontTextView memberText = ViewBindings.findChildViewById(rootView, id);
      if (memberText == null) {
        break missingId;
      }

      id = R.id.modal_author;
      FontTextView modalAuthor = ViewBindings.findChildViewById(rootView, id);
      if (modalAuthor == null) {
        break missingId;
      }

      id = R.id.modal_title;
      FontTextView modalTitle = ViewBindings.findChildViewById(rootView, id);
      if (modalTitle == null) {
        break missingId;
      }

      id = R.id.rating;
      // The custom panel is found the same way as the platform views; the generic lookup takes its
      // type from this variable.
      StarRatingPanel rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned views.
      return new FragmentUserFollowingParentBinding((CoordinatorLayout) rootView, cardView, cover,
          hours, memberText, modalAuthor, modalTitle, rating, rotationalSpinner);
    }
    // Converts the id left by the failed step into its resource name, such as package:id/hours,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never hold an instance with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
