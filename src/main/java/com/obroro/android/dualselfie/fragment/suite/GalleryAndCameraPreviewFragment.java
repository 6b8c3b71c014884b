/*
 * Owns the camera for a screen that takes pictures from a live preview or from the gallery, and
 * hands each resulting bitmap to a subclass. The camera is opened in onResume and released in
 * onPause. goToCamera opens a camera by facing, places a CameraPreview inside the subclass's frame
 * and sizes that frame from the preview's aspect ratio. A capture is decoded and rotated on a
 * background task, then handed back on the main thread, where the preview restarts and the hooks
 * onBitmapTaked and then onFinishedProcess run. A safe flag kept on the preview blocks a new
 * capture while one is pending, and gallery picks reach the same hooks after Picasso loads the
 * image off the main thread.
 */
package com.obroro.android.dualselfie.fragment.suite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.builder.IntentBuilder;
import com.obroro.android.dualselfie.preview.CameraPreview;

import java.io.IOException;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public abstract class GalleryAndCameraPreviewFragment extends Fragment {

    /**
     * Facing of the open or last-opened camera. It is null until the first goToCamera and can be
     * overwritten by the fallback in getCameraInstance.
     */
    protected CameraType currentOrientation;
    private Camera camera;
    private CameraPreview preview;
    /**
     * Receives the JPEG bytes and moves decoding and rotation to a background task, off the thread
     * that delivered the callback.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    processTakenBitmap(data);
                }
            });
        }
    };
    /**
     * Back-camera shots are decoded at half width and height, a quarter of the pixels: for
     * example, 3264x2448 becomes 1632x1224, then 1224x1632 after the 90 degree rotation. Front
     * shots keep full size.
     */
    private void processTakenBitmap(byte[] data) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (currentOrientation == CameraType.BACK) {
                options.inSampleSize = 2;
            } else {
                options.inSampleSize = 1;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                Bitmap auxBitmap = null;
                if (currentOrientation == CameraType.BACK) {
                    matrix.postRotate(90);
                    auxBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } else if (currentOrientation == CameraType.FRONT) {
                    // Front camera output is mirrored: unmirror, rotate, then mirror back
                    matrix.setScale(-1, 1);
                    // preRotate multiplies on the right and postScale on the left, so the matrix
                    // ends as S·S·R with S the mirror. The two mirrors cancel, and the pixels come
                    // out rotated by -90 degrees with width and height swapped.
                    matrix.preRotate(-90);
                    matrix.postScale(-1, 1);
                    auxBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                final Bitmap bitmapRotated = auxBitmap;
                // The source is recycled once the rotated copy exists, as only the copy is kept.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // The result goes back to the main thread, where onPictureTaken touches the camera
                // and the views.
                handler_.post(new Runnable() {
                    @Override
                    public void run() {
                        onPictureTaken(bitmapRotated);
                    }
                });
            }
        } catch (Throwable t) {
            // Any failure, including running out of memory while decoding, is passed to the
            // default uncaught-exception handler as if thrown on this thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }
    /**
     * Runs on the main thread. Because runOnUiThread runs at once when already on the UI thread,
     * onBitmapTaked and onFinishedProcess finish before the safe flag is set again. Those hooks
     * may swap or release the camera, so the flag lands on whatever preview is current by then.
     */
    private void onPictureTaken(Bitmap bitmap) {
        if (camera != null) {
            camera.startPreview();
        }
        notifyNewBitmap(bitmap);
        setSafeTakePicture(true);
    }

    /**
     * Main-looper handler used to hop back from background tasks.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Cached flash check: -1 not yet asked, 0 no flash, 1 flash.
     */
    private int hasFlash = -1;

    @Override
    public void onResume() {
        // The camera is opened before super.onResume and released before super.onPause, so it is
        // held only while the fragment is resumed.
        initPreview();
        super.onResume();
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    /**
     * Flips the facing and opens that camera. If no camera was ever opened, it opens nothing and
     * returns BACK. The returned value is the facing asked for; if getCameraInstance had to fall
     * back, currentOrientation may differ from it.
     */
    public CameraType swapCameraPreview() {
        CameraType type;
        if (currentOrientation == CameraType.BACK) {
            goToCamera(CameraType.FRONT);
            type = CameraType.FRONT;
        } else if (currentOrientation == CameraType.FRONT) {
            goToCamera(CameraType.BACK);
            type = CameraType.BACK;
        } else {
            type = CameraType.BACK;
        }
        return type;
    }

    /**
     * Does nothing while a capture is pending, because the safe flag is cleared once autofocus or
     * takePicture is issued and set again in onPictureTaken. Where autofocus is supported, the back camera
     * focuses first and then shoots whether or not focus succeeded.
     */
    public void takeCameraPicture() {
        if (isSafeTakePicture() && camera != null) {
            // The front camera shoots straight away, without autofocus.
            if (currentOrientation == CameraType.FRONT) {
                camera.takePicture(null, null, mPicture);
                setSafeTakePicture(false);
            } else {
                if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                    // Cleared before focusing, so a second tap can't focus and shoot again.
                    setSafeTakePicture(false);
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            camera.takePicture(null, null, mPicture);
                            setSafeTakePicture(false);
                        }
                    });
                } else {
                    camera.takePicture(null, null, mPicture);
                    setSafeTakePicture(false);
                }
            }
        }
    }

    /**
     * The first call opens the front camera. Later calls reopen the last facing only after
     * releaseCamera has cleared camera, for example on resume after a pause.
     */
    public void initPreview() {
        if (currentOrientation == null) {
            goToCamera(CameraType.FRONT);
        } else if (camera == null) {
            goToCamera(currentOrientation);
        }
    }

    /**
     * Synchronized so two calls can't interleave release and open. The old camera is released
     * first, since Camera.open fails for a camera that is still held. setupPreviewLayout runs
     * after the preview view is added, and the sizing runnable is posted to run on a later pass of
     * the main loop. If opening fails, the method stops after the release, with the old preview
     * view still in the frame.
     */
    private synchronized void goToCamera(CameraType orientation) {
        releaseCamera();
        currentOrientation = orientation;
        camera = getCameraInstance(currentOrientation);
        if (camera != null) {
            preview = new CameraPreview(getActivity(), camera);
            getPreviewLayout().removeAllViews();
            getPreviewLayout().addView(preview);
            setupPreviewLayout();
            getPreviewLayout().post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getPreviewLayout().getLayoutParams();
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int rotation = display.getRotation();
                    // In landscape the screen width is divided by the aspect ratio; in portrait it
                    // is multiplied. For example, width 1080 and a ratio of 4/3 give a height of
                    // 1440 in portrait and 810 in landscape.
                    if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
                        params.height = (int) (width / preview.getPreviewAspectRatio());
                    } else {
                        params.height = (int) (width * preview.getPreviewAspectRatio());
                    }
                    getPreviewLayout().setLayoutParams(params);
                }
            });
            onCameraSelected(currentOrientation);
            setSafeTakePicture(true);
        }
    }

    protected void releaseCamera() {
        if (camera != null) {
            // The safe flag is cleared before release so no capture is started on this camera.
            // camera is set to null so that initPreview reopens it, while preview and
            // currentOrientation are kept.
            setSafeTakePicture(false);
            preview.getHolder().removeCallback(preview);
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns the first camera, by index, whose facing matches.
     */
    private Camera getCameraInstance(CameraType camOrientation) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (camOrientation == CameraType.BACK && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return getCameraByIdx(camIdx);
            } else if (camOrientation == CameraType.FRONT && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return getCameraByIdx(camIdx);
            }
        }

        // No camera with the requested facing: fall back to the first one
        Camera.getCameraInfo(0, cameraInfo);
        // currentOrientation is rewritten to camera 0's facing, so later swaps and the rotation in
        // processTakenBitmap match the camera actually opened.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentOrientation = CameraType.BACK;
        } else {
            currentOrientation = CameraType.FRONT;
        }
        return getCameraByIdx(0);
    }

    private Camera getCameraByIdx(int camIdx) {
        Camera camera = null;
        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable. In
            // that case the failure is reported and null is returned.
            camera = Camera.open(camIdx);
        } catch (RuntimeException e) {
            failLoadCamera();
        }
        return camera;
    }

    /**
     * A request for on or off takes effect only if that mode appears in the supported list;
     * otherwise the parameters are written back unchanged. A null list means the camera reports no
     * flash modes.
     */
    protected void setFlashStatus(boolean enabled) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> supportedFlashModes = params.getSupportedFlashModes();
            if (supportedFlashModes != null) {
                for (int i = 0; i < supportedFlashModes.size(); i++) {
                    if (enabled && supportedFlashModes.get(i).equals(Camera.Parameters.FLASH_MODE_ON)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        break;
                    } else if (!enabled && supportedFlashModes.get(i).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        break;
                    }
                }
            }
            camera.setParameters(params);
        }
    }

    protected void failLoadCamera() {
        // The toast is shown only while attached; DualSelfieCameraFragment adds a listener call on
        // top of it.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_load_camera, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * False until a preview exists, so no capture is attempted before the first camera opens.
     */
    private boolean isSafeTakePicture() {
        boolean result = false;
        if (preview != null) {
            result = preview.isSafeTakePicture();
        }
        return result;
    }

    private void setSafeTakePicture(boolean safe) {
        if (preview != null) {
            preview.setSafeTakePicture(safe);
        }
    }

    void takeGalleryPicture() {
        IntentBuilder.IntentRequest request = IntentBuilder.from(getActivity())
                .action(Intent.ACTION_PICK)
                .data(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .type("image/*");
        Intent intent = request.get();
        // Request code 0 is the one onActivityResult accepts.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results that arrive after detach are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && getActivity() != null) {
            onWorkingInBitmap();
            final Uri uri = data.getData();
            // Picasso's blocking get refuses the main thread.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    getBitmapFromGalleryResult(uri);
                }
            });
        }
    }

    /**
     * Runs on a background task. resize(1000, 1000) with centerCrop yields a 1000x1000 bitmap cut
     * from the image's centre, whatever its shape. On IOException a toast is posted to the main
     * thread and no hook is called.
     */
    void getBitmapFromGalleryResult(final Uri uri) {
        try {
            Bitmap bitmap = Picasso.with(getActivity()).load(uri).resize(1000, 1000).centerCrop().get();
            notifyNewBitmap(bitmap);
        } catch (IOException e) {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.error_load_gallery, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Both hooks run together on the UI thread, in this order, for camera and gallery bitmaps
     * alike.
     */
    private void notifyNewBitmap(final Bitmap b) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBitmapTaked(b);
                onFinishedProcess();
            }
        });
    }

    protected boolean hasFlash() {
        // Without an activity it answers false and leaves the cache unset, so a later call checks
        // again.
        if (getActivity() != null && hasFlash < 0) {
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                hasFlash = 1;
            } else {
                hasFlash = 0;
            }
        }
        return hasFlash == 1;
    }

    /**
     * Frame that holds the CameraPreview. Its layout params must be RelativeLayout.LayoutParams,
     * because goToCamera's sizing step casts them.
     */
    abstract FrameLayout getPreviewLayout();

    /**
     * Called by goToCamera after the preview view is added and before its height is set.
     */
    abstract void setupPreviewLayout();

    /**
     * Receives each new bitmap on the UI thread, immediately before onFinishedProcess.
     */
    abstract void onBitmapTaked(Bitmap bitmap);

    abstract boolean isProcessFinished();

    abstract void onFinishedProcess();

    /**
     * Called after every successful camera open, with the facing actually in use.
     */
    abstract void onCameraSelected(CameraType camera);

    /**
     * Called on the UI thread before a gallery image starts loading.
     */
    abstract void onWorkingInBitmap();

    /**
     * Camera facing; a null currentOrientation means no camera has been opened yet.
     */
    protected static enum CameraType {
        FRONT, BACK
    }
}
