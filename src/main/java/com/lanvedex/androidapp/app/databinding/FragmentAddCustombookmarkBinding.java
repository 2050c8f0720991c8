/*
 * Holds final, typed references to the views of the fragment_add_custombookmark layout under a
 * RelativeLayout root: two switches, a comment field, images, a scroll view, a seek bar, buttons
 * and a plain tap view. inflate builds the layout and passes its root to bind. bind looks up each
 * child by id in a fixed order and then builds the binding in a single constructor call. If a
 * child is missing, it throws with the name of the first id it could not find. Every field is set
 * once, so the binding keeps the views found at bind time.
 */
package com.lanvedex.androidapp.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.androidapp.app.R;
import com.lanvedex.androidapp.views.CustomToggleButton;
import com.lanvedex.base.views.CustomSeekBar;
import com.lanvedex.base.views.FontTextView;
import com.lanvedex.base.views.ParallaxScrollView;

public final class FragmentAddCustombookmarkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat anonymousSwitch;

  @NonNull
  public final ImageView blur;

  @NonNull
  public final EditText bookmarkComment;

  @NonNull
  public final LinearLayout bookmarkInfoLayout;

  @NonNull
  public final FontTextView bookmarkTime;

  @NonNull
  public final FontTextView cancelButton;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final LinearLayout coverContainer;

  @NonNull
  public final FontTextView customNotesAnonymousLabel;

  @NonNull
  public final RelativeLayout customNotesAnonymousLayout;

  @NonNull
  public final RelativeLayout customNotesPublicLayout;

  @NonNull
  public final ImageView layoutShadow;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final CustomToggleButton publicNoteExplainButton;

  @NonNull
  public final SwitchCompat publicSwitch;

  @NonNull
  public final ParallaxScrollView scrollView;

  @NonNull
  public final CustomSeekBar seekbarCtrl;

  @NonNull
  public final FontTextView submitButton;

  /**
   * Typed as a plain View, so any view class with the tap_view id satisfies the lookup.
   */
  @NonNull
  public final View tapView;

  /**
   * This constructor is private, so instances come only from bind, after every argument has been
   * checked for null. That check is what keeps the NonNull annotations true.
   */
  private FragmentAddCustombookmarkBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat anonymousSwitch, @NonNull ImageView blur,
      @NonNull EditText bookmarkComment, @NonNull LinearLayout bookmarkInfoLayout,
      @NonNull FontTextView bookmarkTime, @NonNull FontTextView cancelButton,
      @NonNull ImageView cover, @NonNull LinearLayout coverContainer,
      @NonNull FontTextView customNotesAnonymousLabel,
      @NonNull RelativeLayout customNotesAnonymousLayout,
      @NonNull RelativeLayout customNotesPublicLayout, @NonNull ImageView layoutShadow,
      @NonNull RelativeLayout mainLayout, @NonNull CustomToggleButton publicNoteExplainButton,
      @NonNull SwitchCompat publicSwitch, @NonNull ParallaxScrollView scrollView,
      @NonNull CustomSeekBar seekbarCtrl, @NonNull FontTextView submitButton, @NonNull View tapView) {
    this.rootView = rootView;
    this.anonymousSwitch = anonymousSwitch;
    this.blur = blur;
    this.bookmarkComment = bookmarkComment;
    this.bookmarkInfoLayout = bookmarkInfoLayout;
    this.bookmarkTime = bookmarkTime;
    this.cancelButton = cancelButton;
    this.cover = cover;
    this.coverContainer = coverContainer;
    this.customNotesAnonymousLabel = customNotesAnonymousLabel;
    this.customNotesAnonymousLayout = customNotesAnonymousLayout;
    this.customNotesPublicLayout = customNotesPublicLayout;
    this.layoutShadow = layoutShadow;
    this.mainLayout = mainLayout;
    this.publicNoteExplainButton = publicNoteExplainButton;
    this.publicSwitch = publicSwitch;
    this.scrollView = scrollView;
    this.seekbarCtrl = seekbarCtrl;
    this.submitButton = submitButton;
    this.tapView = tapView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddCustombookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddCustombookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if there is one, only supplies layout parameters while attachToRoot is false.
    // The inflater therefore returns the layout root, not the parent, and bind casts that root.
    View root = inflater.inflate(R.layout.fragment_add_custombookmark, parent, false);
    // addView is called on parent directly, so passing attachToParent as true with a null parent
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddCustombookmarkBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // The label lets each failed lookup jump past the return statement. Variables declared inside
    // the block are out of scope after it, which is why id is declared outside: it keeps the last
    // id tried.
    missingId: {
      // Lookups run in this order and stop at the first null, so only one missing id is ever
      // reported, even when several views are absent.
      id = R.id.anonymous_switch;
      SwitchCompat anonymousSwitch = ViewBindings.findChildViewById(rootView, id);
      if (anonymousSwitch == null) {
        break missingId;
      }

      // Example: anonymous_switch exists but blur is absent. id still holds R.id.blur at the
      // break, so the message names blur, and bookmark_comment and every later id are never
      // searched.
      id = R.id.blur;
      ImageView blur = ViewBindings.findChildViewById(rootView, id);
      if (blur == null) {
        break missingId;
      }

      id = R.id.bookmark_comment;
      EditText bookmarkComment = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkComment == null) {
        break missingId;
      }

      id = R.id.bookmark_info_layout;
      LinearLayout bookmarkInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkInfoLayout == null) {
        break missingId;
      }

      id = R.id.bookmark_time;
      FontTextView bookmarkTime = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkTime == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      FontTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cover_container;
      LinearLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.custom_notes_anonymous_label;
      FontTextView customNotesAnonymousLabel = ViewBindings.findChildViewById(rootView, id);
      if (customNotesAnonymousLabel == null) {
        break missingId;
      }

      id = R.id.custom_notes_anonymous_layout;
      RelativeLayout customNotesAnonymousLayout = ViewBindings.findChildViewById(rootView, id);
      if (customNotesAnonymousLayout == null) {
        break missingId;
      }

      id = R.id.custom_notes_public_layout;
      RelativeLayout customNotesPublicLayout = ViewBindings.findChildViewById(rootView, id);
      if (customNotesPublicLayout == null) {
        break missingId;
      }

      id = R.id.layout_shadow;
      ImageView layoutShadow = ViewBindings.findChildViewById(rootView, id);
      if (layoutShadow == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.public_note_explain_button;
      CustomToggleButton publicNoteExplainButton = ViewBindings.findChildViewById(rootView, id);
      if (publicNoteExplainButton == null) {
        break missingId;
      }

      id = R.id.public_switch;
      SwitchCompat publicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (publicSwitch == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // findChildViewById is generic, and the assignment target sets the expected type. A view
      // with this id but an unrelated class throws a ClassCastException here, not the missing-id
      // error.
      ParallaxScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.seekbar_ctrl;
      CustomSeekBar seekbarCtrl = ViewBindings.findChildViewById(rootView, id);
      if (seekbarCtrl == null) {
        break missingId;
      }

      id = R.id.submit_button;
      FontTextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.tap_view;
      View tapView = ViewBindings.findChildViewById(rootView, id);
      if (tapView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child has been found. A root of
      // another type therefore fails at this point, after all the lookups have run.
      return new FragmentAddCustombookmarkBinding((RelativeLayout) rootView, anonymousSwitch, blur,
          bookmarkComment, bookmarkInfoLayout, bookmarkTime, cancelButton, cover, coverContainer,
          customNotesAnonymousLabel, customNotesAnonymousLayout, customNotesPublicLayout,
          layoutShadow, mainLayout, publicNoteExplainButton, publicSwitch, scrollView, seekbarCtrl,
          submitButton, tapView);
    }
    // getResourceName turns the numeric id back into its full package:id/entry name, so the
    // message ends in something like id/blur rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, which keeps its NonNull return contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
