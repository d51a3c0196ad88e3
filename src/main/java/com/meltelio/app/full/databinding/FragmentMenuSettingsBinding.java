/*
 * Ties the settings menu layout to typed view references. Either inflate overload expands the
 * layout and hands its root to bind. bind looks up each required child by ID and either builds the
 * holder or throws, naming the first ID it could not find. The root view must be a FrameLayout,
 * because bind casts it to one, and every field is set once in the constructor.
 */
package com.meltelio.app.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.meltelio.app.full.R;

public final class FragmentMenuSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonAutoFullscreen;

  @NonNull
  public final MaterialButton buttonClearHistory;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonOpenSource;

  @NonNull
  public final Button buttonPrivacyPolicy;

  @NonNull
  public final MaterialButton buttonVibration;

  @NonNull
  public final TextView historySize;

  /**
   * Found by searching beneath the root, so it is a separate reference from rootView even though
   * both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout uiMain;

  private FragmentMenuSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton buttonAutoFullscreen, @NonNull MaterialButton buttonClearHistory,
      @NonNull Button buttonClose, @NonNull Button buttonOpenSource,
      @NonNull Button buttonPrivacyPolicy, @NonNull MaterialButton buttonVibration,
      @NonNull TextView historySize, @NonNull FrameLayout uiMain) {
    this.rootView = rootView;
    this.buttonAutoFullscreen = buttonAutoFullscreen;
    this.buttonClearHistory = buttonClearHistory;
    this.buttonClose = buttonClose;
    this.buttonOpenSource = buttonOpenSource;
    this.buttonPrivacyPolicy = buttonPrivacyPolicy;
    this.buttonVibration = buttonVibration;
    this.historySize = historySize;
    this.uiMain = uiMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the view is returned unattached, and no parent layout
    // parameters shape its root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the inflated view itself rather
    // than the parent, while a non-null parent still supplies layout parameters; attaching is then
    // done by hand.
    View root = inflater.inflate(R.layout.fragment_menu_settings, parent, false);
    // Passing true with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding the ID that
    // failed. The checks run in this order, so if both button_close and historySize are absent,
    // only button_close is reported.
    missingId: {
      id = R.id.button_auto_fullscreen;
      MaterialButton buttonAutoFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (buttonAutoFullscreen == null) {
        break missingId;
      }

      id = R.id.button_clear_history;
      MaterialButton buttonClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearHistory == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_open_source;
      Button buttonOpenSource = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenSource == null) {
        break missingId;
      }

      id = R.id.button_privacy_policy;
      Button buttonPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.button_vibration;
      MaterialButton buttonVibration = ViewBindings.findChildViewById(rootView, id);
      if (buttonVibration == null) {
        break missingId;
      }

      id = R.id.historySize;
      TextView historySize = ViewBindings.findChildViewById(rootView, id);
      if (historySize == null) {
        break missingId;
      }

      id = R.id.ui_main;
      FrameLayout uiMain = ViewBindings.findChildViewById(rootView, id);
      if (uiMain == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new FragmentMenuSettingsBinding((FrameLayout) rootView, buttonAutoFullscreen,
          buttonClearHistory, buttonClose, buttonOpenSource, buttonPrivacyPolicy, buttonVibration,
          historySize, uiMain);
    }
    // The full resource name is looked up for the message, for example
    // "com.meltelio.app.full:id/button_close".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
