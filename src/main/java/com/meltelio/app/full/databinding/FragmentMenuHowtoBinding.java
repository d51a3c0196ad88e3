/*
 * Binds the fragment_menu_howto layout, whose root is a LinearLayout, to a close button, a uiMain
 * FrameLayout, a ViewPager and its CircleIndicator. inflate builds the tree and calls bind, which
 * finds all four views up front. A missing view makes bind throw with that view's resource name,
 * so any binding it returns has every field set.
 */
package com.meltelio.app.full.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.meltelio.app.full.R;

import me.relex.circleindicator.CircleIndicator;

public final class FragmentMenuHowtoBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as LinearLayout, unlike the FrameLayout roots of the other menu
   * bindings.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final FrameLayout uiMain;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final CircleIndicator viewPagerIndicator;

  private FragmentMenuHowtoBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClose,
      @NonNull FrameLayout uiMain, @NonNull ViewPager viewPager,
      @NonNull CircleIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.uiMain = uiMain;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuHowtoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuHowtoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here; a true attachToParent adds the root afterwards, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_menu_howto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuHowtoBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Lookups run button_close, ui_main, view_pager, view_pager_indicator; if view_pager is
    // absent, id is R.id.view_pager when the block exits and the indicator is never looked up.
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

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_pager_indicator;
      CircleIndicator viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      // Reached only with all four views found; the root must be a LinearLayout for this cast to
      // succeed.
      return new FragmentMenuHowtoBinding((LinearLayout) rootView, buttonClose, uiMain, viewPager,
          viewPagerIndicator);
    }
    // Resolves id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
