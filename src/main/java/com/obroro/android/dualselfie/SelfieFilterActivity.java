/*
 * Shows a photo whose path arrives in the intent's extra.URI, lets the user pick a filter from the
 * filter strip and flip or rotate it from the menu, then saves the result. loadPhoto decodes the
 * source at screen size and keeps a rotated, unfiltered copy in mOriginalBitmap. Each filter
 * change decodes the source again, filters it and replays mEditActions, while each edit transforms
 * only the current mBitmap. Every result is written to cached.jpg in the cache directory, and
 * onRestoreInstanceState reads it back after recreation. The work runs in three AsyncTasks held in
 * static fields, so a recreated activity can reattach to them in onResume and show their progress
 * dialog again.
 */
package com.obroro.android.dualselfie;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lightbox.android.photoprocessing.PhotoProcessing;
import com.lightbox.android.photoprocessing.utils.BitmapUtils;
import com.lightbox.android.photoprocessing.utils.FileUtils;
import com.lightbox.android.photoprocessing.utils.MediaUtils;
import com.obroro.android.dualselfie.basic.AnalyticsController;
import com.obroro.android.dualselfie.builder.IntentBuilder;
import com.obroro.android.dualselfie.db.DbDataProvider;
import com.obroro.android.dualselfie.model.Filter;
import com.obroro.android.dualselfie.preferences.Preferences;
import com.obroro.android.dualselfie.ui.widget.filter.FiltersViewGroup;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_filters)
@OptionsMenu(R.menu.activity_filter)
public class SelfieFilterActivity extends BaseActivity {
    private static final String TAG = "PhotoProcessingActivity";
    /**
     * Name of the single cache file that holds the latest filtered or edited result; each filter
     * or edit overwrites it.
     */
    private static final String FILE_CACHED_NAME = "cached.jpg";

    private static final String SAVE_STATE_PATH = "mOriginalPhotoPath";
    private static final String SAVE_CURRENT_FILTER = "mCurrentFilter";
    private static final String SAVE_EDIT_ACTIONS = "mEditActions";
    private static final String SAVE_CAMERA_FILE_PATH = "mCurrentCameraFilePath";

    @ViewById(R.id.image_view_photo) ImageView mImageView;
    @ViewById(R.id.filters_group) FiltersViewGroup filtersViewer;

    /**
     * Path to the source photo; every decode, filter pass and save starts from it, and it survives
     * recreation through the saved state.
     */
    private String mOriginalPhotoPath = null;
    private Bitmap mBitmap = null;
    /**
     * Rotated but unfiltered and unedited copy made by loadPhoto; it is saved next to the filtered
     * image when the user chooses both.
     */
    private Bitmap mOriginalBitmap = null;
    /**
     * Index into Filter.values(), where 0 means the original; it is saved across recreation and
     * read again by the save task.
     */
    private int mCurrentFilter = 0;
    private int mCurrentEditAction = 0;
    /**
     * Every flip or rotation id in the order chosen; it is replayed after each new filter so edits
     * are kept when the filter changes, and it is replayed again when saving.
     */
    private ArrayList<Integer> mEditActions = new ArrayList<Integer>();
    private ProgressDialog mProgressDialog = null;
    private boolean mRestored = false;

    /**
     * Static so a running task outlives the activity instance that started it, and onResume can
     * point it at the new instance; only the latest task of each kind is held.
     */
    private static FilterTask sFilterTask;
    private static EditActionTask sEditActionTask;
    private static SavePhotoTask sSavePhotoTask;


    @Bean Preferences preferences;
    @Bean DbDataProvider dataProvider;
    @Bean AnalyticsController tracker;

    /**
     * Modulus for the stored interstitial counter.
     */
    private final static int MODULE_INTERSITIAL = 2;

    @Override
    public boolean needIntertitial() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // afterViews runs inside onCreate, before onRestoreInstanceState reads the cache back.
        mRestored = savedInstanceState != null;
        super.onCreate(savedInstanceState);
    }

    /**
     * On recreation this runs before onRestoreInstanceState, so it first shows the intent's photo,
     * which the restore then replaces with the cached result.
     */
    @AfterViews
    void afterViews() {
        loadPhotoFromIntent(getIntent());
        filtersViewer.setThumbnailBitmap(mOriginalPhotoPath);
        filtersViewer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
                filter(checkedId);
            }
        });

        // Show the interstitial on every second opening
        int count = preferences.getInt("intersitial", 0) % MODULE_INTERSITIAL;
        // Trace: stored 0 gives 0, no ad, and stores 1; stored 1 gives 1, the ad shows, and stores
        // 2; stored 2 gives 0 and stores 1 again, so the stored value alternates between 1 and 2.
        if (count == 1) {
            showInterstitial(1000L);
        }
        count ++;
        preferences.saveInt("intersitial", count);
    }

    @OptionsItem(R.id.menu_edit_flip)
    void editOptionFlip(){
        // The ids match the cases in showEditActionProgressDialog: 0 flip, 1 rotate 90 right, 2
        // rotate 90 left, 3 rotate 180.
        edit(0);
        tracker.trackEvent("ActionBar", "Click", "edit flip");
    }
    @OptionsItem(R.id.menu_edit_rotate_90L)
    void editOptionRotate90L(){
        edit(2);
        tracker.trackEvent("ActionBar", "Click", "rotate 90 left");
    }
    @OptionsItem(R.id.menu_edit_rotate_90R)
    void editOptionRotate90R(){
        edit(1);
        tracker.trackEvent("ActionBar", "Click", "rotate 90 right");
    }
    @OptionsItem(R.id.menu_edit_rotate_180)
    void editOptionRotate180(){
        edit(3);
        tracker.trackEvent("ActionBar", "Click", "rotate 180");
    }
    @OptionsItem(R.id.menu_filter_save)
    void saveOption(){
        save();
        tracker.trackEvent("ActionBar", "Click", "save");
    }
    @OptionsItem(android.R.id.home)
    void goBack(){
        // Starts the camera screen explicitly instead of relying on the back stack, then closes
        // this one.
        IntentBuilder.from(this).clas(CameraSelfiesActivity_.class).start();
        finish();
        tracker.trackEvent("ActionBar", "Click", "home");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed here because the window goes away; onResume shows it again
        // through reattachActivity if a task is still running.
        hideProgressDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A finished task stays in its field, but reattachActivity only shows a dialog again while
        // the task's status is RUNNING.
        if (sFilterTask != null) {
            sFilterTask.reattachActivity(this);
        }
        if (sEditActionTask != null) {
            sEditActionTask.reattachActivity(this);
        }
        if (sSavePhotoTask != null){
            sSavePhotoTask.reattachActivity(this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the pixel memory of both decoded bitmaps when the screen goes away.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mOriginalBitmap != null) {
            mOriginalBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_STATE_PATH, mOriginalPhotoPath);
        outState.putInt(SAVE_CURRENT_FILTER, mCurrentFilter);
        // Edits are saved so a recreated screen can replay them on the next filter change and when
        // saving.
        outState.putIntegerArrayList(SAVE_EDIT_ACTIONS, mEditActions);
        outState.putString(SAVE_CAMERA_FILE_PATH, mOriginalPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mOriginalPhotoPath = savedInstanceState.getString(SAVE_STATE_PATH);
        mCurrentFilter = savedInstanceState.getInt(SAVE_CURRENT_FILTER);
        mEditActions = savedInstanceState.getIntegerArrayList(SAVE_EDIT_ACTIONS);
        if (mEditActions == null) {
            mEditActions = new ArrayList<Integer>();
        }

        // This key was written with the same mOriginalPhotoPath, so when it is present it restores
        // that same path.
        String currentCameraFilePath = savedInstanceState.getString(SAVE_CAMERA_FILE_PATH);
        if (currentCameraFilePath != null) {
            mOriginalPhotoPath = currentCameraFilePath;
        }

        // loadPhoto rebuilds mOriginalBitmap from the source, then loadFromCache recycles that
        // fresh decode and replaces mBitmap with the last filtered or edited result.
        if (mOriginalPhotoPath != null) {
            loadPhoto(mOriginalPhotoPath);
            loadFromCache();
            mImageView.setImageBitmap(mBitmap);
        }
    }


    public void save() {

        // The positive button saves only the filtered image and the negative button also saves the
        // unfiltered copy; dismissing the dialog saves nothing.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getString(R.string.save_filtered_or_two));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.only_filtered), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // This replaces any earlier save task in the static field without cancelling it.
                sSavePhotoTask = new SavePhotoTask(SelfieFilterActivity.this, dataProvider, false);
                sSavePhotoTask.execute();

                tracker.trackEvent("Button", "Click", "save filtered");
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.both), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                sSavePhotoTask = new SavePhotoTask(SelfieFilterActivity.this, dataProvider, true);
                sSavePhotoTask.execute();

                tracker.trackEvent("Button", "Click", "save both");
            }
        });
        alertDialog.show();
    }

    private void edit(final int id){
        // The id is recorded and mCurrentEditAction is set before execute, because execute runs
        // onPreExecute at once on this thread and its dialog reads mCurrentEditAction.
        sEditActionTask = new EditActionTask(this);
        mCurrentEditAction = id;
        mEditActions.add(id);
        sEditActionTask.execute(id);
    }

    private void filter(int filterId){
        // The checked id is used directly as an index into Filter.values(). Id 0 shows the
        // "reverting to original" message.
        sFilterTask = new FilterTask(this);
        // This is set before execute so the dialog from onPreExecute names this filter; it must be
        // a valid index into Filter.values().
        mCurrentFilter = filterId;
        sFilterTask.execute(filterId);

        tracker.trackEvent("ActionBar", "Show", "Filter " + filterId);
    }

    private void loadPhotoFromIntent(final Intent intent) {

        // Without extras there is no photo path, so the screen closes at once.
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        final String uri = intent.getExtras().getString("extra.URI");

        mImageView.setImageBitmap(null);
        mOriginalPhotoPath = uri;
        loadPhoto(mOriginalPhotoPath);
        // A missing or undecodable photo closes the screen, like a missing extra.
        if (mBitmap == null) {
            finish();
            return;
        }
        mImageView.setImageBitmap(mBitmap);
        // Caches the starting image so a restored instance has something to show. A restored
        // instance keeps the cached result of the one it replaces.
        if (!mRestored) {
            saveToCache(mBitmap);
        }
    }

    private void saveToCache(final Bitmap bitmap) {
        // A null or already recycled bitmap leaves the previous cache file untouched.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // Cache writes are best effort. A failed write deletes the cache file.
                overrideBitmap(new File(getCacheDir(), FILE_CACHED_NAME), bitmap);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Recycles the current mBitmap, then decodes the file sampled to screen size and turns it
     * upright using its EXIF orientation. mOriginalBitmap is copied after rotation but before any
     * filter or edit. A file that can't be decoded leaves mBitmap null.
     */
    private void loadPhoto(String photoPath) {
        // The decode is sampled to the display's pixel size, so mBitmap is a screen-sized preview,
        // not the full-resolution photo.
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        if (mBitmap != null) {
            mBitmap.recycle();
        }
        mBitmap = BitmapUtils.getSampledBitmap(photoPath, displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (mBitmap != null && !mBitmap.isMutable()) {
            mBitmap = PhotoProcessing.makeBitmapMutable(mBitmap);
        }
        if (mBitmap == null) {
            return;
        }

        int orientation = MediaUtils.getExifOrientation(photoPath);
        mBitmap = PhotoProcessing.rotate(mBitmap, orientation);
        mOriginalBitmap = Bitmap.createBitmap(mBitmap);
    }


    private void showTempPhotoInImageView() {
        if (mBitmap != null) {
            // A quarter-size copy is shown while a task runs; for example, 1080x1920 becomes
            // 270x480, with integer division rounding down.
            Bitmap tempBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth()/4, mBitmap.getHeight()/4, true);
            mImageView.setImageBitmap(tempBitmap);
        }
    }

    private void loadFromCache() {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        if (mBitmap != null) {
            mBitmap.recycle();
        }

        File file = new File(getCacheDir(), FILE_CACHED_NAME);
        // The cached image was written after rotation, so this decode skips the EXIF step that
        // loadPhoto performs.
        mBitmap = BitmapUtils.getSampledBitmap(file.getAbsolutePath(), displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    private void showFilterProgressDialog() {
        // Filter 0 uses the reverting message; any other filter formats applying_filter with that
        // filter's progress string.
        mProgressDialog = ProgressDialog.show(this, "", (mCurrentFilter == 0) ? getString(R.string.reverting_to_original) : getString(R.string.applying_filter, getString(Filter.values()[mCurrentFilter].getProgressId())));
    }

    private void showEditActionProgressDialog() {
        String message = "";
        // Any id outside 0 to 3 leaves the message empty.
        switch (mCurrentEditAction) {
            case 0:
                message = getString(R.string.flipping);
                break;
            case 1:
                message = getString(R.string.rotating_90_right);
                break;
            case 2:
                message = getString(R.string.rotating_90_left);
                break;
            case 3:
                message = getString(R.string.rotating_180);
                break;
        }
        mProgressDialog = ProgressDialog.show(this, "", message);
    }

    private void showSavingProgressDialog() {
        final String message = "Saving...";
        mProgressDialog = ProgressDialog.show(this, "", message);
    }

    private void hideProgressDialog() {
        // It checks isShowing, so a second call, from onPause and then from a finishing task, does
        // nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Filters from the source photo on each run and replays all recorded edits; it holds the
     * activity weakly so a destroyed instance is not kept alive by the task.
     */
    private static class FilterTask extends AsyncTask<Integer, Void, Bitmap> {

        WeakReference<SelfieFilterActivity> mActivityRef;

        public FilterTask(SelfieFilterActivity activity) {
            mActivityRef = new WeakReference<SelfieFilterActivity>(activity);
        }

        public void reattachActivity(SelfieFilterActivity activity) {
            mActivityRef = new WeakReference<SelfieFilterActivity>(activity);

            // Only a running task shows its dialog again; a pending or finished task leaves the
            // new activity without one.
            if (getStatus().equals(Status.RUNNING)) {
                activity.showFilterProgressDialog();
            }
        }

        private SelfieFilterActivity getActivity() {
            // This returns null once the activity has been collected, and each step below then
            // does nothing.
            return mActivityRef == null ? null : mActivityRef.get();
        }

        @Override
        protected void onPreExecute() {
            SelfieFilterActivity activity = getActivity();
            if (activity != null) {
                activity.showFilterProgressDialog();
                // The quarter-size preview fills the view until onPostExecute sets the full
                // result.
                activity.showTempPhotoInImageView();
            }
        }

        @Override
        protected Bitmap doInBackground(final Integer... params) {
            SelfieFilterActivity activity = getActivity();
            if (activity != null) {
                // Always start from the original bitmap, to avoid "double" filtering
                activity.loadPhoto(activity.mOriginalPhotoPath);
                int whichFilter = params[0];
                // The filter comes first, then every edit in the order it was made; for example,
                // filter 2 with edits [0, 1] gives filter 2, then flip, then rotate right.
                Bitmap tempBitmap = PhotoProcessing.filterPhoto(activity.mBitmap, Filter.values()[whichFilter].getProcessingFilter());
                for (Integer action : activity.mEditActions) {
                    tempBitmap = PhotoProcessing.applyEditAction(tempBitmap, action);
                }

                // Update cached image
                activity.saveToCache(tempBitmap);

                return tempBitmap;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            SelfieFilterActivity activity = getActivity();
            if (activity != null) {
                // onPostExecute runs on the UI thread, so the field, the view and the dialog are
                // updated here rather than in doInBackground.
                activity.mBitmap = bitmap;
                activity.mImageView.setImageBitmap(bitmap);
                activity.hideProgressDialog();
            }
        }
    }

    /**
     * Applies only the new action to the current mBitmap, so each edit stacks on whatever filter
     * and earlier edits are already shown.
     */
    private static class EditActionTask extends AsyncTask<Integer, Void, Bitmap> {

        WeakReference<SelfieFilterActivity> mActivityRef;

        public EditActionTask(SelfieFilterActivity activity) {
            mActivityRef = new WeakReference<SelfieFilterActivity>(activity);
        }

        public void reattachActivity(SelfieFilterActivity activity) {
            mActivityRef = new WeakReference<SelfieFilterActivity>(activity);

            if (getStatus().equals(Status.RUNNING)) {
                activity.showEditActionProgressDialog();
            }
        }

        private SelfieFilterActivity getActivity() {
            return mActivityRef == null ? null : mActivityRef.get();
        }

        @Override
        protected void onPreExecute() {
            SelfieFilterActivity activity = getActivity();
            if (activity != null) {
                activity.showEditActionProgressDialog();
                activity.showTempPhotoInImageView();
            }
        }

        @Override
        protected Bitmap doInBackground(final Integer... params) {
            SelfieFilterActivity activity = getActivity();
            if (activity != null) {
                int whichAction = params[0];
                final Bitmap tempBitmap = PhotoProcessing.applyEditAction(activity.mBitmap, whichAction);
                activity.saveToCache(tempBitmap);
                return tempBitmap;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            SelfieFilterActivity activity = getActivity();
            if (activity != null) {
                activity.mBitmap = bitmap;
                activity.mImageView.setImageBitmap(bitmap);
                activity.hideProgressDialog();
            }
        }
    }

    /**
     * Rebuilds the image from the source file's bytes instead of the screen-sized mBitmap, then
     * hands it, and optionally the unfiltered copy, to saveBitmap.
     */
    private static class SavePhotoTask extends AsyncTask<Void, Void, Void> {

        WeakReference<SelfieFilterActivity> mActivityRef;
        private DbDataProvider mDataProvider;
        /**
         * True when the user chose both; the unfiltered mOriginalBitmap is then saved before the
         * filtered image.
         */
        private boolean mSaveTwo = false;
        /**
         * Set only by an IOException in doInBackground and read in onPostExecute.
         */
        private boolean mFailed = false;

        public SavePhotoTask(SelfieFilterActivity activity, DbDataProvider dbDataProvider, boolean saveTwo) {
            mActivityRef = new WeakReference<SelfieFilterActivity>(activity);
            mDataProvider = dbDataProvider;
            mSaveTwo = saveTwo;
        }

        public void reattachActivity(SelfieFilterActivity activity) {
            mActivityRef = new WeakReference<SelfieFilterActivity>(activity);

            if (getStatus().equals(Status.RUNNING)) {
                activity.showSavingProgressDialog();
            }
        }

        private SelfieFilterActivity getActivity() {
            return mActivityRef == null ? null : mActivityRef.get();
        }

        @Override
        protected void onPreExecute() {
            SelfieFilterActivity activity = getActivity();
            if (activity != null) {
                activity.showSavingProgressDialog();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            SelfieFilterActivity activity = getActivity();
            if (activity != null) {
                File sourceFile = new File(activity.mOriginalPhotoPath);

                try {
                    // Open the resized version of the photo
                    byte[] data = FileUtils.readFileToByteArray(sourceFile);
                    PhotoProcessing.nativeLoadResizedJpegBitmap(data, data.length, 2097152);

                    Bitmap filtered = PhotoProcessing.filterPhoto(null, Filter.values()[activity.mCurrentFilter].getProcessingFilter());
                    int orientation = MediaUtils.getExifOrientation(activity.mOriginalPhotoPath);
                    // Rotation comes after filtering here, the reverse of the preview path in
                    // loadPhoto, and every recorded edit is replayed afterwards in order.
                    filtered = PhotoProcessing.rotate(filtered, orientation);
                    for (Integer action : activity.mEditActions) {
                        filtered = PhotoProcessing.applyEditAction(filtered, action);
                    }

                    if (mSaveTwo) {
                        // mOriginalBitmap is the screen-sized, rotated, unfiltered copy from the
                        // most recent loadPhoto call.
                        activity.saveBitmap(mDataProvider, activity.mOriginalBitmap, false);
                    }
                    activity.saveBitmap(mDataProvider, filtered, false);

                } catch (IOException e) {
                    // onPostExecute reports the failure and keeps the activity open.
                    Log.w(TAG, e);
                    mFailed = true;
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            SelfieFilterActivity activity = getActivity();
            if (activity != null) {
                activity.hideProgressDialog();
                // The screen closes once saving succeeds.
                if (mFailed) {
                    Toast.makeText(activity, R.string.error_save_photo, Toast.LENGTH_LONG).show();
                } else {
                    activity.finish();
                }
            }
        }
    }
}
