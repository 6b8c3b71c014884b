/*
 * Adds the AndroidAnnotations view wiring to LayoutsPreview. Each constructor runs init_. The
 * static build factories construct an instance and call onFinishInflate themselves, because no
 * inflater does that for views made in code. onFinishInflate fires the notifier at most once,
 * guarded by alreadyInflated_, before it hands on to the superclass.
 */
package com.obroro.android.dualselfie.ui.freeflow.preview;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LayoutsPreview_
        extends LayoutsPreview
        implements HasViews {

    /**
     * Keeps the notifier from firing again if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LayoutsPreview_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LayoutsPreview_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LayoutsPreview_(Context context) {
        super(context);
        init_();
    }

    public static LayoutsPreview build(Context context, AttributeSet attrs, int defStyle) {
        LayoutsPreview_ instance = new LayoutsPreview_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static LayoutsPreview build(Context context, AttributeSet attrs) {
        LayoutsPreview_ instance = new LayoutsPreview_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LayoutsPreview build(Context context) {
        LayoutsPreview_ instance = new LayoutsPreview_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this view's notifier and restores the previous one straight away; nothing is
     * registered in between, so the notifier has no listeners to call.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
