/*
 * Camera screen that takes two photos, one for the top half and one for the bottom half, and joins
 * them into one picture. currentLayoutPreviewed says which half the next shot fills: each taken
 * bitmap is stored in that slot, shown in its ImageView, and the slot flips, while redo clears a
 * slot and points back at it. The base fragment's hooks are answered from this state: the process
 * counts as finished once both bitmaps exist, and the preview frame is aligned to the half being
 * shot. Results go to the inherited listener.
 */
package com.obroro.android.dualselfie.fragment;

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

@EFragment(R.layout.fragment_camera_selfiebooth)
public class DualSelfieCameraFragment extends OrientationFeelerFragment {

    /**
     * Holds the flag recording whether the resize tutorial has been completed.
     */
    @Bean
    Preferences pref;


    @ViewById(R.id.camera_previews)
    CameraResizablePreviewsView cameraResizablePreviewsView;
    @ViewById(R.id.camera_actions_menu)
    DualActionsMenu actionsMenu;
    @ViewById(R.id.camera_tutorial)
    CameraTutorialView cameraTutorialView;
    @ColorRes(R.color.black_dot_trans)
    int blackTransFEResId;
    @ColorRes(android.R.color.transparent)
    int transparent;

    /**
     * Bitmaps for the two halves; null means that half still needs a shot. They are recycled on
     * redo and in onDestroy.
     */
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    /**
     * Which half the next picture fills; starts at TOP and alternates after each shot.
     */
    private PreviewLayout currentLayoutPreviewed;
    private OrientationEventListener orientationListener;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Buttons are rotated by the negative of the device angle so they stay upright as the
        // phone turns.
        orientationListener =  new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int angle) {
                actionsMenu.rotateButtons(-angle);
            }
        };

        // Without a usable sensor the listener stays disabled and the buttons never rotate.
        if (orientationListener.canDetectOrientation()){
            orientationListener.enable();
        }

        // first show is on top layout
        currentLayoutPreviewed = PreviewLayout.TOP;
    }

    @Override
    public void onPause() {
        super.onPause();
        goBack();
    }

    @Override
    public void onDestroy() {
        if(bottomBitmap != null){
            bottomBitmap.recycle();
        }
        if(topBitmap != null){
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
                if(listener != null){
                    listener.onSave(getTotalBitmap());
                }
            }

            // Stacks the halves vertically into a new bitmap as wide as the top image; e.g. a
            // 720x600 top and a 720x400 bottom give 720x1000, with the bottom drawn from y = 600,
            // and a wider bottom image is clipped to that width. The drawing caches are destroyed
            // afterwards so a later save reads fresh content.
            private Bitmap getTotalBitmap() {
                Bitmap topCache = cameraResizablePreviewsView.getTopImageView().getDrawingCache();
                Bitmap bottomCache = cameraResizablePreviewsView.getBottomImageView().getDrawingCache();

                // stack the top image above the bottom one
                Bitmap resultBitmap = Bitmap.createBitmap(topCache.getWidth(), topCache.getHeight() + bottomCache.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(topCache, 0, 0, null);
                canvas.drawBitmap(bottomCache, 0, topCache.getHeight(), null);

                cameraResizablePreviewsView.getTopImageView().destroyDrawingCache();
                cameraResizablePreviewsView.getBottomImageView().destroyDrawingCache();

                return resultBitmap;
            }

            @Override
            public void redo() {
                if(listener != null){
                    listener.onRedo();
                }
            }

            @Override
            public void flashClicked(boolean on) {
                setFlashStatus(on);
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
                moveMenu(y);
            }
        });

        // On first run the tutorial covers the screen with touch and menu disabled; its touches
        // are forwarded to the previews view as if real, and completion saves the flag so the
        // tutorial never shows again. Once completed, the tutorial view is removed from the
        // hierarchy instead.
        if(!pref.getBoolean("tutorialResize",false)){

            cameraTutorialView.setOnTutorialListener(new CameraTutorialView.OnTutorialListener() {
                @Override
                public void onTouch(MotionEvent ev) {
                    cameraResizablePreviewsView.simulateTouchEvent(ev);
                }

                @Override
                public void onComplete() {
                    pref.saveBoolean("tutorialResize",true);
                    tutorialEnableFunctions(true);
                }
            });

            cameraTutorialView.setVisibility(View.VISIBLE);
            tutorialEnableFunctions(false);

        } else {
            ((ViewGroup)cameraTutorialView.getParent()).removeView(cameraTutorialView);
        }
    }

    @Override
    void onBitmapTaked(Bitmap bitmap) {
        // After storing a shot the slot flips and that half's redo button appears; if the other
        // half is still empty, its background is set to transparent.
        if(currentLayoutPreviewed == PreviewLayout.TOP){
            topBitmap = bitmap;

            ImageView img = cameraResizablePreviewsView.getTopImageView();
            img.setImageBitmap(topBitmap);

            currentLayoutPreviewed = PreviewLayout.BOTTOM;
            actionsMenu.showTopRedo(true);

            if(bottomBitmap == null){
                ImageView bottom = cameraResizablePreviewsView.getBottomImageView();
                bottom.setBackgroundResource(transparent);
            }
        } else {
            bottomBitmap = bitmap;

            ImageView img = cameraResizablePreviewsView.getBottomImageView();
            img.setImageBitmap(bottomBitmap);

            currentLayoutPreviewed = PreviewLayout.TOP;
            actionsMenu.showBottomRedo(true);
            if(topBitmap == null){
                ImageView top = cameraResizablePreviewsView.getTopImageView();
                top.setBackgroundResource(transparent);
            }
        }
    }

    /**
     * True only when both halves hold a bitmap.
     */
    @Override
    boolean isProcessFinished() {
        return bottomBitmap != null && topBitmap != null;
    }

    @Override
    void onFinishedProcess() {
        // With both halves done the camera is released and the menu moves to its finish state;
        // otherwise the other half still needs a shot and swapCameraPreview is called.
        if(isProcessFinished()){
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
        // Assumes the preview frame sits in a RelativeLayout; the cast fails otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getPreviewLayout().getLayoutParams();
        // Pins the frame to the bottom edge while the bottom half is being shot; the rule value 0
        // removes that alignment again.
        if(currentLayoutPreviewed == PreviewLayout.BOTTOM){
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
        }
    }

    @Override
    void onCameraSelected(GalleryAndCameraPreviewFragment.CameraType cameraType) {
        // Flash is offered only for the back camera and only when hasFlash reports one; the front
        // camera always hides it.
        if(cameraType == GalleryAndCameraPreviewFragment.CameraType.BACK){
            if(hasFlash()){
                actionsMenu.showFlash();
            }
        } else {
            actionsMenu.hideFlash();
        }
    }


    @Override
    void onWorkingInBitmap() {

    }

    @Override
    protected void failLoadCamera() {
        super.failLoadCamera();
        // After the base handling, the listener, if set, is told that loading failed.
        if(listener != null){
            listener.onFailed();
        }
    }

    private void moveMenu(final int y) {
        actionsMenu.moveTo(y);
    }

    private void tutorialEnableFunctions(final boolean enable) {
        cameraResizablePreviewsView.enableTouch(enable);
        // INVISIBLE rather than GONE keeps the menu's space in the layout while the tutorial runs;
        // on enable a drag animation plays.
        actionsMenu.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
        if(enable){
            actionsMenu.animateDrag();
        }
    }

    private void goBack() {
        if(listener != null){
            listener.onGoBack();
        }
    }


    /**
     * Clears the chosen half and makes it the next one to shoot. If the other half is empty too,
     * it gets its dimmed background back so both halves look unstarted. The old bitmap is recycled
     * only after the ImageView stops showing it, since drawing a recycled bitmap throws.
     */
    private void redoPhoto(PreviewLayout location) {
        ImageView img = null;
        ImageView otherImg = null;
        Bitmap oldImage = null;
        Bitmap otherImage = null;

        if(location == PreviewLayout.TOP){
            img = cameraResizablePreviewsView.getTopImageView();
            actionsMenu.showTopRedo(false);
            oldImage = topBitmap;
            topBitmap = null;

            otherImg = cameraResizablePreviewsView.getBottomImageView();
            otherImage = bottomBitmap;
        } else {
            img = cameraResizablePreviewsView.getBottomImageView();
            actionsMenu.showBottomRedo(false);
            oldImage =  bottomBitmap;
            bottomBitmap = null;

            otherImg = cameraResizablePreviewsView.getTopImageView();
            otherImage = topBitmap;
        }

        // no image set
        img.setImageBitmap(null);
        img.setBackgroundResource(transparent);

        // check if need to restore other bitmap
        if(otherImage == null){
            otherImg.setImageBitmap(null);
            otherImg.setBackgroundResource(R.color.black_dot_trans);
        }

        // recycle
        if(oldImage != null){
            oldImage.recycle();
        }

        // Pointing the slot back at this half means the next onBitmapTaked fills it.
        currentLayoutPreviewed = location;

        swapCameraPreview();

        actionsMenu.goToProgressState();
    }

    /**
     * Names the two halves of the final picture; also used as the slot for the next shot.
     */
    protected enum PreviewLayout {TOP,BOTTOM}

}
