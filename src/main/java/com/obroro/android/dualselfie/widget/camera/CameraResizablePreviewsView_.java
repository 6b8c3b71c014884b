/*
 * Inflates the resizable-previews layout into the view, binds the five annotated child fields of
 * CameraResizablePreviewsView and then runs its afterViews. Each constructor registers this object
 * on a private notifier. onFinishInflate, guarded so it inflates only once, inflates the layout
 * and fires the notifier, which in turn calls onViewChanged. The build factories call
 * onFinishInflate themselves, so instances created in code are complete when returned, while XML
 * inflation reaches the same path through the framework.
 */
package com.obroro.android.dualselfie.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obroro.android.dualselfie.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CameraResizablePreviewsView_
    extends CameraResizablePreviewsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when both a build factory and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CameraResizablePreviewsView_(Context context) {
        super(context);
        init_();
    }

    public CameraResizablePreviewsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CameraResizablePreviewsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CameraResizablePreviewsView build(Context context, AttributeSet attrs, int defStyle) {
        CameraResizablePreviewsView_ instance = new CameraResizablePreviewsView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!(alreadyInflated_)) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.camera_resizable_previews, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous one so other views keep their own registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CameraResizablePreviewsView build(Context context, AttributeSet attrs) {
        CameraResizablePreviewsView_ instance = new CameraResizablePreviewsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CameraResizablePreviewsView build(Context context) {
        CameraResizablePreviewsView_ instance = new CameraResizablePreviewsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The casts assume the layout declares these ids with these view types; a mismatch throws
     * ClassCastException here.
     */
    public void onViewChanged(HasViews hasViews) {
        layoutImages = hasViews.findViewById(R.id.cam_images_layout);
        layoutScroll = hasViews.findViewById(R.id.cam_scroll_layout);
        preview = ((FrameLayout) hasViews.findViewById(R.id.cam_preview));
        bottomImage = ((ImageView) hasViews.findViewById(R.id.cam_bottom_image));
        topImage = ((ImageView) hasViews.findViewById(R.id.cam_top_image));
        // Must follow all five assignments, because afterViews uses layoutScroll, topImage,
        // bottomImage and layoutImages straight away.
        afterViews();
    }

}
