/*
 * Drives the photo filter screen under Robolectric, from a synthetic sideways JPEG through
 * filters, edits, activity recreation and saving, and checks each result by sampling quadrant
 * colours. photo() builds the source file and open() launches the screen with its path. quad()
 * reduces any bitmap to four letters, so a rotation, flip or inversion shows up as a reordering or
 * recolouring. shown(), choose(), menu() and saveAnswering() act on the live screen and read it,
 * and mediaStoreFiles() reads back what was saved. setUp must run first: it clears the app
 * singletons and makes AsyncTasks run inline, which all tests rely on except one that swaps in a
 * queueing executor.
 */
package com.obroro.android.dualselfie;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.obroro.android.dualselfie.db.DbDataProvider_;
import com.obroro.android.dualselfie.host.Host;
import com.obroro.android.dualselfie.model.Filter;
import com.obroro.android.dualselfie.model.Image;
import com.obroro.android.dualselfie.preferences.Preferences_;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.install(context);
        // A new process per test: the app's singletons would keep the previous test's files.
        for (Class<?> c : new Class<?>[] {Preferences_.class, DbDataProvider_.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance_");
            f.setAccessible(true);
            // Nulling the static instance makes the next getInstance_ call build a fresh singleton
            // against this test's application.
            f.set(null, null);
        }
        // The background part of every AsyncTask runs synchronously inside execute, so only the
        // posted result is left on the main looper, and idle() then delivers it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The thumbnails are made on AndroidAnnotations' own threads, as in the app.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** A 2000x1200 JPEG stored sideways (EXIF 90): red, green / blue, white quadrants. */
    private File photo() throws Exception {
        // The photo is landscape 2000x1200 so that, once turned upright by the EXIF tag, it is
        // portrait 1200x2000 with four distinct quadrants.
        Bitmap b = Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // i%2 picks the column and i/2 the row: i=0 is red at (0,0)-(1000,600), i=1 is green
            // to its right, i=2 is blue below red, and i=3 is white at the bottom right.
            canvas.drawRect(i % 2 * 1000, i / 2 * 600, i % 2 * 1000 + 1000, i / 2 * 600 + 600, paint);
        }
        // The name in the cache directory is fixed, so each call overwrites the same file.
        File file = new File(context.getCacheDir(), "shot");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The pixels stay landscape and only the tag says to turn them 90 degrees clockwise.
        // Upright, the top row is therefore blue then red and the bottom row white then green,
        // which is the BRWG the tests expect.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    private ActivityController<SelfieFilterActivity_> open(File photo) {
        Intent intent = new Intent(context, SelfieFilterActivity_.class);
        if (photo != null) {
            // The screen reads the file path from this extra. With null the extra is absent, which
            // the interstitial test uses to get a screen that finishes at once.
            intent.putExtra("extra.URI", photo.getPath());
        }
        // setup() drives the activity through create, start, resume and visible before returning.
        return Robolectric.buildActivity(SelfieFilterActivity_.class, intent).setup();
    }

    /** The colours at the centres of the quadrants, TL TR BL BR, each channel read as on or off. */
    private static String quad(Bitmap b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Samples each side at a quarter and three quarters, well inside each quadrant and
            // away from the borders where JPEG blur and scaling mix colours: i=0 (w/4,h/4), i=1
            // (3w/4,h/4), i=2 (w/4,3h/4), i=3 (3w/4,3h/4).
            int c = b.getPixel(b.getWidth() * (1 + i % 2 * 2) / 4, b.getHeight() * (1 + i / 2 * 2) / 4);
            // Red, green and blue become bits 4, 2 and 1, which index the letter table: red gives
            // 4 'R', blue 1 'B', white 7 'W', black 0 'K'. Inverting flips every bit, so B becomes
            // Y (6) and R becomes C (3).
            int bits = (Color.red(c) > 127 ? 4 : 0) | (Color.green(c) > 127 ? 2 : 0) | (Color.blue(c) > 127 ? 1 : 0);
            s.append("KBGCRMYW".charAt(bits));
        }
        return s.toString();
    }

    private static Bitmap shown(SelfieFilterActivity activity) {
        // Both casts assume the image view holds a BitmapDrawable, and anything else fails with
        // ClassCastException.
        Drawable d = ((ImageView) activity.findViewById(R.id.image_view_photo)).getDrawable();
        return ((BitmapDrawable) d).getBitmap();
    }

    private static void idle() {
        // Runs everything already due on the paused main looper, such as AsyncTask results and
        // posted thumbnails, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(SelfieFilterActivity activity, Filter filter) {
        RadioGroup strip = (RadioGroup) activity.findViewById(R.id.filters_group);
        // Relies on the strip holding one button per Filter constant in declaration order, which
        // the first test checks by count.
        strip.getChildAt(filter.ordinal()).performClick();
    }

    private static CharSequence progressMessage() {
        // The latest dialog must be a ProgressDialog. It stays the latest after it is dismissed,
        // so its message can be read before idle() delivers the result.
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage();
    }

    private static void menu(SelfieFilterActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private void saveAnswering(SelfieFilterActivity activity, int button) {
        // The save item opens a choice dialog: the positive button saves the filtered image only,
        // and the negative button saves both images.
        shadowOf(activity).clickMenuItem(R.id.menu_filter_save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.save_filtered_or_two), shadowOf(dialog).getMessage());
        assertEquals(context.getString(R.string.only_filtered), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(context.getString(R.string.both), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(button).performClick();
        // Idling delivers the save result, after which the screen either finishes or shows an
        // error.
        idle();
    }

    /** The saved photos' files, in the order they were added to the media store. */
    private List<File> mediaStoreFiles() {
        List<File> files = new ArrayList<>();
        // Queries every media store image with no sort order, relying on insertion order. The DATA
        // column holds the file path.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                files.add(new File(c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA))));
            }
        }
        return files;
    }

    private static Bitmap thumbnail(RadioGroup strip, int index) {
        Drawable bg = strip.getChildAt(index).getBackground();
        // Until a background thread has built the thumbnail, the button background is not a
        // StateListDrawable, so null means not ready yet.
        if (!(bg instanceof StateListDrawable)) {
            return null;
        }
        // The current state's drawable is a layer list, and its second layer holds the thumbnail
        // bitmap.
        LayerDrawable layers = (LayerDrawable) bg.getCurrent();
        return ((BitmapDrawable) layers.getDrawable(1)).getBitmap();
    }

    @Test
    public void filterFlipAndSaveIntoTheGallery() throws Exception {
        SelfieFilterActivity activity = open(photo()).get();

        // Sampled to the 320x470 screen (1000x600), turned upright: 600x1000.
        Bitmap start = shown(activity);
        assertEquals(600, start.getWidth());
        assertEquals(1000, start.getHeight());
        assertEquals("BRWG", quad(start));

        // One button per filter, each showing the photo's thumbnail with its filter.
        RadioGroup strip = (RadioGroup) activity.findViewById(R.id.filters_group);
        assertEquals(Filter.values().length, strip.getChildCount());
        // Polls with real sleeps for up to 10 s, idling each round so thumbnails posted from the
        // background threads reach their buttons. Only the first button is waited on.
        for (long end = System.currentTimeMillis() + 10000; thumbnail(strip, 0) == null; Thread.sleep(20)) {
            assertTrue("thumbnails not made", System.currentTimeMillis() < end);
            idle();
        }
        assertEquals("BRWG", quad(thumbnail(strip, Filter.ORIGINAL.ordinal())));
        // Red and blue come out dark and green and white light, so the greyscale thumbnail reads
        // KKWW.
        assertEquals("KKWW", quad(thumbnail(strip, Filter.BLACK_WHITE.ordinal())));
        assertEquals("YCKM", quad(thumbnail(strip, Filter.INVERT.ordinal())));

        choose(activity, Filter.INVERT);
        // The progress text names the chosen filter. It is read before idle() finishes the task,
        // while the progress dialog is still the latest.
        assertEquals(context.getString(R.string.applying_filter, context.getString(R.string.filter_invert)), progressMessage());
        idle();
        assertEquals("YCKM", quad(shown(activity)));
        // The progress dialog is dismissed once the filtered bitmap is delivered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        menu(activity, R.id.menu_edit_flip);
        // Flip mirrors left and right, so YCKM becomes CYMK.
        assertEquals("CYMK", quad(shown(activity)));

        choose(activity, Filter.ORIGINAL);
        assertEquals(context.getString(R.string.reverting_to_original), progressMessage());
        idle();
        // Reverting keeps the flip: the original BRWG mirrored is RBGW.
        assertEquals("RBGW", quad(shown(activity)));

        choose(activity, Filter.INVERT);
        idle();
        // The positive answer saves only the filtered, flipped image, as a single media store
        // entry.
        saveAnswering(activity, AlertDialog.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
        List<File> files = mediaStoreFiles();
        assertEquals(1, files.size());
        File saved = files.get(0);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DualPhoto/DualPhotoImg"), saved.getParentFile());
        // Rendered again from the file, at most 2 MP: filter, EXIF rotation, then the flip.
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        // The full upright 1200x2000 is 2,400,000 pixels, above the 2,097,152 cap, so the saved
        // image is smaller than the source. A height above 1800 still shows it was not taken from
        // the 1000-pixel-high screen bitmap.
        assertTrue(out.getWidth() * out.getHeight() <= 2 * 1024 * 1024);
        assertTrue(out.getHeight() > 1800);
        assertEquals("CYMK", quad(out));
        List<Image> images = DbDataProvider_.getInstance_(context).getAllImages();
        assertEquals(1, images.size());
        // The database keeps the media store content URI, not the file path; /1 is the first row
        // of the fresh store.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", images.get(0).getPath());
    }

    @Test
    public void editsTurnTheImageAndAreReplayedOnFilterAndSaveBoth() throws Exception {
        SelfieFilterActivity activity = open(photo()).get();
        menu(activity, R.id.menu_edit_rotate_90R);
        assertEquals(context.getString(R.string.rotating_90_right), progressMessage());
        // Turning BRWG 90 degrees right moves bottom-left W to the top left and top-left B to the
        // top right, giving WBGR, and the portrait 600 width becomes 1000.
        assertEquals("WBGR", quad(shown(activity)));
        assertEquals(1000, shown(activity).getWidth());
        menu(activity, R.id.menu_edit_rotate_90L);
        assertEquals(context.getString(R.string.rotating_90_left), progressMessage());
        assertEquals("BRWG", quad(shown(activity)));
        menu(activity, R.id.menu_edit_rotate_180);
        assertEquals(context.getString(R.string.rotating_180), progressMessage());
        // After turning back left, 180 degrees swaps opposite corners: BRWG becomes GWRB.
        assertEquals("GWRB", quad(shown(activity)));

        choose(activity, Filter.INVERT);
        idle();
        // Inverting GWRB turns G into M, W into K, R into C and B into Y.
        assertEquals("MKCY", quad(shown(activity)));

        saveAnswering(activity, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        List<File> files = mediaStoreFiles();
        assertEquals(2, files.size());
        // The first saved file is the unedited original, upright only through EXIF. The second is
        // the filtered and rotated result at near full size.
        assertEquals("BRWG", quad(BitmapFactory.decodeFile(files.get(0).getPath())));
        Bitmap filtered = BitmapFactory.decodeFile(files.get(1).getPath());
        assertEquals("MKCY", quad(filtered));
        assertTrue(filtered.getHeight() > 1800);
        assertEquals(2, DbDataProvider_.getInstance_(context).getAllImages().size());
    }

    @Test
    public void recreatedMidEditKeepsPhotoFilterEditsAndResult() throws Exception {
        ActivityController<SelfieFilterActivity_> controller = open(photo());
        choose(controller.get(), Filter.INVERT);
        idle();
        menu(controller.get(), R.id.menu_edit_rotate_90R);
        // Inverted YCKM turned 90 degrees right puts the bottom-left K at the top left, giving
        // KYMC.
        assertEquals("KYMC", quad(shown(controller.get())));

        // Recreate destroys and rebuilds the activity. The photo, filter and rotation must
        // survive, and the 1000 width shows the rotation was kept.
        controller.recreate();
        idle();
        SelfieFilterActivity activity = controller.get();
        assertEquals("KYMC", quad(shown(activity)));
        assertEquals(1000, shown(activity).getWidth());

        menu(activity, R.id.menu_edit_flip);
        // Flipping KYMC swaps the columns, giving YKCM, and the saved file must match.
        assertEquals("YKCM", quad(shown(activity)));
        saveAnswering(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals("YKCM", quad(BitmapFactory.decodeFile(mediaStoreFiles().get(0).getPath())));
    }

    @Test
    public void recreatedMidSaveSavesBothFromTheNewScreen() throws Exception {
        ActivityController<SelfieFilterActivity_> controller = open(photo());
        List<Runnable> pending = new ArrayList<>();
        // From here AsyncTasks are queued rather than run, so the save started below is still
        // pending when the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        saveAnswering(controller.get(), AlertDialog.BUTTON_NEGATIVE);
        controller.recreate();
        idle();
        // Running the queued save after recreation must still finish the new screen and store both
        // images.
        pending.forEach(Runnable::run);
        idle();
        assertTrue(controller.get().isFinishing());
        List<File> files = mediaStoreFiles();
        assertEquals(2, files.size());
        assertEquals("BRWG", quad(BitmapFactory.decodeFile(files.get(0).getPath())));
    }

    @Test
    public void missingPhotoClosesTheScreenAndAFailedSaveKeepsItWithAMessage() throws Exception {
        // A path to a file that does not exist makes the screen finish straight away.
        assertTrue(open(new File(context.getCacheDir(), "gone")).get().isFinishing());

        SelfieFilterActivity activity = open(photo()).get();
        File folder = new File(Environment.getExternalStorageDirectory(), "DualPhoto");
        folder.getParentFile().mkdirs();
        // A plain file where the app's folder belongs keeps the folder from being created, so the
        // save fails.
        assertTrue(folder.createNewFile());
        saveAnswering(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.error_save_photo), ShadowToast.getTextOfLatestToast());
        // After the failure the screen stays open with a toast, and nothing reaches the media
        // store or the database.
        assertFalse(activity.isFinishing());
        assertEquals(0, mediaStoreFiles().size());
        assertEquals(0, DbDataProvider_.getInstance_(context).getAllImages().size());
    }

    @Test
    public void homeAndBackReturnToTheCamera() throws Exception {
        File photo = photo();
        SelfieFilterActivity activity = open(photo).get();
        // Up navigation finishes this screen and starts the camera screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(CameraSelfiesActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = open(photo).get();
        // Back does the same as up navigation.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(CameraSelfiesActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingsCounterShowsTheInterstitialEverySecondOpening() throws Exception {
        // With no photo extra the screen finishes.
        assertTrue(open(null).get().isFinishing());

        // Puts the openings counter at 1 so that the next opening shows the ad.
        Preferences_.getInstance_(context).saveInt("intersitial", 1);
        InterstitialAd ad = InterstitialAd.getLastCreated();
        File photo = photo();
        open(photo);
        // The delay runs from when the screen's view is attached, during setup.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        assertEquals(0, ad.getShowCount());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The ad shows after exactly 1000 ms of main-looper time: not at 900 ms, but at 1000 ms.
        assertEquals(1, ad.getShowCount());

        ad = InterstitialAd.getLastCreated();
        open(photo);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The opening after that shows nothing, even after 2 s.
        assertEquals(0, ad.getShowCount());
    }
}
