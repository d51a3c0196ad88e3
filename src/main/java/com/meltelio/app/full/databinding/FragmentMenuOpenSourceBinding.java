/*
 * Binds the fragment_menu_open_source layout, a LinearLayout root holding a close button, a uiMain
 * FrameLayout and a WebView. inflate inflates the layout and hands it to bind, which looks up the
 * three views in order and throws on the first one absent.
 */
package com.meltelio.app.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltelio.app.full.R;

public final class FragmentMenuOpenSourceBinding implements ViewBinding {
  /**
   * The LinearLayout root handed to bind, exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final FrameLayout uiMain;

  @NonNull
  public final WebView webView;

  private FragmentMenuOpenSourceBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonClose, @NonNull FrameLayout uiMain, @NonNull WebView webView) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.uiMain = uiMain;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuOpenSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuOpenSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true the root is added to parent below, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.fragment_menu_open_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuOpenSourceBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so if button_close and ui_main are found but webView is not,
    // the block exits with id equal to R.id.webView.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.ui_main;
      FrameLayout uiMain = ViewBindings.findChildViewById(rootView, id);
      if (uiMain == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all three views exist; requires the root to be a LinearLayout.
      return new FragmentMenuOpenSourceBinding((LinearLayout) rootView, buttonClose, uiMain,
          webView);
    }
    // Names the missing view by its resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
