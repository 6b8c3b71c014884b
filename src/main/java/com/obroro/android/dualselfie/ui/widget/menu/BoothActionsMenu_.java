/*
 * Subclass of BoothActionsMenu that inflates menu_booth into itself, fills the bound fields by id
 * and then calls afterView. Each constructor registers the instance with its own view-change
 * notifier. onFinishInflate inflates once and fires that notifier, which calls onViewChanged, so a
 * menu built in code must go through a build method to get its children and listeners.
 */
package com.obroro.android.dualselfie.ui.widget.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.widget.RotateImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoothActionsMenu_ extends BoothActionsMenu implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when both a build method and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BoothActionsMenu_(Context context) {
        super(context);
        init_();
    }

    public BoothActionsMenu_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view built in code gets no framework onFinishInflate call, so each build method calls it
     * to inflate and bind.
     */
    public static BoothActionsMenu build(Context context, AttributeSet attrs, int defStyle) {
        BoothActionsMenu_ instance = new BoothActionsMenu_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.menu_booth, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public BoothActionsMenu_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one, so other views' registrations stay with their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BoothActionsMenu build(Context context, AttributeSet attrs) {
        BoothActionsMenu_ instance = new BoothActionsMenu_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BoothActionsMenu build(Context context) {
        BoothActionsMenu_ instance = new BoothActionsMenu_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs after inflation; every lookup must finish before afterView, which attaches listeners to
     * these fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        redoAfterButton = ((RotateImageView) hasViews.findViewById(R.id.redo_after_button));
        changeCamera = ((RotateImageView) hasViews.findViewById(R.id.change_camera));
        cancelProgressButton = ((RotateImageView) hasViews.findViewById(R.id.cancel_progress_button));
        snapProgressButton = ((RotateImageView) hasViews.findViewById(R.id.snap_progress_button));
        acceptAfterButton = ((RotateImageView) hasViews.findViewById(R.id.accept_after_button));
        progressLayout = hasViews.findViewById(R.id.progress_layout);
        galleryButton = ((RotateImageView) hasViews.findViewById(R.id.gallery_camera));
        flashProgressButton = ((RotateImageView) hasViews.findViewById(R.id.flash_progress_button));
        afterLayout = hasViews.findViewById(R.id.after_layout);
        afterView();
    }
}
