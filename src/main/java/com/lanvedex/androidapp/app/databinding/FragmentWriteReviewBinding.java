/*
 * Binds the fragment_write_review layout, whose root is a ParallaxScrollView, to typed fields for
 * the review form. These include two star rating panels, the anonymous switch, the text editor,
 * the submit button and the header views. inflate builds the hierarchy and hands it to bind. bind
 * resolves ten children by id, in a fixed order, and reuses the root itself as the scrollView
 * field. A failed lookup ends in a NullPointerException that names the missing id. Otherwise it
 * returns an immutable holder whose getRoot and scrollView point at the same object.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.ParallaxScrollView;
import com.lanvedex.base.views.StarRatingPanel;

/**
 * Instances are built only by bind, after every required view was found, so no field is ever null.
 */
public final class FragmentWriteReviewBinding implements ViewBinding {
  @NonNull
  private final ParallaxScrollView rootView;

  @NonNull
  public final LinearLayout addReviewLayout;

  @NonNull
  public final SwitchCompat anonymousSwitch;

  @NonNull
  public final FontTextView author;

  @NonNull
  public final ImageView blur;

  @NonNull
  public final LinearLayout bookPanel;

  /**
   * bookRatingBig and narratorRatingBig are separate panels of the same type under distinct ids,
   * so each can be read or set on its own.
   */
  @NonNull
  public final StarRatingPanel bookRatingBig;

  @NonNull
  public final ImageView layoutShadow;

  @NonNull
  public final StarRatingPanel narratorRatingBig;

  @NonNull
  public final FontTextView postingAsText;

  @NonNull
  public final EditText reviewEdittext;

  /**
   * The same object as rootView: the layout's root doubles as the scroll view, so it has no id of
   * its own to look up.
   */
  @NonNull
  public final ParallaxScrollView scrollView;

  @NonNull
  public final Button submitButton;

  private FragmentWriteReviewBinding(@NonNull ParallaxScrollView rootView,
      @NonNull LinearLayout addReviewLayout, @NonNull SwitchCompat anonymousSwitch,
      @NonNull FontTextView author, @NonNull ImageView blur, @NonNull LinearLayout bookPanel,
      @NonNull StarRatingPanel bookRatingBig, @NonNull ImageView layoutShadow,
      @NonNull StarRatingPanel narratorRatingBig, @NonNull FontTextView postingAsText,
      @NonNull EditText reviewEdittext, @NonNull ParallaxScrollView scrollView,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.addReviewLayout = addReviewLayout;
    this.anonymousSwitch = anonymousSwitch;
    this.author = author;
    this.blur = blur;
    this.bookPanel = bookPanel;
    this.bookRatingBig = bookRatingBig;
    this.layoutShadow = layoutShadow;
    this.narratorRatingBig = narratorRatingBig;
    this.postingAsText = postingAsText;
    this.reviewEdittext = reviewEdittext;
    this.scrollView = scrollView;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ParallaxScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWriteReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no container-specific layout params until the
    // caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWriteReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent must only be true with a non-null parent; addView would otherwise throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_write_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWriteReviewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_review_layout;
      LinearLayout addReviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (addReviewLayout == null) {
        break missingId;
      }

      id = R.id.anonymous_switch;
      SwitchCompat anonymousSwitch = ViewBindings.findChildViewById(rootView, id);
      if (anonymousSwitch == null) {
        break missingId;
      }

      // Ids such as author are shared resource names across layouts, but the lookup is scoped to
      // rootView's descendants, so it finds only this layout's view.
      id = R.id.author;
      FontTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.blur;
      ImageView blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      id = R.id.book_panel;
      LinearLayout bookPanel = ViewBindings.findChildViewById(rootView, id);
      if (bookPanel == null) {
        break missingId;
      }

      id = R.id.book_rating_big;
      StarRatingPanel bookRatingBig = ViewBindings.findChildViewById(rootView, id);
      if (bookRatingBig == null) {
        break missingId;
      }

      id = R.id.layout_shadow;
      ImageView layoutShadow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShadow == null) {
        break missingId;
      }

      id = R.id.narrator_rating_big;
      StarRatingPanel narratorRatingBig = ViewBindings.findChildViewById(rootView, id);
      if (narratorRatingBig == null) {
        break missingId;
      }

      id = R.id.posting_as_text;
      FontTextView postingAsText = ViewBindings.findChildViewById(rootView, id);
      if (postingAsText == null) {
        break missingId;
      }

      id = R.id.review_edittext;
      EditText reviewEdittext = ViewBindings.findChildViewById(rootView, id);
      if (reviewEdittext == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so it cannot break out. A root that is not a
      // ParallaxScrollView throws ClassCastException here, after ten successful lookups and before
      // submit_button is checked.
      ParallaxScrollView scrollView = (ParallaxScrollView) rootView;

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // rootView and scrollView are passed as the same instance, so code may use either one to
      // scroll or to add listeners.
      return new FragmentWriteReviewBinding((ParallaxScrollView) rootView, addReviewLayout,
          anonymousSwitch, author, blur, bookPanel, bookRatingBig, layoutShadow,
          narratorRatingBig, postingAsText, reviewEdittext, scrollView, submitButton);
    }
    // id holds the last value assigned before the break. If both posting_as_text and submit_button
    // are missing, the message names posting_as_text, because lookups stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
