/*
 * Drives a two-shot capture where one photo fills the top half of a split preview and the next
 * fills the bottom, then joins both into one tall bitmap on save. currentLayoutPreviewed names the
 * half the next capture goes to. onBitmapTaked stores the shot in that half and flips it.
 * onFinishedProcess, called right after by the base class, then either swaps to the other camera
 * for the remaining half or, once both bitmaps exist, releases the camera and puts the menu in its
 * finished state. Redo clears one half and points capture back at it, while menu taps, resize
 * drags and a first-run tutorial all feed into these same steps.
 */
package com.obroro.android.dualselfie.fragment.suite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.preferences.Preferences;
import com.obroro.android.dualselfie.ui.widget.menu.DualActionsMenu;
import com.obroro.android.dualselfie.widget.camera.CameraResizablePreviewsView;
import com.obroro.android.dualselfie.widget.camera.CameraTutorialView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment(R.layout.fragment_camera_dualselfie)
public class DualSelfieCameraFragment extends OrientationFeelerFragment {

    @Bean
    Preferences pref;
    @ViewById(R.id.camera_menu)
    DualActionsMenu actionsMenu;
    @ViewById(R.id.camera_resizable_previews)
    CameraResizablePreviewsView cameraResizablePreviewsView;
    @ViewById(R.id.camera_tutorial)
    CameraTutorialView cameraTutorialView;
    @ColorRes(R.color.black_transFE)
    int blackTransFEResId;
    @ColorRes(android.R.color.transparent)
    int transparent;

    /**
     * Turns the menu buttons as the device turns. It is enabled only if the sensor can report
     * orientation, and it is disabled in onDestroy.
     */
    private OrientationEventListener orientationListener;
    /**
     * Captured halves. Null means that half still needs a shot, and isProcessFinished is true only
     * when both are set. Each is recycled on redo or destroy.
     */
    private Bitmap bottomBitmap;
    private Bitmap topBitmap;
    /**
     * The half that receives the next capture. It starts as TOP, flips after each shot and is set
     * to the redone half by redoPhoto; setupPreviewLayout reads it to place the live preview.
     */
    private PreviewLayout currentLayoutPreviewed;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The orientation in degrees is passed negated, so a reading of 90 becomes -90.
                actionsMenu.rotateButtons(-orientation);
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        // Capture always begins with the top half.
        currentLayoutPreviewed = PreviewLayout.TOP;
    }

    @Override
    public void onDestroy() {
        // Frees the pixel memory of both halves; either may be null if it was never shot or was
        // redone.
        if (bottomBitmap != null) {
            bottomBitmap.recycle();
        }
        if (topBitmap != null) {
            topBitmap.recycle();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    @AfterViews
    void afterView() {
        actionsMenu.setOnActionListener(new DualActionsMenu.OnActionListener() {
            @Override
            public void shot() {
                takeCameraPicture();
            }

            @Override
            public void save() {
                // With no listener the composite is not even built.
                if (listener != null) {
                    listener.onSave(getTotalBitmap());
                }
            }

            // Stacks the two views' drawing caches: the width comes from the top cache and the
            // height is the sum. For example, a top of 720x600 and a bottom of 720x680 give a
            // 720x1280 result, with the bottom drawn from y=600. The caches reflect the views at
            // their current resized heights, not the original bitmaps.
            private Bitmap getTotalBitmap() {
                ImageView topImageView = cameraResizablePreviewsView.getTopImageView();
                ImageView bottomImageView = cameraResizablePreviewsView.getBottomImageView();
                Bitmap topCache = topImageView.getDrawingCache();
                Bitmap bottomCache = bottomImageView.getDrawingCache();
                Bitmap resultBitmap = Bitmap.createBitmap(topCache.getWidth(), topCache.getHeight() + bottomCache.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(topCache, 0, 0, null);
                canvas.drawBitmap(bottomCache, 0, topCache.getHeight(), null);
                // The caches belong to the views: destroying them frees the pixels, and the next
                // save builds them again.
                topImageView.destroyDrawingCache();
                bottomImageView.destroyDrawingCache();
                return resultBitmap;
            }

            @Override
            public void redo() {
                if (listener != null) {
                    listener.onRedo();
                }
            }

            @Override
            public void flashClicked(boolean toEnabled) {
                setFlashStatus(toEnabled);
            }

            @Override
            public void backClicked() {
                goBack();
            }

            @Override
            public void redoTop() {
                redoPhoto(PreviewLayout.TOP);
            }

            @Override
            public void redoBottom() {
                redoPhoto(PreviewLayout.BOTTOM);
            }

            @Override
            public void onChangeCamera() {
                swapCameraPreview();
            }
        });

        cameraResizablePreviewsView.setOnResizeListener(new CameraResizablePreviewsView.OnResizeListener() {
            @Override
            public void onResizePreview(int y) {
                // The menu is moved to the same y the previews report on each resize.
                moveMenu(y);
            }
        });

        // The tutorial shows until its onComplete stores tutorialResize as true; from then on the
        // tutorial view is simply removed from its parent at setup.
        if (!pref.getBoolean("tutorialResize", false)) {
            cameraTutorialView.setOnTutorialListener(new CameraTutorialView.OnTutorialListener() {
                @Override
                public void onTouch(MotionEvent event) {
                    // Touches on the tutorial are replayed into the previews view, so the user
                    // performs a real resize while direct touch on it is disabled.
                    cameraResizablePreviewsView.simulateTouchEvent(event);
                }

                @Override
                public void onComplete() {
                    pref.saveBoolean("tutorialResize", true);
                    tutorialEnableFunctions(true);
                }
            });
            cameraTutorialView.setVisibility(View.VISIBLE);
            // Blocks direct touches and hides the menu until the tutorial completes.
            tutorialEnableFunctions(false);
        } else {
            ((ViewGroup) cameraTutorialView.getParent()).removeView(cameraTutorialView);
        }
    }

    @Override
    void onBitmapTaked(Bitmap b) {
        // If the other half is still empty, its background is made transparent before
        // onFinishedProcess swaps the camera and moves the preview there. When redoing, the other
        // half is already filled, so the flip leads straight to the finished state.
        if (currentLayoutPreviewed == PreviewLayout.TOP) {
            topBitmap = b;
            ImageView topImage = cameraResizablePreviewsView.getTopImageView();
            topImage.setImageBitmap(topBitmap);
            currentLayoutPreviewed = PreviewLayout.BOTTOM;
            actionsMenu.showTopRedo(true);
            if (bottomBitmap == null) {
                ImageView bottomImage = cameraResizablePreviewsView.getBottomImageView();
                bottomImage.setBackgroundResource(transparent);
            }
        } else {
            bottomBitmap = b;
            ImageView bottomImage = cameraResizablePreviewsView.getBottomImageView();
            bottomImage.setImageBitmap(bottomBitmap);
            currentLayoutPreviewed = PreviewLayout.TOP;
            actionsMenu.showBottomRedo(true);
            if (topBitmap == null) {
                ImageView topImage = cameraResizablePreviewsView.getTopImageView();
                topImage.setBackgroundResource(transparent);
            }
        }
    }

    @Override
    boolean isProcessFinished() {
        return bottomBitmap != null && topBitmap != null;
    }

    @Override
    void onFinishedProcess() {
        // Example: after the first shot only topBitmap is set, so the camera swaps (front to back
        // on the first run) and the preview moves to the bottom; after the second shot the camera
        // is released.
        if (isProcessFinished()) {
            releaseCamera();
            actionsMenu.goToFinishState();
        } else {
            swapCameraPreview();
        }
    }

    @Override
    FrameLayout getPreviewLayout() {
        return cameraResizablePreviewsView.getPreview();
    }

    @Override
    void setupPreviewLayout() {
        // The cast requires the preview frame to sit in a RelativeLayout. A rule value of 0
        // removes ALIGN_PARENT_BOTTOM, leaving the frame at the top.
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) getPreviewLayout().getLayoutParams());
        if (currentLayoutPreviewed == PreviewLayout.BOTTOM) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
    }

    @Override
    void onCameraSelected(CameraType camera) {
        // Flash control is offered only for the back camera, and only if the device reports a
        // flash.
        if (camera == CameraType.BACK) {
            if (hasFlash()) {
                actionsMenu.showFlash();
            }
        } else {
            actionsMenu.hideFlash();
        }
    }

    @Override
    void onWorkingInBitmap() {

    }

    private void moveMenu(int y) {
        actionsMenu.moveTo(y);
    }

    /**
     * Called with false while the tutorial runs and with true on completion, which also plays the
     * menu's drag animation.
     */
    private void tutorialEnableFunctions(boolean enabled) {
        cameraResizablePreviewsView.enableTouch(enabled);
        actionsMenu.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        if (enabled) {
            actionsMenu.animateDrag();
        }
    }

    private void goBack() {
        if (listener != null) {
            listener.onGoBack();
        }
    }

    /**
     * Clears one half so the next capture refills it. The redone half turns transparent for the
     * incoming preview, and if the other half is also empty it gets the black_transFE background
     * back. currentLayoutPreviewed must be set before swapCameraPreview, because goToCamera calls
     * setupPreviewLayout, which reads it to place the preview. The swap also reopens a camera that
     * onFinishedProcess had released, since currentOrientation is still known.
     */
    private void redoPhoto(PreviewLayout location) {
        ImageView v;
        Bitmap recyclableBitmap;
        ImageView otherView;
        Bitmap otherBitmap;
        if (location == PreviewLayout.TOP) {
            v = cameraResizablePreviewsView.getTopImageView();
            actionsMenu.showTopRedo(false);
            recyclableBitmap = topBitmap;
            topBitmap = null;
            otherView = cameraResizablePreviewsView.getBottomImageView();
            otherBitmap = bottomBitmap;
        } else {
            v = cameraResizablePreviewsView.getBottomImageView();
            actionsMenu.showBottomRedo(false);
            recyclableBitmap = bottomBitmap;
            bottomBitmap = null;
            otherView = cameraResizablePreviewsView.getTopImageView();
            otherBitmap = topBitmap;
        }
        v.setImageBitmap(null);
        v.setBackgroundResource(transparent);
        if (otherBitmap == null) {
            otherView.setImageBitmap(null);
            otherView.setBackgroundResource(R.color.black_transFE);
        }
        if (recyclableBitmap != null) {
            recyclableBitmap.recycle();
        }
        currentLayoutPreviewed = location;
        swapCameraPreview();
        actionsMenu.goToProgressState();
    }

    @Override
    protected void failLoadCamera() {
        // On top of the base class's toast, the listener's onFailed is called when a listener is
        // set.
        super.failLoadCamera();
        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * Which half of the split screen a capture or redo targets.
     */
    protected static enum PreviewLayout {
        TOP, BOTTOM
    }
}
