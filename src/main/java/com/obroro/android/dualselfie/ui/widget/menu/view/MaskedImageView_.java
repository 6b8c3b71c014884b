/*
 * Inflates the redo-image layout into the view and binds the thumbnail and mask fields of
 * MaskedImageView. Each constructor registers this object on its own notifier. onFinishInflate
 * then inflates the layout and fires that notifier, which calls onViewChanged to look up both
 * children by id. The static build methods call onFinishInflate themselves, so instances made in
 * code are populated before they are returned. Views inflated from XML reach the same path when
 * the framework calls onFinishInflate.
 */
package com.obroro.android.dualselfie.ui.widget.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obroro.android.dualselfie.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaskedImageView_
    extends MaskedImageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call, for example from build followed by the
     * framework, does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MaskedImageView_(Context context) {
        super(context);
        init_();
    }

    public MaskedImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MaskedImageView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MaskedImageView build(Context context) {
        MaskedImageView_ instance = new MaskedImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!(alreadyInflated_)) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_redo_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier as the current one so the static register call
        // attaches the listener to it. The previous notifier is then restored, so registration
        // elsewhere goes where it went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MaskedImageView build(Context context, AttributeSet attrs) {
        MaskedImageView_ instance = new MaskedImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MaskedImageView build(Context context, AttributeSet attrs, int defStyle) {
        MaskedImageView_ instance = new MaskedImageView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called by the notifier right after inflation; the ImageView cast assumes the layout declares
     * the thumbnail id on an ImageView.
     */
    public void onViewChanged(HasViews hasViews) {
        maskView = hasViews.findViewById(R.id.mask);
        thumbnail = ((ImageView) hasViews.findViewById(R.id.thumbnail));
    }

}
