/*
 * Connects a layout named fragment_ii to typed references for 34 of its child views, so callers
 * can reach those views without their own lookups. The inflate methods build the view tree and
 * hand its root to bind. bind finds each child by resource ID in a fixed order and casts it to its
 * widget type. Only when every child is found does bind pass them, with the root, to the private
 * constructor. The resulting object holds the views in final fields and exposes the root through
 * getRoot; it keeps no other state and does no work after construction.
 */
package com.midelor.lib_iisdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.midelor.lib_iisdk.R;

/**
 * Instances can only come from bind, directly or through inflate, because the constructor is
 * private. Each binding belongs to one inflated tree, so inflating the layout again yields a new
 * binding whose fields refer to different view objects.
 */
public final class FragmentIiBinding implements ViewBinding {
    /**
     * Each public view field is final and set once in the constructor. bind checks every one
     * against null before constructing, so no field is null on any binding that exists. Callers
     * can use the fields directly without null checks.
     */
    public final LinearLayout actionButtons;
    public final Guideline bottom;
    public final Guideline bottomIa;
    public final MaterialButton buttonDownload;
    public final MaterialButton buttonFullScreen;
    public final MaterialButton buttonFullScreenClose;
    public final MaterialButton buttonPausePlay;
    public final MaterialButton buttonTorch;
    public final FrameLayout cameraView;
    public final Guideline end;
    public final Guideline endIa;
    public final ImageView focusWidget;
    public final FrameLayout focusWidgetHolder;
    public final LinearLayout instantAppScanInstructions;
    public final LinearLayout instantAppViewInstructions;
    public final ImageView instantPreviewImage;
    public final ProgressBar instantPreviewImageLoader;
    public final TextView labelVideoTitle;
    /**
     * Kept private and reached only through getRoot, the ViewBinding accessor. It is the very view
     * passed to bind, cast to FrameLayout there.
     */
    private final FrameLayout rootView;
    public final Guideline start;
    public final Guideline startIa;
    public final Guideline top;
    public final Guideline topIa;
    public final TextView videoDuration;
    public final ProgressBar videoLoadingProgress;
    public final SeekBar videoProgress;
    public final TextView videoTime;
    public final FrameLayout videoplaybackImageviewOverlay;
    public final ConstraintLayout viewInstantApp;
    public final ConstraintLayout viewScanning;
    public final ConstraintLayout viewVideo;
    public final LinearLayout viewVideoControls;
    public final LinearLayout viewVideoDownload;
    public final LinearLayout viewVideoPlayingControls;
    public final LinearLayout viewVideoStatus;

    /**
     * Copies each argument into the field of the same name with no checks of its own. The null and
     * type checks happen in bind, which is the only place that calls this constructor.
     */
    private FragmentIiBinding(FrameLayout rootView, LinearLayout actionButtons, Guideline bottom, Guideline bottomIa, MaterialButton buttonDownload, MaterialButton buttonFullScreen, MaterialButton buttonFullScreenClose, MaterialButton buttonPausePlay, MaterialButton buttonTorch, FrameLayout cameraView, Guideline end, Guideline endIa, ImageView focusWidget, FrameLayout focusWidgetHolder, LinearLayout instantAppScanInstructions, LinearLayout instantAppViewInstructions, ImageView instantPreviewImage, ProgressBar instantPreviewImageLoader, TextView labelVideoTitle, Guideline start, Guideline startIa, Guideline top, Guideline topIa, TextView videoDuration, ProgressBar videoLoadingProgress, SeekBar videoProgress, TextView videoTime, FrameLayout videoplaybackImageviewOverlay, ConstraintLayout viewInstantApp, ConstraintLayout viewScanning, ConstraintLayout viewVideo, LinearLayout viewVideoControls, LinearLayout viewVideoDownload, LinearLayout viewVideoPlayingControls, LinearLayout viewVideoStatus) {
        this.rootView = rootView;
        this.actionButtons = actionButtons;
        this.bottom = bottom;
        this.bottomIa = bottomIa;
        this.buttonDownload = buttonDownload;
        this.buttonFullScreen = buttonFullScreen;
        this.buttonFullScreenClose = buttonFullScreenClose;
        this.buttonPausePlay = buttonPausePlay;
        this.buttonTorch = buttonTorch;
        this.cameraView = cameraView;
        this.end = end;
        this.endIa = endIa;
        this.focusWidget = focusWidget;
        this.focusWidgetHolder = focusWidgetHolder;
        this.instantAppScanInstructions = instantAppScanInstructions;
        this.instantAppViewInstructions = instantAppViewInstructions;
        this.instantPreviewImage = instantPreviewImage;
        this.instantPreviewImageLoader = instantPreviewImageLoader;
        this.labelVideoTitle = labelVideoTitle;
        this.start = start;
        this.startIa = startIa;
        this.top = top;
        this.topIa = topIa;
        this.videoDuration = videoDuration;
        this.videoLoadingProgress = videoLoadingProgress;
        this.videoProgress = videoProgress;
        this.videoTime = videoTime;
        this.videoplaybackImageviewOverlay = videoplaybackImageviewOverlay;
        this.viewInstantApp = viewInstantApp;
        this.viewScanning = viewScanning;
        this.viewVideo = viewVideo;
        this.viewVideoControls = viewVideoControls;
        this.viewVideoDownload = viewVideoDownload;
        this.viewVideoPlayingControls = viewVideoPlayingControls;
        this.viewVideoStatus = viewVideoStatus;
    }

    /**
     * Returns the FrameLayout handed to bind, not any parent it was added to. A caller that
     * attached through inflate therefore still gets the layout's own root here.
     */
    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        // No lookup happens here; the stored reference is returned as is on every call.
        return this.rootView;
    }

    /**
     * Inflates with no parent and without attaching. With a null parent the inflater has no
     * container from which to build layout parameters for the root. The caller must add the
     * returned root to a container itself.
     */
    public static FragmentIiBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When parent is given, the inflated root is created with layout parameters suited to that
     * parent. When attachToParent is true, parent must not be null, since addView is called on it.
     */
    public static FragmentIiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false even when attaching makes inflate return the new root itself rather than
        // the parent, and bind needs the root. The parent still supplies layout parameters, and
        // the explicit addView below does the attaching.
        View root = inflater.inflate(R.layout.fragment_ii, parent, false);
        // Attaching happens before bind. If a required view is then missing, the root has already
        // been added to parent when the exception is thrown.
        if (attachToParent) {
            // addView keeps the layout parameters the inflater gave the root from this same
            // parent.
            parent.addView(root);
        }
        // Whether attached or not, the returned binding wraps the freshly inflated root.
        return bind(root);
    }

    /**
     * Accepts a root inflated from fragment_ii elsewhere as well as one coming from inflate.
     * Lookups run one after another, each nested inside the null check of the one before, so the
     * first missing view stops the search and later IDs are never looked up. If a view is found
     * under the right ID but is of a different class, its cast throws ClassCastException instead
     * of the missing-view error.
     */
    public static FragmentIiBinding bind(View rootView) {
        // The same id variable is reassigned just before each lookup. When a check fails it still
        // holds the ID of the view that was not found, and the error at the end reads it from
        // here.
        int id = R.id.action_buttons;
        // ViewBindings.findChildViewById searches among the descendants of rootView, so the root
        // itself is not matched even if it carries this ID. A null result means no such child
        // exists.
        LinearLayout actionButtons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        // Every following lookup sits inside this check. A null here skips all the nested blocks
        // and drops to the error after the last closing brace.
        if (actionButtons != null) {
            id = R.id.bottom;
            Guideline bottom = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (bottom != null) {
                id = R.id.bottom_ia;
                Guideline bottomIa = (Guideline) ViewBindings.findChildViewById(rootView, id);
                if (bottomIa != null) {
                    id = R.id.button_download;
                    MaterialButton buttonDownload = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                    if (buttonDownload != null) {
                        id = R.id.buttonFullScreen;
                        MaterialButton buttonFullScreen = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                        if (buttonFullScreen != null) {
                            id = R.id.buttonFullScreenClose;
                            MaterialButton buttonFullScreenClose = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                            if (buttonFullScreenClose != null) {
                                id = R.id.buttonPausePlay;
                                MaterialButton buttonPausePlay = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                if (buttonPausePlay != null) {
                                    // Because the order is fixed, only the first missing view in
                                    // this sequence is named when several are absent. For example,
                                    // with both button_torch and cameraView missing, the message
                                    // names button_torch, and cameraView is never looked up.
                                    id = R.id.button_torch;
                                    MaterialButton buttonTorch = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                    if (buttonTorch != null) {
                                        id = R.id.cameraView;
                                        FrameLayout cameraView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (cameraView != null) {
                                            id = R.id.end;
                                            Guideline end = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                            if (end != null) {
                                                id = R.id.end_ia;
                                                Guideline endIa = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                if (endIa != null) {
                                                    id = R.id.focus_widget;
                                                    ImageView focusWidget = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (focusWidget != null) {
                                                        id = R.id.focus_widget_holder;
                                                        FrameLayout focusWidgetHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (focusWidgetHolder != null) {
                                                            id = R.id.instantAppScanInstructions;
                                                            LinearLayout instantAppScanInstructions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (instantAppScanInstructions != null) {
                                                                id = R.id.instantAppViewInstructions;
                                                                LinearLayout instantAppViewInstructions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (instantAppViewInstructions != null) {
                                                                    id = R.id.instantPreviewImage;
                                                                    ImageView instantPreviewImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (instantPreviewImage != null) {
                                                                        id = R.id.instantPreviewImageLoader;
                                                                        ProgressBar instantPreviewImageLoader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                        if (instantPreviewImageLoader != null) {
                                                                            id = R.id.labelVideoTitle;
                                                                            TextView labelVideoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (labelVideoTitle != null) {
                                                                                id = R.id.start;
                                                                                Guideline start = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                                if (start != null) {
                                                                                    id = R.id.start_ia;
                                                                                    Guideline startIa = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (startIa != null) {
                                                                                        id = R.id.top;
                                                                                        Guideline top = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (top != null) {
                                                                                            id = R.id.top_ia;
                                                                                            Guideline topIa = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (topIa != null) {
                                                                                                // The text, progress and seek bar views from here on
                                                                                                // are found the same way. Only the cast differs,
                                                                                                // naming the class this binding expects for each ID.
                                                                                                id = R.id.video_duration;
                                                                                                TextView videoDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (videoDuration != null) {
                                                                                                    id = R.id.video_loading_progress;
                                                                                                    ProgressBar videoLoadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (videoLoadingProgress != null) {
                                                                                                        id = R.id.video_progress;
                                                                                                        // A view under video_progress that is not a SeekBar
                                                                                                        // fails this cast at once, before the later IDs are
                                                                                                        // tried.
                                                                                                        SeekBar videoProgress = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (videoProgress != null) {
                                                                                                            id = R.id.video_time;
                                                                                                            TextView videoTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (videoTime != null) {
                                                                                                                id = R.id.videoplayback_imageview_overlay;
                                                                                                                FrameLayout videoplaybackImageviewOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (videoplaybackImageviewOverlay != null) {
                                                                                                                    id = R.id.viewInstantApp;
                                                                                                                    ConstraintLayout viewInstantApp = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (viewInstantApp != null) {
                                                                                                                        id = R.id.viewScanning;
                                                                                                                        ConstraintLayout viewScanning = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (viewScanning != null) {
                                                                                                                            id = R.id.viewVideo;
                                                                                                                            ConstraintLayout viewVideo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (viewVideo != null) {
                                                                                                                                id = R.id.viewVideoControls;
                                                                                                                                LinearLayout viewVideoControls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (viewVideoControls != null) {
                                                                                                                                    id = R.id.viewVideoDownload;
                                                                                                                                    LinearLayout viewVideoDownload = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (viewVideoDownload != null) {
                                                                                                                                        id = R.id.viewVideoPlayingControls;
                                                                                                                                        LinearLayout viewVideoPlayingControls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (viewVideoPlayingControls != null) {
                                                                                                                                            // This is the last of the 34 lookups. Only when it
                                                                                                                                            // also succeeds does control reach the constructor
                                                                                                                                            // call.
                                                                                                                                            id = R.id.viewVideoStatus;
                                                                                                                                            LinearLayout viewVideoStatus = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (viewVideoStatus != null) {
                                                                                                                                                // The root is cast to FrameLayout here, after all
                                                                                                                                                // child lookups. A root of another type is therefore
                                                                                                                                                // rejected only once every child has been found, and
                                                                                                                                                // the rejection is a ClassCastException.
                                                                                                                                                return new FragmentIiBinding((FrameLayout) rootView, actionButtons, bottom, bottomIa, buttonDownload, buttonFullScreen, buttonFullScreenClose, buttonPausePlay, buttonTorch, cameraView, end, endIa, focusWidget, focusWidgetHolder, instantAppScanInstructions, instantAppViewInstructions, instantPreviewImage, instantPreviewImageLoader, labelVideoTitle, start, startIa, top, topIa, videoDuration, videoLoadingProgress, videoProgress, videoTime, videoplaybackImageviewOverlay, viewInstantApp, viewScanning, viewVideo, viewVideoControls, viewVideoDownload, viewVideoPlayingControls, viewVideoStatus);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, if button_torch is absent, id
        // was set to its ID just before that lookup, the check failed, no deeper block ran, and
        // control lands here with that ID. getResourceName then turns it into a full name of the
        // form package:id/button_torch for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported by throwing rather than by returning null. Callers of bind
        // and inflate therefore get either a complete binding or this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
