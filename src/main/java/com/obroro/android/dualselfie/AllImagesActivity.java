/*
 * Shows the image list fragment and opens the camera screen from two entry points: the fragment's
 * empty-state callback and a floating button. The floating button uses its own touch listener
 * rather than a click listener. It remembers whether the finger stayed inside the button during
 * the gesture, and on release it plays a ripple on the mask before opening the camera. Options
 * menu items open the licenses dialog or call the social controller, and each one logs an
 * analytics event. Each resume flushes the media cache on a background thread, and each stop
 * collapses the ripple mask.
 */
package com.obroro.android.dualselfie;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.balysv.materialripple.MaterialRippleLayout;
import com.obroro.android.dualselfie.basic.AnalyticsController;
import com.obroro.android.dualselfie.builder.IntentBuilder;
import com.obroro.android.dualselfie.controller.SocialController;
import com.obroro.android.dualselfie.fragment.AllImagesFragment;
import com.obroro.android.dualselfie.media.MediaHelper;

import de.psdev.licensesdialog.LicensesDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_all_images)
@OptionsMenu(R.menu.activity_all)
public class AllImagesActivity extends BaseActivity {

    @FragmentById(R.id.all_decides_fragment)
    AllImagesFragment allDecidesFragment;

    @ViewById(R.id.rippleMask)
    MaterialRippleLayout rippleMask;

    @ViewById(R.id.buttonFloat)
    View buttonFloat;

    @ViewById(R.id.rippleFoo)
    View rippleFoo;

    @Bean
    AnalyticsController tracker;

    @Bean
    SocialController socialController;

    /**
     * Shared by the empty-state callback and the floating button's release handling, so both paths
     * open the camera the same way.
     */
    void onAddDecide() {
        IntentBuilder.from(this)
                .clas(CameraSelfiesActivity_.class)
                .start();
        // The new activity enters with no animation (0), and this screen leaves with the fade_in
        // resource.
        overridePendingTransition(0, R.anim.fade_in);
    }

    @OptionsItem(R.id.licenses)
    void openLicenses() {
        final LicensesDialog licensesDialog = new LicensesDialog(this, R.raw.notices, false, true);
        licensesDialog.show();
        tracker.trackEvent("ActionBar", "Click", "licenses");
    }


    @OptionsItem(R.id.rank)
    void rankApp() {
        socialController.rankApp(this);
        tracker.trackEvent("ActionBar", "Click", "rank");
    }

    @OptionsItem(R.id.apps)
    void developerApps() {
        socialController.developerApps(this);
        tracker.trackEvent("ActionBar", "Click", "apps");
    }

    /**
     * Keeps the base class's custom action bar view but removes the up arrow, because this screen
     * has no parent to go up to.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        flushCache();
    }

    @Override
    protected void onStop() {
        // Sets the radius of the ripple left from the last tap back to zero, so the mask is
        // collapsed when the screen is shown again.
        rippleMask.setRadius(0);
        super.onStop();
    }

    /**
     * Called from every onResume; AndroidAnnotations runs it off the UI thread, so the flush
     * cannot block the screen from resuming.
     */
    @Background
    void flushCache() {
        MediaHelper.flushCache(this);
    }

    @AfterViews
    void afterViews() {
        allDecidesFragment.setOnAllImagesActionsListener(new AllImagesFragment.OnAllImagesActionsListener() {
            @Override
            public void onAddFromEmpty() {
                tracker.trackEvent("Button", "Click", "add from empty");
                onAddDecide();
            }
        });

        ViewCompat.setElevation(buttonFloat, 6);
        // The mask gets a higher elevation than the button (10 over 6), so the ripple is drawn
        // above it.
        ViewCompat.setElevation(rippleMask, 10);

        buttonFloat.setOnTouchListener(new View.OnTouchListener() {
            // Kept across the events of one gesture and reset on each ACTION_DOWN.
            private boolean isIn = true;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                Log.d("TAG", action + " actionId");

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isIn = true;
                        // The ripple starts 20 px right of and below the button's top-left corner;
                        // a button at x=900, y=1600 gives a ripple origin of 920, 1620.
                        rippleMask.setCoords((int) buttonFloat.getX() + 20, (int) buttonFloat.getY() + 20);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Rect r = new Rect();
                        view.getHitRect(r);
                        // The event's X and Y are relative to the button, so adding the button's
                        // own position converts them to parent coordinates, which is what
                        // getHitRect fills in. After the finger leaves, isIn stays false even if
                        // the finger comes back before release.
                        if (!r.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            isIn = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isIn) {
                            rippleMask.startRipple(null);
                            // The 400 ms delay lets the ripple play before the camera screen
                            // replaces this one.
                            rippleMask.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onAddDecide();
                                }
                            }, 400);
                            tracker.trackEvent("Button", "Click", "add from float");
                        }
                }

                // Every event is consumed, so ordinary click handling never runs; the ACTION_UP
                // branch is the only thing that triggers the add action.
                return true;
            }
        });
    }
}
