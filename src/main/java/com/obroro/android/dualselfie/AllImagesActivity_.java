/*
 * Subclass of AllImagesActivity that fills its dependencies and binds its views before the
 * parent's code needs them. onCreate makes this instance's OnViewChangedNotifier the active one,
 * fills the four controller fields from app-wide singletons, runs the parent's onCreate, puts the
 * previous notifier back and sets the layout. Every setContentView overload fires the notifier,
 * which calls onViewChanged; that binds the ripple views, the floating button and the grid
 * fragment, then calls afterViews. Menu items the parent does not claim go to the licenses, rank
 * and apps handlers, and flushCache is moved off the calling thread.
 */
package com.obroro.android.dualselfie;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.balysv.materialripple.MaterialRippleLayout;
import com.obroro.android.dualselfie.basic.AdsController_;
import com.obroro.android.dualselfie.basic.AnalyticsController_;
import com.obroro.android.dualselfie.basic.FabricController_;
import com.obroro.android.dualselfie.controller.SocialController_;
import com.obroro.android.dualselfie.fragment.AllImagesFragment;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllImagesActivity_
    extends AllImagesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_; its notifyViewChanged drives onViewChanged
     * after every content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made active so that registerOnViewChangedListener in init_ attaches this activity to its
        // own notifier, not to whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans first: ObroroBaseActivity.onCreate already calls the metrics controller.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the old notifier back keeps later registrations off this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout reaches onViewChanged through the override below, so views are bound
        // and afterViews runs inside onCreate.
        setContentView(R.layout.activity_all_images);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with onViewChangedNotifier_, which was made active just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each getInstance_ returns the one app-wide instance and builds it with the application
        // context on first use.
        tracker = AnalyticsController_.getInstance_(this);
        socialController = SocialController_.getInstance_(this);
        metricsController = FabricController_.getInstance_(this);
        adsController = AdsController_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify comes after super.setContentView, so the views exist when onViewChanged looks
        // them up.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The items are inflated before super runs; the parent's return value decides whether the
        // menu is shown.
        menuInflater.inflate(R.menu.activity_all, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast throws ClassCastException if R.id.rippleMask is some other view type; a missing
        // id leaves the field null.
        rippleMask = ((MaterialRippleLayout) hasViews.findViewById(R.id.rippleMask));
        buttonFloat = hasViews.findViewById(R.id.buttonFloat);
        rippleFoo = hasViews.findViewById(R.id.rippleFoo);
        // The fragment comes from the support FragmentManager by its id, not from the view tree.
        allDecidesFragment = ((AllImagesFragment) getSupportFragmentManager().findFragmentById(R.id.all_decides_fragment));
        // Last, since afterViews uses the fragment and both buttons.
        afterViews();
    }

    /**
     * Items the superclass already handles are left to it; unknown ids return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.licenses) {
            openLicenses();
            return true;
        }
        if (itemId_ == R.id.rank) {
            rankApp();
            return true;
        }
        if (itemId_ == R.id.apps) {
            developerApps();
            return true;
        }
        // An id matching none of the three returns false, so the system can pass the item on.
        return false;
    }

    @Override
    public void flushCache() {
        // The parent's flushCache runs on a BackgroundExecutor thread, so this returns at once and
        // that work runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AllImagesActivity_.super.flushCache();
                } catch (final Throwable e) {
                    // A failure is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
