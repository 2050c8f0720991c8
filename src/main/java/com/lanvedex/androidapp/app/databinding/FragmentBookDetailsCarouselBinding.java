/*
 * Binds the fragment_book_details_carousel layout to typed references, so callers reach its
 * sixteen public views without repeated lookups. Either inflate overload builds the view tree and
 * passes its root to bind. bind finds each required child by id in a fixed order, and it
 * constructs the object only when every lookup succeeds. The first absent id ends the search and
 * is reported by resource name in a NullPointerException. Every reference is final and assigned
 * once in the private constructor, so an instance stays tied to the tree it was bound from.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.ParallaxScrollView;
import com.lanvedex.base.views.RelativeLayoutTouchDispatch;

public final class FragmentBookDetailsCarouselBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind fills this and allContainer from the same cast
   * of the root, so both fields hold one object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is not looked up by id. bind uses the inflated root itself, so it is the layout's
   * root rather than one of its children.
   */
  @NonNull
  public final RelativeLayout allContainer;

  @NonNull
  public final FontTextView anchor;

  @NonNull
  public final ImageView blur;

  @NonNull
  public final RelativeLayoutTouchDispatch bookDetailsContainer;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final FontTextView descriptionTextview;

  @NonNull
  public final ScrollView descriptionTextviewContainer;

  @NonNull
  public final FontTextView descriptionVisibilityButton;

  @NonNull
  public final RelativeLayout descriptionVisibilityButtonContainer;

  @NonNull
  public final AppCompatImageView descriptionVisibilityButtonIcon;

  @NonNull
  public final ImageView layoutShadow;

  @NonNull
  public final RelativeLayout mainLayoutCarousel;

  @NonNull
  public final RecyclerView recyclerViewCarousel;

  @NonNull
  public final ImageView rotationalSpinner;

  @NonNull
  public final ParallaxScrollView scrollView;

  @NonNull
  public final RelativeLayout spinnerLayout;

  /**
   * Only bind calls this, and only after all fifteen child lookups have returned non-null views,
   * so no argument is null when it runs.
   */
  private FragmentBookDetailsCarouselBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout allContainer, @NonNull FontTextView anchor, @NonNull ImageView blur,
      @NonNull RelativeLayoutTouchDispatch bookDetailsContainer,
      @NonNull LinearLayout descriptionLayout, @NonNull FontTextView descriptionTextview,
      @NonNull ScrollView descriptionTextviewContainer,
      @NonNull FontTextView descriptionVisibilityButton,
      @NonNull RelativeLayout descriptionVisibilityButtonContainer,
      @NonNull AppCompatImageView descriptionVisibilityButtonIcon, @NonNull ImageView layoutShadow,
      @NonNull RelativeLayout mainLayoutCarousel, @NonNull RecyclerView recyclerViewCarousel,
      @NonNull ImageView rotationalSpinner, @NonNull ParallaxScrollView scrollView,
      @NonNull RelativeLayout spinnerLayout) {
    this.rootView = rootView;
    this.allContainer = allContainer;
    this.anchor = anchor;
    this.blur = blur;
    this.bookDetailsContainer = bookDetailsContainer;
    this.descriptionLayout = descriptionLayout;
    this.descriptionTextview = descriptionTextview;
    this.descriptionTextviewContainer = descriptionTextviewContainer;
    this.descriptionVisibilityButton = descriptionVisibilityButton;
    this.descriptionVisibilityButtonContainer = descriptionVisibilityButtonContainer;
    this.descriptionVisibilityButtonIcon = descriptionVisibilityButtonIcon;
    this.layoutShadow = layoutShadow;
    this.mainLayoutCarousel = mainLayoutCarousel;
    this.recyclerViewCarousel = recyclerViewCarousel;
    this.rotationalSpinner = rotationalSpinner;
    this.scrollView = scrollView;
    this.spinnerLayout = spinnerLayout;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use the root without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root gets no layout params from a container. Use the
   * three-argument overload when the view will be added to a ViewGroup.
   */
  @NonNull
  public static FragmentBookDetailsCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookDetailsCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so inflate returns the layout's own root instead of parent, while
    // parent still supplies the root's layout params. Attaching is then done by hand below, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_book_details_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookDetailsCarouselBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // A full run returns from inside the block and never reaches the throw below. Only a break
    // falls through to it.
    missingId: {
      // The cast happens before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException even if children are also missing.
      RelativeLayout allContainer = (RelativeLayout) rootView;

      // Lookups run in field order. For example, with both blur and spinner_layout absent, anchor
      // passes and blur is null, so only blur is reported. findChildViewById searches the root's
      // descendants, never the root itself.
      id = R.id.anchor;
      FontTextView anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.blur;
      ImageView blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      id = R.id.book_details_container;
      // The generic result is cast to the declared type at assignment, so a view under this id of
      // another class throws ClassCastException instead of a missing-view error.
      RelativeLayoutTouchDispatch bookDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookDetailsContainer == null) {
        break missingId;
      }

      id = R.id.description_layout;
      LinearLayout descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.description_textview;
      FontTextView descriptionTextview = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextview == null) {
        break missingId;
      }

      id = R.id.description_textview_container;
      ScrollView descriptionTextviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextviewContainer == null) {
        break missingId;
      }

      id = R.id.description_visibility_button;
      FontTextView descriptionVisibilityButton = ViewBindings.findChildViewById(rootView, id);
      if (descriptionVisibilityButton == null) {
        break missingId;
      }

      id = R.id.descriptionVisibilityButtonContainer;
      RelativeLayout descriptionVisibilityButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionVisibilityButtonContainer == null) {
        break missingId;
      }

      id = R.id.descriptionVisibilityButtonIcon;
      AppCompatImageView descriptionVisibilityButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (descriptionVisibilityButtonIcon == null) {
        break missingId;
      }

      id = R.id.layout_shadow;
      ImageView layoutShadow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShadow == null) {
        break missingId;
      }

      id = R.id.main_layout_carousel;
      RelativeLayout mainLayoutCarousel = ViewBindings.findChildViewById(rootView, id);
      if (mainLayoutCarousel == null) {
        break missingId;
      }

      id = R.id.recycler_view_carousel;
      RecyclerView recyclerViewCarousel = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCarousel == null) {
        break missingId;
      }

      id = R.id.rotational_spinner;
      ImageView rotationalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationalSpinner == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ParallaxScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spinner_layout;
      RelativeLayout spinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLayout == null) {
        break missingId;
      }

      // The same root goes in twice, once as rootView and once as allContainer.
      return new FragmentBookDetailsCarouselBinding((RelativeLayout) rootView, allContainer, anchor,
          blur, bookDetailsContainer, descriptionLayout, descriptionTextview,
          descriptionTextviewContainer, descriptionVisibilityButton,
          descriptionVisibilityButtonContainer, descriptionVisibilityButtonIcon, layoutShadow,
          mainLayoutCarousel, recyclerViewCarousel, rotationalSpinner, scrollView, spinnerLayout);
    }
    // getResourceName turns the int into its full package:type/entry name, for example one ending
    // in id/blur in the case above. This name is readable in a crash log where the raw integer is
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
