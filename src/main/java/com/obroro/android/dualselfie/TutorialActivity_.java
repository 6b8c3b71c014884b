/*
 * Subclass of TutorialActivity that fills its preferences and its metrics and ads controllers,
 * sets the tutorial layout, then hands the tutorial fragment to afterViews. The notifier is
 * swapped in only around init_ and super.onCreate, so this activity is the listener that gets
 * registered; setContentView afterwards fires onViewChanged. setUpTutorialShown runs the parent's
 * version on a background thread and returns right away.
 */
package com.obroro.android.dualselfie;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.obroro.android.dualselfie.basic.AdsController_;
import com.obroro.android.dualselfie.basic.FabricController_;
import com.obroro.android.dualselfie.fragment.TutorialFragment;
import com.obroro.android.dualselfie.preferences.Preferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialActivity_
    extends TutorialActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Calls onViewChanged each time a setContentView overload finishes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The beans are in place before super.onCreate, which reads the preferences and the
        // metrics controller at once.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last; onViewChanged, reached from here, binds the fragment and calls
        // afterViews.
        setContentView(R.layout.activity_tutorial);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pref = Preferences_.getInstance_(this);
        metricsController = FabricController_.getInstance_(this);
        adsController = AdsController_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting the content again re-runs the binding and
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fragment comes from the layout's fragment tag, so it exists once the content is set.
        tutorialFragment = ((TutorialFragment) getSupportFragmentManager().findFragmentById(R.id.tutorial_fragment));
        afterViews();
    }

    @Override
    public void setUpTutorialShown() {
        // The parent's work happens on a BackgroundExecutor thread; the caller gets control back
        // before it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TutorialActivity_.super.setUpTutorialShown();
                } catch (final Throwable e) {
                    // Errors are handed to the default uncaught-exception handler rather than
                    // dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
