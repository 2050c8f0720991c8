/*
 * Binds the book-list view: a ScrollView root with twelve typed children, among them three
 * Guidelines, a RecyclerView named list, a LottieAnimationView, two ImageViews, two LinearLayouts
 * and three FontTextViews for title, see-more and error text. Both inflate overloads build
 * view_book_list and pass the result to bind. bind resolves the twelve children in alphabetical
 * order of their field names and returns a fully populated instance, or throws a
 * NullPointerException naming the first child it could not find, so callers never get a partly
 * bound object.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;

public final class ViewBookListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final LottieAnimationView followFlashingLottie;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout loadingActivitySearchLayout;

  /**
   * Looked up by ID as a child LinearLayout; the root is a ScrollView and is reached only through
   * getRoot().
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final FontTextView txtError;

  @NonNull
  public final FontTextView txtSeeMore;

  @NonNull
  public final FontTextView txtTitle;

  /**
   * Private: instances come only from bind, after all twelve lookups succeed.
   */
  private ViewBookListBinding(@NonNull ScrollView rootView, @NonNull ImageView emptyImage,
      @NonNull LottieAnimationView followFlashingLottie, @NonNull Guideline leftGuideline,
      @NonNull RecyclerView list, @NonNull LinearLayout loadingActivitySearchLayout,
      @NonNull LinearLayout mainLayout, @NonNull Guideline rightGuideline,
      @NonNull ImageView rotationalSpinner, @NonNull Guideline topGuideline,
      @NonNull FontTextView txtError, @NonNull FontTextView txtSeeMore,
      @NonNull FontTextView txtTitle) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.followFlashingLottie = followFlashingLottie;
    this.leftGuideline = leftGuideline;
    this.list = list;
    this.loadingActivitySearchLayout = loadingActivitySearchLayout;
    this.mainLayout = mainLayout;
    this.rightGuideline = rightGuideline;
    this.rotationalSpinner = rotationalSpinner;
    this.topGuideline = topGuideline;
    this.txtError = txtError;
    this.txtSeeMore = txtSeeMore;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBookListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ScrollView root is returned rather than the parent; the parent
    // only lends layout parameters.
    View root = inflater.inflate(R.layout.view_book_list, parent, false);
    // Attaching is done by hand so bind still gets this layout's root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBookListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before searching; a null result breaks to the throw below
    // with that ID still set.
    missingId: {
      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.follow_flashing_lottie;
      LottieAnimationView followFlashingLottie = ViewBindings.findChildViewById(rootView, id);
      if (followFlashingLottie == null) {
        break missingId;
      }

      // Guidelines are required like every other child; removing one from the layout makes bind
      // throw.
      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_activity_search_layout;
      LinearLayout loadingActivitySearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingActivitySearchLayout == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.txt_error;
      FontTextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txt_see_more;
      FontTextView txtSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (txtSeeMore == null) {
        break missingId;
      }

      id = R.id.txt_title;
      FontTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ScrollView; this check comes only
      // after all twelve children were found.
      return new ViewBookListBinding((ScrollView) rootView, emptyImage, followFlashingLottie,
          leftGuideline, list, loadingActivitySearchLayout, mainLayout, rightGuideline,
          rotationalSpinner, topGuideline, txtError, txtSeeMore, txtTitle);
    }
    // Example: if txt_see_more is missing, the lookups up to txt_error succeed, the block breaks
    // with id set to R.id.txt_see_more, txt_title is never searched, and the message carries that
    // resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
