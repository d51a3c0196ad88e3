/*
 * Wraps a layout whose root is a FrameLayout and looks up its seven child views once, exposing
 * them as final fields. Callers can use inflate, which inflates the activity_live_portrait layout
 * and hands the result to bind, or call bind directly on a view they inflated themselves. bind is
 * the only path to the private constructor, and a missing view makes it throw rather than return a
 * partly filled object.
 */
package com.meltelio.app.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.meltelio.app.full.R;

public final class ActivityMideLorBinding implements ViewBinding {
  /**
   * The exact view given to bind; getRoot is the only way out.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonMenu;

  @NonNull
  public final FrameLayout fragmentAR;

  @NonNull
  public final FrameLayout fragmentMenu;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FrameLayout poweredBy;

  @NonNull
  public final FrameLayout splash;

  @NonNull
  public final FrameLayout viewMain;

  private ActivityMideLorBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton buttonMenu, @NonNull FrameLayout fragmentAR,
      @NonNull FrameLayout fragmentMenu, @NonNull ImageView logo, @NonNull FrameLayout poweredBy,
      @NonNull FrameLayout splash, @NonNull FrameLayout viewMain) {
    this.rootView = rootView;
    this.buttonMenu = buttonMenu;
    this.fragmentAR = fragmentAR;
    this.fragmentMenu = fragmentMenu;
    this.logo = logo;
    this.poweredBy = poweredBy;
    this.splash = splash;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMideLorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMideLorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and parent only supplies layout parameters; attaching is done
    // by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_live_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMideLorBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing view; for
    // example, if button_menu, fragmentAR and fragmentMenu are found but logo is not, id is
    // R.id.logo and poweredBy, splash and viewMain are never looked up.
    missingId: {
      id = R.id.button_menu;
      MaterialButton buttonMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonMenu == null) {
        break missingId;
      }

      id = R.id.fragmentAR;
      FrameLayout fragmentAR = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAR == null) {
        break missingId;
      }

      id = R.id.fragmentMenu;
      FrameLayout fragmentMenu = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMenu == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.poweredBy;
      FrameLayout poweredBy = ViewBindings.findChildViewById(rootView, id);
      if (poweredBy == null) {
        break missingId;
      }

      id = R.id.splash;
      FrameLayout splash = ViewBindings.findChildViewById(rootView, id);
      if (splash == null) {
        break missingId;
      }

      id = R.id.viewMain;
      FrameLayout viewMain = ViewBindings.findChildViewById(rootView, id);
      if (viewMain == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires the root itself to be a
      // FrameLayout.
      return new ActivityMideLorBinding((FrameLayout) rootView, buttonMenu, fragmentAR,
          fragmentMenu, logo, poweredBy, splash, viewMain);
    }
    // Turns the numeric id into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
