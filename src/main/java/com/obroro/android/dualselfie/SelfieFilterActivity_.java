/*
 * Subclass of SelfieFilterActivity that fills its preference, database, analytics, metrics and ads
 * fields, sets the filter layout, and binds the photo view and the filter strip before afterViews
 * runs. The notifier swap around super.onCreate registers this activity as the listener; each
 * setContentView overload then fires onViewChanged. The options menu comes from
 * R.menu.activity_filter. Selections the parent does not handle go to flip, the three rotations,
 * save, or goBack for the up arrow.
 */
package com.obroro.android.dualselfie;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.obroro.android.dualselfie.basic.AdsController_;
import com.obroro.android.dualselfie.basic.AnalyticsController_;
import com.obroro.android.dualselfie.basic.FabricController_;
import com.obroro.android.dualselfie.db.DbDataProvider_;
import com.obroro.android.dualselfie.preferences.Preferences_;
import com.obroro.android.dualselfie.ui.widget.filter.FiltersViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelfieFilterActivity_
    extends SelfieFilterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Its notifyViewChanged calls onViewChanged once per setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are filled before super.onCreate, so the parent's onCreate can already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored; through the override below it triggers
        // onViewChanged.
        setContentView(R.layout.activity_filters);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        preferences = Preferences_.getInstance_(this);
        dataProvider = DbDataProvider_.getInstance_(this);
        tracker = AnalyticsController_.getInstance_(this);
        metricsController = FabricController_.getInstance_(this);
        adsController = AdsController_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Inflated before super, so the parent can still change the items; its return value
        // decides whether the menu shows.
        menuInflater.inflate(R.menu.activity_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the layout puts a different view type under these
        // ids.
        mImageView = ((ImageView) hasViews.findViewById(R.id.image_view_photo));
        filtersViewer = ((FiltersViewGroup) hasViews.findViewById(R.id.filters_group));
        // Runs once both mImageView and filtersViewer are assigned; either one is null if its id
        // is absent from the layout.
        afterViews();
    }

    /**
     * The up arrow arrives here as android.R.id.home, like the menu's own items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the first chance; when it claims an item, none of the handlers below
        // run.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.menu_edit_flip) {
            editOptionFlip();
            return true;
        }
        // Each id maps to exactly one handler and returns true, so nothing else processes the
        // item.
        if (itemId_ == R.id.menu_edit_rotate_90L) {
            editOptionRotate90L();
            return true;
        }
        if (itemId_ == R.id.menu_edit_rotate_90R) {
            editOptionRotate90R();
            return true;
        }
        if (itemId_ == R.id.menu_edit_rotate_180) {
            editOptionRotate180();
            return true;
        }
        if (itemId_ == R.id.menu_filter_save) {
            saveOption();
            return true;
        }
        if (itemId_ == android.R.id.home) {
            goBack();
            return true;
        }
        // Unknown ids return false, so the system can pass the item on.
        return false;
    }

}
