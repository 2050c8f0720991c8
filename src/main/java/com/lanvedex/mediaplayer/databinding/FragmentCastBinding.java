/*
 * Wraps the fragment_cast layout so callers get typed references to its cast-device sheet views
 * instead of looking each one up by ID. Callers get an instance through inflate, which builds the
 * view tree and hands it to bind, or they call bind directly on an existing tree. bind resolves
 * every required child once, and the private constructor only stores the results. The fields are
 * final, so the references stay fixed for the binding's lifetime and getRoot returns the same root
 * on each call.
 */
package com.lanvedex.mediaplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.mediaplayer.R;

public final class FragmentCastBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; it is the same object as bottomSheet.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not looked up by ID: bind casts the root itself into this field, so it and rootView refer to
   * one view.
   */
  @NonNull
  public final RelativeLayout bottomSheet;

  @NonNull
  public final LinearLayout connectionHelpLayout;

  @NonNull
  public final SeekBar currentCastItemVolumeSeekbar;

  @NonNull
  public final ConstraintLayout deviceListContainer;

  @NonNull
  public final Button dialogCloseButton;

  @NonNull
  public final ImageView imgVolume;

  @NonNull
  public final RecyclerView recyclerviewCast;

  @NonNull
  public final TextView selectDeviceDescTextView;

  @NonNull
  public final TextView selectDeviceTextView;

  @NonNull
  public final View sheetNotch;

  @NonNull
  public final LinearLayout volumeControlLayout;

  private FragmentCastBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bottomSheet,
      @NonNull LinearLayout connectionHelpLayout, @NonNull SeekBar currentCastItemVolumeSeekbar,
      @NonNull ConstraintLayout deviceListContainer, @NonNull Button dialogCloseButton,
      @NonNull ImageView imgVolume, @NonNull RecyclerView recyclerviewCast,
      @NonNull TextView selectDeviceDescTextView, @NonNull TextView selectDeviceTextView,
      @NonNull View sheetNotch, @NonNull LinearLayout volumeControlLayout) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.connectionHelpLayout = connectionHelpLayout;
    this.currentCastItemVolumeSeekbar = currentCastItemVolumeSeekbar;
    this.deviceListContainer = deviceListContainer;
    this.dialogCloseButton = dialogCloseButton;
    this.imgVolume = imgVolume;
    this.recyclerviewCast = recyclerviewCast;
    this.selectDeviceDescTextView = selectDeviceDescTextView;
    this.selectDeviceTextView = selectDeviceTextView;
    this.sheetNotch = sheetNotch;
    this.volumeControlLayout = volumeControlLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCastBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is unattached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent with attach false so parent can still supply layout params, then
    // attaches by hand below; when attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Reuses bind so inflated trees and existing trees go through the same required-view checks.
    return bind(root);
  }

  @NonNull
  public static FragmentCastBinding bind(@NonNull View rootView) {
    // The root must be a RelativeLayout, otherwise this cast throws ClassCastException before any
    // child is checked.
    RelativeLayout bottomSheet = (RelativeLayout) rootView;

    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labeled block
    // leaves id holding the first required view that was not found, and later views are not
    // searched. Example: if img_volume is absent, the four earlier lookups succeed and id ends as
    // R.id.img_volume.
    missingId: {
      id = R.id.connection_help_layout;
      LinearLayout connectionHelpLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionHelpLayout == null) {
        break missingId;
      }

      id = R.id.current_cast_item_volume_seekbar;
      SeekBar currentCastItemVolumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (currentCastItemVolumeSeekbar == null) {
        break missingId;
      }

      id = R.id.device_list_container;
      ConstraintLayout deviceListContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceListContainer == null) {
        break missingId;
      }

      id = R.id.dialog_close_button;
      Button dialogCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogCloseButton == null) {
        break missingId;
      }

      id = R.id.img_volume;
      ImageView imgVolume = ViewBindings.findChildViewById(rootView, id);
      if (imgVolume == null) {
        break missingId;
      }

      id = R.id.recyclerview_cast;
      RecyclerView recyclerviewCast = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewCast == null) {
        break missingId;
      }

      id = R.id.select_device_desc_text_view;
      TextView selectDeviceDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectDeviceDescTextView == null) {
        break missingId;
      }

      id = R.id.select_device_text_view;
      TextView selectDeviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectDeviceTextView == null) {
        break missingId;
      }

      id = R.id.sheet_notch;
      View sheetNotch = ViewBindings.findChildViewById(rootView, id);
      if (sheetNotch == null) {
        break missingId;
      }

      id = R.id.volume_control_layout;
      LinearLayout volumeControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (volumeControlLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new FragmentCastBinding((RelativeLayout) rootView, bottomSheet, connectionHelpLayout,
          currentCastItemVolumeSeekbar, deviceListContainer, dialogCloseButton, imgVolume,
          recyclerviewCast, selectDeviceDescTextView, selectDeviceTextView, sheetNotch,
          volumeControlLayout);
    }
    // Turns the numeric ID into its resource name so the exception message names the view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
