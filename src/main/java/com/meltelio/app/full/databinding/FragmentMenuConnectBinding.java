/*
 * Binds the fragment_menu_connect layout, a FrameLayout root with a close button, six connect
 * buttons and a uiMain FrameLayout, looking each view up once and keeping it in a final field.
 * inflate inflates the layout and passes the root to bind; bind can also be called on a view
 * inflated elsewhere. bind checks the eight views in a fixed order and throws on the first one
 * missing, so a returned binding never holds a null field.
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

public final class FragmentMenuConnectBinding implements ViewBinding {
  /**
   * The root passed to bind, exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonConnectFb;

  @NonNull
  public final Button buttonConnectGoogleplus;

  @NonNull
  public final Button buttonConnectInstagram;

  @NonNull
  public final Button buttonConnectLinkedin;

  @NonNull
  public final Button buttonConnectPinterest;

  @NonNull
  public final Button buttonConnectTwitter;

  @NonNull
  public final FrameLayout uiMain;

  private FragmentMenuConnectBinding(@NonNull FrameLayout rootView, @NonNull Button buttonClose,
      @NonNull Button buttonConnectFb, @NonNull Button buttonConnectGoogleplus,
      @NonNull Button buttonConnectInstagram, @NonNull Button buttonConnectLinkedin,
      @NonNull Button buttonConnectPinterest, @NonNull Button buttonConnectTwitter,
      @NonNull FrameLayout uiMain) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonConnectFb = buttonConnectFb;
    this.buttonConnectGoogleplus = buttonConnectGoogleplus;
    this.buttonConnectInstagram = buttonConnectInstagram;
    this.buttonConnectLinkedin = buttonConnectLinkedin;
    this.buttonConnectPinterest = buttonConnectPinterest;
    this.buttonConnectTwitter = buttonConnectTwitter;
    this.uiMain = uiMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form: the root is returned detached and its layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off even when attachToParent is true, using parent only for layout
    // parameters; the manual addView below then needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_menu_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuConnectBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Each assignment to id precedes its lookup so a break exits with the id of the failed view;
    // for example, if button_close, button_connect_fb and button_connect_googleplus are found but
    // button_connect_instagram is missing, id is R.id.button_connect_instagram and linkedin,
    // pinterest, twitter and ui_main are not searched.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_connect_fb;
      Button buttonConnectFb = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectFb == null) {
        break missingId;
      }

      id = R.id.button_connect_googleplus;
      Button buttonConnectGoogleplus = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectGoogleplus == null) {
        break missingId;
      }

      id = R.id.button_connect_instagram;
      Button buttonConnectInstagram = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectInstagram == null) {
        break missingId;
      }

      id = R.id.button_connect_linkedin;
      Button buttonConnectLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectLinkedin == null) {
        break missingId;
      }

      id = R.id.button_connect_pinterest;
      Button buttonConnectPinterest = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectPinterest == null) {
        break missingId;
      }

      id = R.id.button_connect_twitter;
      Button buttonConnectTwitter = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectTwitter == null) {
        break missingId;
      }

      id = R.id.ui_main;
      FrameLayout uiMain = ViewBindings.findChildViewById(rootView, id);
      if (uiMain == null) {
        break missingId;
      }

      // Runs only after all eight views were found; the cast requires the bound root to be a
      // FrameLayout.
      return new FragmentMenuConnectBinding((FrameLayout) rootView, buttonClose, buttonConnectFb,
          buttonConnectGoogleplus, buttonConnectInstagram, buttonConnectLinkedin,
          buttonConnectPinterest, buttonConnectTwitter, uiMain);
    }
    // Converts id to a resource name so the exception text identifies the missing view rather than
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
