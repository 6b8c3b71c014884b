/*
 * Drives the camera screen end to end under Robolectric on a 360 by 640 dp screen, with the camera
 * shadowed by TestCamera. Each test opens CameraSelfiesActivity_ with open() and acts through
 * clicks and through touch events sent into the window. settle() runs the main looper's work and
 * waits for the single background thread that BackgroundExecutor uses. TestCamera's static
 * switches make the camera busy, limit its preview sizes or count focus requests, and setUp resets
 * them along with the preferences singleton, so no state leaks between tests. Assertions read
 * views, preferences, toasts, started intents and the fragment's held camera.
 */
package com.obroro.android.dualselfie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.obroro.android.dualselfie.host.Host;
import com.obroro.android.dualselfie.host.ShadowHostCamera;
import com.obroro.android.dualselfie.preferences.Preferences_;
import com.obroro.android.dualselfie.preview.CameraPreview;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CameraTest.TestCamera.class)
public class CameraTest {

    /** The host camera, which can also be busy, offer only wide preview sizes and count focusing. */
    @Implements(Camera.class)
    public static class TestCamera extends ShadowHostCamera {
        /**
         * Static, so the static open and every shadow instance see the same switches. setUp resets
         * all three before each test.
         */
        static boolean busy;
        static boolean wideOnly;
        static int focusRequests;

        @Implementation
        protected static Camera open(int cameraId) {
            if (busy) {
                // The screen must survive this exception, show R.string.error_load_camera and
                // finish.
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            if (wideOnly) {
                ShadowCamera.ShadowParameters shadowParameters = Shadow.extract(parameters);
                // Clears the default sizes first, so 1280 by 720 is the only preview size offered.
                shadowParameters.initSupportedPreviewSizes();
                shadowParameters.addSupportedPreviewSize(1280, 720);
            }
            return parameters;
        }

        @Implementation
        @Override
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Counted before delegating, so a request counts even if its callback is never
            // invoked.
            focusRequests++;
            super.autoFocus(callback);
        }
    }

    /**
     * The top half is shot with the camera of this id, as the first assertions of the shots test
     * show.
     */
    private static final int FRONT_ID = 1;
    /**
     * The bottom half is shot with the camera of this id, and its preview is aligned to the parent
     * bottom.
     */
    private static final int BACK_ID = 0;

    private Context context;
    private ExecutorService background;
    private CameraSelfiesActivity_ activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The preferences singleton outlives the application between tests.
        ReflectionHelpers.setStaticField(Preferences_.class, "instance_", null);
        // A single worker thread, so an empty task submitted after the others finishes only once
        // every earlier task has finished.
        background = Executors.newSingleThreadExecutor();
        BackgroundExecutor.setExecutor(background);
        TestCamera.busy = false;
        TestCamera.wideOnly = false;
        TestCamera.focusRequests = 0;
    }

    @After
    public void tearDown() {
        // Restores the default executor so that later test classes do not get the executor shut
        // down below.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        // shutdownNow interrupts any task still running, for example a save left behind by a
        // failed assertion.
        background.shutdownNow();
    }

    @Test
    public void newUserLearnsTheResizeShootsBothHalvesAndAcceptOpensTheFilters() throws Exception {
        Host.install(context);
        open();
        // The tutorial shows because fresh preferences have no tutorialResize flag.
        assertEquals(View.VISIBLE, view(R.id.camera_tutorial).getVisibility());

        // Completing a drag of the tutorial handle is what stores tutorialResize as true.
        dragHandleTo(150);
        assertTrue(prefs().getBoolean("tutorialResize", false));

        shoot();
        shoot();
        // The first shot fills the top half and the second the bottom. settle(1000) lets the
        // delayed after-shot work finish before the after layout is checked.
        settle(1000);
        assertEquals(View.VISIBLE, view(R.id.after_layout).getVisibility());

        // A second tap before the screen closes saves again from the views' rebuilt caches.
        view(R.id.accept_after_button).performClick();
        view(R.id.accept_after_button).performClick();
        settle(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfieFilterActivity_.class.getName(), next.getComponent().getClassName());
        // The extra holds a plain file path, which must lie directly in the cache directory.
        File saved = new File(next.getStringExtra("extra.URI"));
        assertEquals(context.getCacheDir(), saved.getParentFile());
        Bitmap stacked = BitmapFactory.decodeFile(saved.getPath());
        View previews = view(R.id.camera_resizable_previews);
        // The stacked image has the previews' size in pixels.
        assertEquals(previews.getWidth(), stacked.getWidth());
        assertEquals(previews.getHeight(), stacked.getHeight());
        // Sampled 5 px inside the top and bottom edges, well away from the split, so each pixel
        // comes from one camera.
        assertFrontColour(stacked.getPixel(5, 5));
        assertBackColour(stacked.getPixel(5, stacked.getHeight() - 5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCameraTheScreenClosesAtOnce() {
        // Android runs no onStart/onResume after a finish() in onCreate.
        activity = Robolectric.buildActivity(CameraSelfiesActivity_.class).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void busyCameraClosesTheScreenAndAFailedSaveKeepsItWithAMessage() throws Exception {
        Host.install(context);
        // Set beforehand so the tutorial overlay is not shown.
        prefs().edit().putBoolean("tutorialResize", true).commit();
        TestCamera.busy = true;
        open();
        assertEquals(context.getString(R.string.error_load_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        TestCamera.busy = false;
        File cache = context.getCacheDir();
        // Deleting the empty cache directory and creating a plain file in its place makes saving
        // the stacked image fail.
        assertTrue(cache.delete() && cache.createNewFile());
        open();
        shoot();
        shoot();
        settle(1000);
        view(R.id.accept_after_button).performClick();
        settle(0);
        assertEquals(context.getString(R.string.error_save_photo), ShadowToast.getTextOfLatestToast());
        // No filter screen is started, and the camera screen stays open for another try.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backCameraFocusesOnceBeforeShootingAndTakesWidePreviewSizes() throws Exception {
        Host.install(context);
        // Declares autofocus, so the back camera's shot goes through a focus request first.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        prefs().edit().putBoolean("tutorialResize", true).commit();
        TestCamera.wideOnly = true;
        open();
        // Robolectric makes no surface, so the device's call is made here.
        CameraPreview preview = (CameraPreview) ((ViewGroup) view(R.id.cam_preview)).getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        // With 1280 by 720 as the only size offered, the preview must pick it.
        assertEquals(1280, heldCamera().getParameters().getPreviewSize().width);
        // The first shot fills the top half and switches to the back camera.
        shoot();
        Camera back = heldCamera();
        view(R.id.snap_progress_button).performClick();
        view(R.id.snap_progress_button).performClick();
        // The second tap during focusing adds no request, so the count stays at 1.
        assertEquals(1, TestCamera.focusRequests);
        ((ShadowCamera) Shadow.extract(back)).invokeAutoFocusCallback(true, back);
        settle(1000);
        assertTrue(hasPhoto(bottomImage()));
    }

    @Test
    public void resizeTutorialFollowsTheHandleInTheBandAndIsShownOnlyOnce() throws Exception {
        Host.install(context);
        open();
        View tutorial = view(R.id.camera_tutorial);
        View fragmentView = fragment().getView();
        assertEquals(fragmentView.getWidth(), tutorial.getWidth());
        assertEquals(fragmentView.getHeight(), tutorial.getHeight());
        assertEquals(View.INVISIBLE, view(R.id.camera_menu).getVisibility());
        // Height of the top half before any drag, used to show that the drag below changes
        // nothing.
        int half = topImage().getHeight();
        dragOnPreviews(150);
        assertEquals("previews take no touch", half, topImage().getHeight());

        View handle = view(R.id.tutorial_click_layout);
        // Touches within a seventh of the tutorial's height from the top fall outside the band.
        int band = tutorial.getHeight() / 7;
        touch(handle, MotionEvent.ACTION_DOWN, centreY(handle));
        touch(handle, MotionEvent.ACTION_MOVE, 300);
        // Converts screen y to content y, because the window content starts below the status bar.
        int y = 300 - statusBar();
        // The handle is centred on the finger: its top margin is y minus half its height.
        assertEquals(y - handle.getHeight() / 2, handleTop(handle));
        // The label shows y as a whole percentage of the tutorial height, truncated by integer
        // division. For example, y of 250 in a height of 600 gives 41%.
        assertEquals(y * 100 / tutorial.getHeight() + "%", ((TextView) view(R.id.tutorial_click_button)).getText().toString());
        // Ten pixels above the band edge in content terms, so the move is ignored.
        touch(handle, MotionEvent.ACTION_MOVE, band - 10 + statusBar());
        assertEquals("outside the band the handle stays", y - handle.getHeight() / 2, handleTop(handle));
        // Releasing near the middle leaves the tutorial unfinished, with no congrats and the flag
        // still false.
        touch(handle, MotionEvent.ACTION_UP, tutorial.getHeight() / 2 + statusBar());
        assertEquals(View.INVISIBLE, view(R.id.tutorial_congrats).getVisibility());
        assertFalse(prefs().getBoolean("tutorialResize", false));

        // Pausing the choreographer means animations advance only through the idleFor steps below.
        ShadowChoreographer.setPaused(true);
        dragHandleTo(150);
        assertEquals(View.VISIBLE, view(R.id.tutorial_congrats).getVisibility());
        assertTrue(prefs().getBoolean("tutorialResize", false));
        assertEquals(View.VISIBLE, view(R.id.camera_menu).getVisibility());
        for (int frame = 0; frame < 5; frame++) {
            // Five 20 ms steps, 100 ms in all, move the drag hint away from zero.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("drag hint plays", view(R.id.drag_progress_button).getTranslationX() != 0);
        ShadowChoreographer.setPaused(false);
        settle(20);
        // With the tutorial finished, drags on the previews now resize them.
        dragOnPreviews(450);
        assertEquals(450 - statusBar(), topImage().getHeight());

        activity.finish();
        open();
        // Once the flag is set, a new opening has no tutorial view at all.
        assertNull(activity.findViewById(R.id.camera_tutorial));
        assertEquals(View.VISIBLE, view(R.id.camera_menu).getVisibility());
    }

    @Test
    public void shotsFillTheHalvesInTurnAndRedoFlashAndCameraChangeWork() throws Exception {
        Host.install(context);
        prefs().edit().putBoolean("tutorialResize", true).commit();
        open();
        // The top half is shot with the front camera first.
        assertEquals(FRONT_ID, ShadowCamera.getLastOpenedCameraId());
        // The flash control stays hidden while the front camera is in use.
        assertFalse(view(R.id.flash_progress_button).isShown());

        shoot();
        assertTrue(hasPhoto(topImage()));
        assertFalse(hasPhoto(bottomImage()));
        assertEquals(BACK_ID, ShadowCamera.getLastOpenedCameraId());
        // After the top shot, the preview moves to the bottom half.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) view(R.id.cam_preview).getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(view(R.id.flash_progress_button).isShown());
        assertTrue(view(R.id.redo_top).isShown());
        // Each tap switches the held camera's flash between on and off.
        view(R.id.flash_progress_button).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, heldCamera().getParameters().getFlashMode());
        view(R.id.flash_progress_button).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, heldCamera().getParameters().getFlashMode());

        // change_camera swaps between the two cameras, and settle lets the reopen finish.
        view(R.id.change_camera).performClick();
        settle(1000);
        assertEquals(FRONT_ID, ShadowCamera.getLastOpenedCameraId());
        assertFalse(view(R.id.flash_progress_button).isShown());
        view(R.id.change_camera).performClick();
        assertEquals(BACK_ID, ShadowCamera.getLastOpenedCameraId());

        Camera back = heldCamera();
        shoot();
        settle(1000);
        assertTrue(hasPhoto(bottomImage()));
        // With both halves shot, the camera is released and the fragment drops its reference to
        // it.
        assertTrue(shadowOf(back).isReleased());
        assertNull(heldCamera());
        assertEquals(View.VISIBLE, view(R.id.after_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.progress_layout).getVisibility());

        // Redoing the top clears only the top photo, hides its redo button and reopens the front
        // camera.
        view(R.id.redo_top).performClick();
        settle(1000);
        assertFalse(hasPhoto(topImage()));
        assertTrue(hasPhoto(bottomImage()));
        assertFalse(view(R.id.redo_top).isShown());
        assertEquals(FRONT_ID, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, view(R.id.progress_layout).getVisibility());
        shoot();
        settle(1000);
        assertTrue(hasPhoto(topImage()));
        assertNull(heldCamera());

        // Redoing the bottom clears only the bottom photo and reopens the back camera.
        view(R.id.redo_bottom).performClick();
        settle(1000);
        assertFalse(hasPhoto(bottomImage()));
        assertEquals(BACK_ID, ShadowCamera.getLastOpenedCameraId());
        shoot();
        assertTrue(hasPhoto(bottomImage()));

        settle(1000);
        // redo_after starts a fresh camera screen and finishes this one.
        view(R.id.redo_after_button).performClick();
        Intent fresh = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraSelfiesActivity_.class.getName(), fresh.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        open();
        // Cancelling while shooting closes the screen.
        view(R.id.cancel_progress_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draggingTheSplitResizesTheHalvesInTheBandAndMovesTheMenu() throws Exception {
        Host.install(context);
        prefs().edit().putBoolean("tutorialResize", true).commit();
        open();
        int total = view(R.id.camera_resizable_previews).getHeight();
        int content = activity.findViewById(android.R.id.content).getHeight();
        View moveMenu = view(R.id.move_menu);

        // The drag starts at 180 and ends at 400, and the split follows the last position.
        dragOnPreviews(180, 400);
        int y = 400 - statusBar();
        assertEquals(y, topImage().getHeight());
        assertEquals(total - y, bottomImage().getHeight());
        // The move menu is centred on the split.
        assertEquals(y - moveMenu.getHeight() / 2, moveMenu.getTop());
        // The percentage is taken of the content view's height. The tutorial label instead uses
        // the tutorial's own height.
        assertEquals(y * 100 / content + "%", ((TextView) view(R.id.drag_text_progress)).getText().toString());

        // This point lies ten pixels past the band that ends a seventh of the total height above
        // the bottom. For example, with a total of 600 the band ends at 515, and the touch lands
        // at 525.
        dragOnPreviews(total - total / 7 + statusBar() + 10);
        assertEquals("past the band nothing moves", y, topImage().getHeight());
        assertEquals(y - moveMenu.getHeight() / 2, moveMenu.getTop());
    }

    @Test
    public void interstitialShowsTwoSecondsAfterAnOpeningThatReadsTheSharedCounterOdd() throws Exception {
        Host.install(context);
        // A stored counter of 1 makes this opening show the ad.
        prefs().edit().putBoolean("tutorialResize", true).putInt("intersitial", 1).commit();
        InterstitialAd ad = InterstitialAd.getLastCreated();
        open();
        // The ad is not shown at 1.9 s and is shown by 2.1 s.
        settle(1900);
        assertEquals(0, ad.getShowCount());
        settle(200);
        assertEquals(1, ad.getShowCount());
        // The opening that showed the ad stores the counter as 2.
        assertEquals(2, prefs().getInt("intersitial", 0));

        activity.finish();
        ad = InterstitialAd.getLastCreated();
        open();
        settle(3000);
        // This time no ad is shown even after 3 s, and the counter is stored as 1.
        assertEquals(0, ad.getShowCount());
        assertEquals(1, prefs().getInt("intersitial", 0));
    }

    // ---------------------------------------------------------------------------------------

    private void open() throws Exception {
        // setup() runs create, start, resume and visible, so the views are laid out before settle
        // drains the start-up work.
        activity = Robolectric.buildActivity(CameraSelfiesActivity_.class).setup().get();
        settle(0);
    }

    /** Idles the main looper (advancing its clock by millis) until the background work is done. */
    private void settle(long millis) throws Exception {
        // Three rounds are needed because main-looper work can queue background work, which can
        // post back to the main looper. Each round idles the looper and then waits for the single
        // worker.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The empty task finishes only after every earlier task on the one worker thread, and
            // the 10 s limit turns a hang into a failure.
            background.submit(() -> { }).get(10, TimeUnit.SECONDS);
        }
        // The clock is advanced last, so posts delayed by up to millis run after all the immediate
        // work is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void shoot() throws Exception {
        view(R.id.snap_progress_button).performClick();
        settle(0);
    }

    private void dragHandleTo(int screenY) throws Exception {
        View handle = view(R.id.tutorial_click_layout);
        touch(handle, MotionEvent.ACTION_DOWN, centreY(handle));
        touch(handle, MotionEvent.ACTION_MOVE, screenY);
        touch(handle, MotionEvent.ACTION_UP, screenY);
    }

    private void dragOnPreviews(int... screenYs) throws Exception {
        View previews = view(R.id.camera_resizable_previews);
        // Sends DOWN at the first y, a MOVE at every y including the first, and UP at the last y.
        touch(previews, MotionEvent.ACTION_DOWN, screenYs[0]);
        for (int y : screenYs) {
            touch(previews, MotionEvent.ACTION_MOVE, y);
        }
        touch(previews, MotionEvent.ACTION_UP, screenYs[screenYs.length - 1]);
    }

    /** A finger on the screen at x (the centre of the given view) and screenY, through the window. */
    private void touch(View over, int action, int screenY) throws Exception {
        int[] at = new int[2];
        over.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // The coordinates are screen coordinates, with x at the horizontal centre of the view and
        // no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + over.getWidth() / 2f, screenY, 0);
        // Dispatched through the activity, so the touch reaches the view hierarchy the way a real
        // finger would.
        activity.dispatchTouchEvent(event);
        event.recycle();
        settle(0);
    }

    private static int centreY(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1] + view.getHeight() / 2;
    }

    private static int handleTop(View handle) {
        // The handle is placed by its top margin, so that margin is its position.
        return ((RelativeLayout.LayoutParams) handle.getLayoutParams()).topMargin;
    }

    private int statusBar() {
        // The status bar height in pixels, used to convert screen y into content y.
        return context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
    }

    private Camera heldCamera() {
        // Reads the fragment's private camera field, which is null once the camera is released.
        return ReflectionHelpers.getField(fragment(), "camera");
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private ImageView topImage() {
        return (ImageView) view(R.id.cam_top_image);
    }

    private ImageView bottomImage() {
        return (ImageView) view(R.id.cam_bottom_image);
    }

    private static boolean hasPhoto(ImageView half) {
        // A half counts as shot only when it holds a BitmapDrawable with a non-null bitmap.
        return half.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) half.getDrawable()).getBitmap() != null;
    }

    private SharedPreferences prefs() {
        // The preferences file the app reads tutorialResize and the ad counter from.
        return context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    private static void assertFrontColour(int pixel) {
        // The pixel in hex is the failure message. The loose thresholds accept any strongly red
        // pixel.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 80);
    }

    private static void assertBackColour(int pixel) {
        // Accepts any strongly blue pixel, which keeps the two halves distinguishable.
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 150 && Color.red(pixel) < 80);
    }
}
