/*
 * Subclass of CameraSelfiesActivity that injects the preferences, the database provider and the
 * metrics and ads controllers, then binds the camera fragment once the layout is set. In onCreate
 * the order is: swap in the notifier, fill the fields, run the parent's onCreate, restore the old
 * notifier, then call setContentView, which triggers onViewChanged to find the fragment and call
 * afterView. createBitmap moves the parent's bitmap work onto a background thread. goToFilters
 * sends the parent's navigation back onto the main thread through a Handler.
 */
package com.obroro.android.dualselfie;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.obroro.android.dualselfie.basic.AdsController_;
import com.obroro.android.dualselfie.basic.FabricController_;
import com.obroro.android.dualselfie.db.DbDataProvider_;
import com.obroro.android.dualselfie.fragment.suite.OrientationFeelerFragment;
import com.obroro.android.dualselfie.preferences.Preferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CameraSelfiesActivity_
    extends CameraSelfiesActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, not the current thread's, so posts made from background work still
     * run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate, so the parent's onCreate can already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set even when onCreate has already called finish for a device without a camera.
        setContentView(R.layout.activity_camera);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        preferences = Preferences_.getInstance_(this);
        dataProvider = DbDataProvider_.getInstance_(this);
        metricsController = FabricController_.getInstance_(this);
        adsController = AdsController_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting the content again rebinds the fragment and runs
        // afterView again.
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
        // Found by fragment id through the support manager; null if the layout holds no fragment
        // with R.id.camera_fragment.
        mOrientationFeelerFragment = ((OrientationFeelerFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment));
        // Called only after mOrientationFeelerFragment is assigned.
        afterView();
    }

    @Override
    public void createBitmap(final Bitmap bitmap) {
        // The task captures the bitmap; the parent's createBitmap runs later on a pool thread, and
        // this call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    CameraSelfiesActivity_.super.createBitmap(bitmap);
                } catch (final Throwable e) {
                    // A thrown error goes to the default uncaught-exception handler rather than
                    // vanishing in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Always posted, even from the main thread, so the call runs after the current message.
     */
    @Override
    public void goToFilters(final String path) {
        // The path is captured as final and read when the posted message runs.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                CameraSelfiesActivity_.super.goToFilters(path);
            }

        }
        );
    }

}
