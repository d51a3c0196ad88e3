/*
 * Binds a layout named view_actionbutton that holds one MaterialButton under the button ID,
 * exposing it together with the FrameLayout root. inflate builds the tree and hands it to bind,
 * which looks the button up, throws if it is absent, and otherwise wraps both views.
 */
package com.midelor.lib_iisdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.midelor.lib_iisdk.R;

public final class ViewActionbuttonBinding implements ViewBinding {
    public final MaterialButton button;
    private final FrameLayout rootView;

    private ViewActionbuttonBinding(FrameLayout rootView, MaterialButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ViewActionbuttonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so the new root, not parent, is returned. parent must be non-null
     * when attachToParent is true.
     */
    public static ViewActionbuttonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_actionbutton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewActionbuttonBinding bind(View rootView) {
        int id = R.id.button;
        MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        // The error names the missing ID through getResourceName. The root is cast to FrameLayout
        // only after the button is found.
        if (button == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ViewActionbuttonBinding((FrameLayout) rootView, button);
    }
}
