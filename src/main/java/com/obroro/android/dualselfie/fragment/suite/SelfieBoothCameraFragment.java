/*
 * Drives a selfie booth screen that fills a row of thumbnails from the camera or gallery, then
 * shows the photos combined in a chosen layout and hands the rendered image to a listener.
 * Captured bitmaps arrive in onBitmapTaked and go to the thumbnail row. Once the row reports
 * itself complete, onFinishedProcess replaces the live preview with the layout editor, and onRedo
 * reverses that. Saving reads the flow view's drawing cache into finalBitmap and passes it to
 * listener.onSave on the UI thread.
 */
package com.obroro.android.dualselfie.fragment.suite;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.ui.freeflow.FlowLayout;
import com.obroro.android.dualselfie.ui.freeflow.preview.LayoutsPreview;
import com.obroro.android.dualselfie.ui.widget.menu.BoothActionsMenu;
import com.obroro.android.dualselfie.ui.widget.menu.MultiImagesInARowView;
import com.obroro.android.dualselfie.ui.widget.photoview.FourImagesFlowView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

/**
 * AndroidAnnotations generates a subclass that inflates the layout and fills the annotated fields.
 * The fragment listens both to the thumbnail row and to the layout picker.
 */
@EFragment(R.layout.fragment_camera_selfiebooth)
public class SelfieBoothCameraFragment extends OrientationFeelerFragment
        implements MultiImagesInARowView.OnFourImagesActionsListener, LayoutsPreview.OnFlowLayoutSelectedListener {

    @AnimationRes(R.anim.abc_fade_out) Animation fadeOut;
    @AnimationRes(R.anim.abc_fade_in) Animation fadeIn;
    @AnimationRes(R.anim.slide_out_bottom) Animation slideOutToBottom;
    @AnimationRes(R.anim.slide_in_bottom) Animation slideInFromBottom;

    @DimensionPixelSizeRes(R.dimen.booth_padding) int boothPadding;

    @ViewById(R.id.transparent_hole) ImageView transparentHoleView;
    @ViewById(R.id.cam_preview) FrameLayout previewLayout;
    @ViewById(R.id.thumbnails_view) MultiImagesInARowView fourImagesInRowView;
    @ViewById(R.id.progress_bar) SmoothProgressBar progressBar;
    @ViewById(R.id.camera_menu) BoothActionsMenu actionsMenu;

    @ViewById(R.id.four_images) FourImagesFlowView fourImagesFlowView;
    @ViewById(R.id.layouts_view) LayoutsPreview layoutsPreviewView;
    @ViewById(R.id.layouts_view_group) ViewGroup layoutsViewGroup;

    private Bitmap finalBitmap;

    Paint paint = new Paint();

    @AfterViews
    void afterView() {
        // Stopping the indeterminate drawable is posted to the bar's queue so it runs after this
        // setup pass. The bar then stays still until a shot or a save calls progressiveStart.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                ((SmoothProgressDrawable) progressBar.getIndeterminateDrawable()).stop();
            }
        });
        progressBar.setMinimumHeight(0);
        fourImagesInRowView.setOnFourImagesActionsListener(this);
        layoutsPreviewView.setOnFlowLayoutSelectedListener(this);

        // Allowing and enabling the drawing cache lets getDrawingCache in createResultBitmap build
        // and return a bitmap of the composed layout. A view that refuses caching yields null
        // there.
        fourImagesFlowView.setWillNotCacheDrawing(false);
        fourImagesFlowView.setDrawingCacheEnabled(true);
        fourImagesFlowView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        actionsMenu.setOnActionListener(new BoothActionsMenu.OnActionListener() {
            @Override
            public void shot() {
                // The menu is hidden and progress started before capture. onBitmapTaked reverses
                // both when the picture arrives.
                actionsMenu.setVisibility(View.INVISIBLE);
                progressBar.progressiveStart();
                takeCameraPicture();
            }

            @Override
            public void save() {
                onConfirm();
            }

            @Override
            public void redo() {
                onRedo();
            }

            @Override
            public void flashClicked(boolean enable) {
                setFlashStatus(enable);
            }

            @Override
            public void backClicked() {
                goBack();
            }

            @Override
            public void onGallery() {
                takeGalleryPicture();
            }

            @Override
            public void onChangeCamera() {
                swapCameraPreview();
            }
        });
    }

    @Override
    protected void onRotationDetected(int angle) {
        // Buttons are turned by the opposite of the detected angle, so a 90 degree turn gives -90.
        actionsMenu.rotateButtons(-angle);
    }

    @Override
    void onBitmapTaked(Bitmap bitmap) {
        actionsMenu.setVisibility(View.VISIBLE);
        progressBar.progressiveStop();
        fourImagesInRowView.setBitamp(bitmap);
    }

    @Override
    boolean isProcessFinished() {
        return fourImagesInRowView.isCompleted();
    }

    @Override
    void onFinishedProcess() {
        // Checked again here because onDrag calls in without checking. Before the row is complete,
        // nothing changes.
        if (isProcessFinished()) {
            // The camera is released before the preview area is blacked out and the layout picker
            // and flow view take its place.
            releaseCamera();
            actionsMenu.setVisibility(View.GONE);
            transparentHoleView.setBackgroundResource(android.R.color.black);
            layoutsViewGroup.setVisibility(View.VISIBLE);
            // The flow view gets the row's current images on each call, so a repeated call redraws
            // it with whatever the row holds at that moment.
            fourImagesFlowView.updateBitmaps(fourImagesInRowView.getImages());
            boolean wasShown = fourImagesFlowView.isShown();
            fourImagesFlowView.setVisibility(View.VISIBLE);
            // The fade-in runs only when the view comes on screen, not on a later onDrag.
            if (!wasShown) {
                fourImagesFlowView.startAnimation(fadeIn);
            }
        }
    }

    @Override
    public void onDrag() {
        // Routes row changes through the same completeness check, so the combined view follows the
        // thumbnails once they are complete.
        onFinishedProcess();
    }

    @Override
    public void onRedo() {
        // Undoes onFinishedProcess: the menu returns, the hole turns transparent so the preview
        // shows through, and the picker is hidden. initPreview is needed because onFinishedProcess
        // released the camera.
        actionsMenu.setVisibility(View.VISIBLE);
        transparentHoleView.setBackgroundResource(android.R.color.transparent);
        layoutsViewGroup.setVisibility(View.GONE);
        fourImagesFlowView.updateBitmaps(fourImagesInRowView.getImages());
        fourImagesFlowView.setVisibility(View.INVISIBLE);
        initPreview();
    }

    @Override
    FrameLayout getPreviewLayout() {
        return previewLayout;
    }

    @Override
    void setupPreviewLayout() {

    }

    @Override
    void onCameraSelected(GalleryAndCameraPreviewFragment.CameraType type) {
        // Flash controls appear only for the back camera. Any other type, including null, hides
        // them.
        if (type == GalleryAndCameraPreviewFragment.CameraType.BACK) {
            actionsMenu.showFlash();
        } else {
            actionsMenu.hideFlash();
        }
    }

    @Override
    void onWorkingInBitmap() {
        progressBar.progressiveStart();
    }



    @Override
    @Background
    void getBitmapFromGalleryResult(Uri image) {
        super.getBitmapFromGalleryResult(image);
    }

    @Override
    public void onConfirm() {
        // Progress starts before the composed bitmap is captured and handed to the listener.
        progressBar.progressiveStart();
        createResultBitmap();
    }

    @Override
    public void onFlowLayoutSelected(FlowLayout layout) {
        fourImagesFlowView.changeLayout(layout);
    }

    @Override
    public void onFlowLayoutColorSelected(int color) {
        // invalidate makes the view redraw, so the new background appears.
        fourImagesFlowView.setBackgroundColor(color);
        fourImagesFlowView.invalidate();
    }

    private void goBack() {
        // With no listener attached, back presses do nothing.
        if (listener != null) {
            listener.onGoBack();
        }
    }

    private void createResultBitmap() {
        // finalBitmap carries the cached image into saveBitmap, which AndroidAnnotations runs on
        // the UI thread.
        this.finalBitmap = fourImagesFlowView.getDrawingCache();
        saveBitmap();
    }

    @UiThread
    void saveBitmap() {
        // With no listener, the result is dropped.
        if(listener != null) {
            listener.onSave(finalBitmap);
        }
    }

}
