/*
 * Binds the fragment_menu layout, a FrameLayout root holding six buttons and a uiMain FrameLayout,
 * so callers get typed references without calling findViewById themselves. inflate builds the view
 * tree and delegates to bind, which looks up every child in a fixed order. bind either returns a
 * binding with all seven fields set or throws, naming the first view it could not find.
 */
package com.meltelio.app.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltelio.app.full.R;

public final class FragmentMenuBinding implements ViewBinding {
  /**
   * Kept private and returned unchanged by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonConnect;

  @NonNull
  public final Button buttonHowto;

  @NonNull
  public final Button buttonSettings;

  @NonNull
  public final Button buttonShop;

  @NonNull
  public final Button buttonSupport;

  @NonNull
  public final FrameLayout uiMain;

  private FragmentMenuBinding(@NonNull FrameLayout rootView, @NonNull Button buttonClose,
      @NonNull Button buttonConnect, @NonNull Button buttonHowto, @NonNull Button buttonSettings,
      @NonNull Button buttonShop, @NonNull Button buttonSupport, @NonNull FrameLayout uiMain) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonConnect = buttonConnect;
    this.buttonHowto = buttonHowto;
    this.buttonSettings = buttonSettings;
    this.buttonShop = buttonShop;
    this.buttonSupport = buttonSupport;
    this.uiMain = uiMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the returned root is detached and gets no parent-based layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; when attachToParent is true the root is added below, and a
    // null parent would then fail at addView.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The lookups run in declaration order, and each break carries out the id just assigned; if
    // button_close and button_connect exist but button_howto does not, id ends as
    // R.id.button_howto and the remaining four views are skipped.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_connect;
      Button buttonConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnect == null) {
        break missingId;
      }

      id = R.id.button_howto;
      Button buttonHowto = ViewBindings.findChildViewById(rootView, id);
      if (buttonHowto == null) {
        break missingId;
      }

      id = R.id.button_settings;
      Button buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.button_shop;
      Button buttonShop = ViewBindings.findChildViewById(rootView, id);
      if (buttonShop == null) {
        break missingId;
      }

      id = R.id.button_support;
      Button buttonSupport = ViewBindings.findChildViewById(rootView, id);
      if (buttonSupport == null) {
        break missingId;
      }

      id = R.id.ui_main;
      FrameLayout uiMain = ViewBindings.findChildViewById(rootView, id);
      if (uiMain == null) {
        break missingId;
      }

      // Only reached once every view is found; rootView must itself be a FrameLayout or this cast
      // fails.
      return new FragmentMenuBinding((FrameLayout) rootView, buttonClose, buttonConnect,
          buttonHowto, buttonSettings, buttonShop, buttonSupport, uiMain);
    }
    // The resource name is used in the message instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
