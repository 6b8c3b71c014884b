/*
 * Inflates the tutorial layout into the view, binds the four annotated fields of
 * CameraTutorialView, wires the handle's touch handler and then runs afterViews. Each constructor
 * registers this object on a private notifier. onFinishInflate inflates once, guarded by
 * alreadyInflated_, and fires the notifier, which calls onViewChanged. The build factories call
 * onFinishInflate directly so views made in code are ready on return, and XML inflation reaches
 * the same path through the framework.
 */
package com.obroro.android.dualselfie.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obroro.android.dualselfie.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CameraTutorialView_
    extends CameraTutorialView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CameraTutorialView_(Context context) {
        super(context);
        init_();
    }

    public CameraTutorialView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CameraTutorialView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CameraTutorialView build(Context context, AttributeSet attrs, int defStyle) {
        CameraTutorialView_ instance = new CameraTutorialView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!(alreadyInflated_)) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.camera_tutorial, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier current for the static register call, then
        // puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CameraTutorialView build(Context context, AttributeSet attrs) {
        CameraTutorialView_ instance = new CameraTutorialView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CameraTutorialView build(Context context) {
        CameraTutorialView_ instance = new CameraTutorialView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        tutorialClick = ((TextView) hasViews.findViewById(R.id.tutorial_click_button));
        tutorialLine = hasViews.findViewById(R.id.tutorial_line);
        tutorialClickLayout = hasViews.findViewById(R.id.tutorial_click_layout);
        tutorialCongrats = hasViews.findViewById(R.id.tutorial_congrats);
        // The touch handler is attached only when the layout contains the handle id.
        if (tutorialClickLayout!= null) {
            tutorialClickLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    CameraTutorialView_.this.onTouchClick(view, motionEvent);
                    // Returning true consumes every event, so after ACTION_DOWN the handle keeps
                    // receiving MOVE and UP.
                    return true;
                }
            });
        }
        // Runs after the fields and the touch handler are set, so afterViews can rely on both.
        afterViews();
    }

}
