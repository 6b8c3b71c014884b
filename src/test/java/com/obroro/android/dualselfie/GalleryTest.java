/*
 * Exercises the saved-photos gallery screen under Robolectric: its grid, the per-photo actions
 * dialog, the animated empty state, the floating add button, the menu items, and the banner and
 * crash reporting tied to the lifecycle. save() puts real JPEGs into the media store and their
 * URIs into the app database before launch() builds the screen. item(), assertLoaded() and
 * latestPhotoDialog() read the screen back, and assertLastHit() checks the last analytics event
 * each action sends. setUp resets the app and Picasso singletons, routes Picasso's work onto the
 * main looper and runs AndroidAnnotations' background work inline, so idling the looper alone
 * decides when images arrive.
 */
package com.obroro.android.dualselfie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.ads.AdView;
import com.obroro.android.dualselfie.db.DbDataProvider_;
import com.obroro.android.dualselfie.host.Host;
import com.obroro.android.dualselfie.media.MediaHelper;
import com.obroro.android.dualselfie.ui.dialog.PhotoActionsDialog;
import com.obroro.android.dualselfie.ui.widget.ClickableImageView;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.install(context);
        // Singletons outlive Robolectric's per-test application: drop the previous test's.
        reset(DbDataProvider_.class, "instance_");
        reset(Picasso.class, "singleton");
        // Picasso's decoding threads would draw natively beside the main thread, which Robolectric's
        // native graphics can't take: hunt on the main looper instead.
        final Handler main = new Handler(Looper.getMainLooper());
        // Picasso.Builder takes an ExecutorService, hence the pool subclass. Its thread is never
        // used, because execute only posts each task to the main handler, where idling the looper
        // runs it.
        Picasso.setSingletonInstance(new Picasso.Builder(context).executor(
                new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                }).build());
        BackgroundExecutor.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Work the screen hands to BackgroundExecutor finishes on the calling thread
                // before the triggering call returns.
                command.run();
            }
        });
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // With the static field nulled, the next use creates a new instance tied to this test's
        // application.
        field.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<AllImagesActivity_> launch() {
        return Robolectric.buildActivity(AllImagesActivity_.class, new Intent(context, AllImagesActivity_.class)).setup();
    }

    /** Saves a real JPEG to the media store and its URI to the app's database, as the filter screen does. */
    private String save(String name) throws Exception {
        // A small solid red image is enough, because the tests check only that an image loads, not
        // what it contains.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The returned URI is what the database stores and what the screen's view and share
        // intents are compared against.
        String uri = MediaHelper.saveImageToGallery(context, Uri.fromFile(file)).toString();
        DbDataProvider_.getInstance_(context).saveImage(uri);
        // Keeps consecutive saves at least 5 ms apart; the first test expects the later save at
        // the top of the grid.
        Thread.sleep(5);
        return uri;
    }

    private static AbsListView grid(AllImagesActivity_ activity) {
        return (AbsListView) activity.findViewById(R.id.grid_view);
    }

    private static View item(AllImagesActivity_ activity, int position) {
        idle();
        AbsListView grid = grid(activity);
        // Grid children exist only for visible rows, so the adapter position is shifted by the
        // first visible position. The idle() above lets the grid lay out first.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private void assertLastHit(String category, String action, String label) {
        // The application's tracker records sent hits in order, so the last one is the hit the
        // preceding action produced.
        List<Map<String, String>> hits = ((SelfieApplication) context).getTracker(SelfieApplication.TrackerName.APP_TRACKER).getSentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        // The &ec, &ea and &el keys hold the event category, action and label.
        assertEquals(category, hit.get("&ec"));
        assertEquals(action, hit.get("&ea"));
        assertEquals(label, hit.get("&el"));
    }

    /** Picasso's dispatcher thread batches results for 200 ms of the paused clock. */
    private static void assertLoaded(ImageView image) throws InterruptedException {
        // Runs up to 300 rounds, each sleeping 10 ms of real time for the dispatcher thread and
        // advancing the paused clock 50 ms past the batch delay. That is about 3 s real and 15 s
        // of looper time before the assertion fails.
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(image.getDrawable());
    }

    private static PhotoActionsDialog latestPhotoDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be the app's photo actions dialog and be on screen.
        assertTrue(dialog instanceof PhotoActionsDialog);
        assertTrue(dialog.isShowing());
        return (PhotoActionsDialog) dialog;
    }

    @Test
    public void savedPhotosShowNewestFirstAndCanBeViewedSharedAndDeleted() throws Exception {
        String older = save("older");
        String newer = save("newer");
        AllImagesActivity_ activity = launch().get();

        // With saved photos the empty view is hidden and the adapter has one entry per database
        // row.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, grid(activity).getAdapter().getCount());
        View first = item(activity, 0);
        // Waits for the first tile's image to load before clicking it.
        assertLoaded(((ClickableImageView) first.findViewById(R.id.clickable_image_view)).getImageView());

        first.findViewById(R.id.clickable_image_view).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The top tile is the later save; it opens by its URI with a generic image type.
        assertEquals(Uri.parse(newer), view.getData());
        assertEquals("image/*", view.getType());
        // Viewing a photo is tracked as a Dialog/Show event with an empty label.
        assertLastHit("Dialog", "Show", "");

        first.findViewById(R.id.more).performClick();
        PhotoActionsDialog actions = latestPhotoDialog();
        // No brand apps are installed, so all three brand share buttons are hidden.
        assertEquals(View.GONE, actions.findViewById(R.id.share_whatsapp).getVisibility());
        assertEquals(View.GONE, actions.findViewById(R.id.share_facebook).getVisibility());
        assertEquals(View.GONE, actions.findViewById(R.id.share_instagram).getVisibility());
        actions.findViewById(R.id.share).performClick();
        assertFalse(actions.isShowing());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The generic share carries the URI as a stream with no target package, which leaves the
        // choice of app to the system.
        assertNull(share.getPackage());

        // A long click opens the same actions dialog as the more button.
        first.findViewById(R.id.clickable_image_view).performLongClick();
        latestPhotoDialog().findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining the confirmation keeps both rows.
        assertEquals(2, DbDataProvider_.getInstance_(context).getAllImages().size());

        item(activity, 0).findViewById(R.id.more).performClick();
        latestPhotoDialog().findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming deletes the newest photo, leaving the older row in the database and one tile
        // in the grid.
        assertEquals(1, DbDataProvider_.getInstance_(context).getAllImages().size());
        assertEquals(older, DbDataProvider_.getInstance_(context).getAllImages().get(0).getPath());
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertLastHit("Dialog", "Delete", "");
    }

    @Test
    public void brandShareButtonsShowOnlyForInstalledAppsAndTargetThem() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        // Registering a package under the brand's package name is what makes that brand's share
        // button appear.
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        String uri = save("photo");
        AllImagesActivity_ activity = launch().get();

        item(activity, 0).findViewById(R.id.clickable_image_view).performLongClick();
        PhotoActionsDialog actions = latestPhotoDialog();
        assertLoaded((ImageView) actions.findViewById(R.id.image));
        assertEquals(View.VISIBLE, actions.findViewById(R.id.share_whatsapp).getVisibility());
        assertEquals(View.GONE, actions.findViewById(R.id.share_facebook).getVisibility());
        assertEquals(View.GONE, actions.findViewById(R.id.share_instagram).getVisibility());
        actions.findViewById(R.id.share_whatsapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The brand share targets that package directly, and its hit label is the package name.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.parse(uri), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertLastHit("Dialog", "Share", "com.whatsapp");
    }

    @Test
    public void emptyGalleryOffersAddAndReloadsOnSave() throws Exception {
        // Unpaused, Robolectric's frames jump the clock to the end of any running animation.
        ShadowChoreographer.setPaused(true);
        // The screen is only created, not resumed, so the empty view's animation can be stepped
        // before the screen is shown.
        ActivityController<AllImagesActivity_> controller = Robolectric.buildActivity(AllImagesActivity_.class, new Intent(context, AllImagesActivity_.class)).create();
        View empty = controller.get().findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        frames(40);
        // After 40 frames (640 ms) the view is mid animation, scaled and rotated away from rest.
        assertTrue(empty.getScaleX() != 1f && empty.getRotation() != 0f);
        AllImagesActivity_ activity = controller.start().resume().visible().get();
        frames(3);

        activity.findViewById(R.id.add_button).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraSelfiesActivity_.class.getName(), camera.getComponent().getClassName());
        assertLastHit("Button", "Click", "add from empty");

        // Saving while the screen is showing must reload the grid and hide the empty view once the
        // looper is idled.
        save("photo");
        idle();
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    private static void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            // Each 16 ms step is roughly one 60 Hz frame. With the choreographer paused, each step
            // runs only the frame callbacks due by then.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void floatingButtonRipplesThenOpensCamera() {
        AllImagesActivity_ activity = launch().get();
        View button = activity.findViewById(R.id.buttonFloat);
        MaterialRippleLayout ripple = (MaterialRippleLayout) activity.findViewById(R.id.rippleMask);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (10,10), 50 ms apart, make a tap, and the click event is tracked at
        // once.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertLastHit("Button", "Click", "add from float");

        shadowOf(Looper.getMainLooper()).idleFor(350, TimeUnit.MILLISECONDS);
        assertTrue(ripple.getRadius() > 0);
        // At 350 ms the ripple is growing and the camera has not started. By 410 ms it has, so the
        // launch waits for the ripple.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.MILLISECONDS);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraSelfiesActivity_.class.getName(), camera.getComponent().getClassName());
    }

    @Test
    public void licensesShowTheNotices() {
        AllImagesActivity_ activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.licenses);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.notices_title), shadowOf(dialog).getTitle().toString());
        // The notices are rendered as HTML into a WebView that serves as the dialog's view, and
        // the check looks for two library names in it.
        WebView web = (WebView) shadowOf(dialog).getView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Picasso"));
        assertTrue(html.contains("LicensesDialog"));
        assertLastHit("ActionBar", "Click", "licenses");
    }

    private ComponentName answer(String name, String... schemes) {
        // Registers a fake activity in com.example.<name> that answers ACTION_VIEW in the DEFAULT
        // category for the given schemes, so resolution can be switched per scheme.
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    private void assertOpened(AllImagesActivity_ activity, String uri) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(uri, opened.getDataString());
    }

    @Test
    public void rateAndAppsFallBackWhenNoAppAnswers() {
        AllImagesActivity_ activity = launch().get();
        // With activity checks on, starting an intent that no registered activity resolves throws,
        // which lets the screen's fallback path run.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = answer("browser", "http", "https");

        shadowOf(activity).clickMenuItem(R.id.rank);
        // With only an http/https handler present, both rate and apps open the web store pages.
        assertOpened(activity, "https://play.google.com/store/apps/details?id=com.obroro.android.dualselfie");
        assertLastHit("ActionBar", "Click", "rank");
        shadowOf(activity).clickMenuItem(R.id.apps);
        assertOpened(activity, "http://play.google.com/store/search?q=pub:Obroro");
        assertLastHit("ActionBar", "Click", "apps");

        shadowOf(context.getPackageManager()).clearIntentFilterForActivity(browser);
        // Removing the browser and adding a market-scheme handler switches both items to market
        // URIs.
        answer("store", "market");
        shadowOf(activity).clickMenuItem(R.id.rank);
        assertOpened(activity, "market://details?id=com.obroro.android.dualselfie");
        shadowOf(activity).clickMenuItem(R.id.apps);
        assertOpened(activity, "market://search?q=pub:Obroro");
    }

    @Test
    public void bannerCacheAndCrashReportingFollowTheScreen() throws Exception {
        // Resetting the crash reporting singleton lets the check below show that creating the
        // screen initialises it.
        reset(Fabric.class, "singleton");
        File cached = new File(context.getCacheDir(), "tmp123");
        assertTrue(cached.createNewFile());
        ActivityController<AllImagesActivity_> controller = Robolectric.buildActivity(AllImagesActivity_.class, new Intent(context, AllImagesActivity_.class)).create();
        assertTrue(Fabric.isInitialized());
        AdView banner = (AdView) controller.get().findViewById(R.id.googleads);
        // There is no ad request while the screen is only created; one is loaded once the screen
        // is resumed.
        assertNull(banner.getLoadedRequest());

        controller.start().resume().visible();
        assertNotNull(banner.getLoadedRequest());
        // The cache file is removed in the background, so this polls for up to 2 s of real time.
        for (int i = 0; i < 200 && cached.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(cached.exists());

        assertFalse(banner.isDestroyed());
        controller.pause().stop().destroy();
        // Destroying the screen destroys the banner as well.
        assertTrue(banner.isDestroyed());
    }
}
