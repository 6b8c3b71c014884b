/*
 * Moves two FiltersViewGroup methods onto other threads. loadBitmaps returns at once, and its
 * superclass body runs later as a task on BackgroundExecutor. Each setButtonBackground call,
 * including those made from that background task, is queued to the main looper, so the drawable is
 * set on the UI thread. The notifier and the inflation flag bind nothing here, because the view
 * has no annotated children.
 */
package com.obroro.android.dualselfie.ui.widget.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RadioButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runs loadBitmaps on the background executor and posts setButtonBackground to the main thread.
 * The filter buttons themselves are added by the superclass constructor.
 */
public final class FiltersViewGroup_
    extends FiltersViewGroup
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper and not to the creating thread, so posts always run on the main
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public FiltersViewGroup_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate from an inflater, so build calls it.
     */
    public static FiltersViewGroup build(Context context, AttributeSet attrs) {
        FiltersViewGroup_ instance = new FiltersViewGroup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // With no layout to inflate, the first call only fires the notifier, and no listener is
        // registered on it.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Nothing registers in between: the view has no bound children.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setButtonBackground(final RadioButton radioButton, final Drawable drawable) {
        // Returns before the background is set. Two calls for the same button apply in the order
        // they were posted.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                FiltersViewGroup_.super.setButtonBackground(radioButton, drawable);
            }

        }
        );
    }

    @Override
    public void loadBitmaps(final String filePath) {
        // Each call queues its own task, and nothing here cancels an earlier load.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    FiltersViewGroup_.super.loadBitmaps(filePath);
                } catch (final Throwable e) {
                    // Any Throwable, errors included, is handed to the default uncaught-exception
                    // handler together with the worker thread, so it is not silently lost inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
