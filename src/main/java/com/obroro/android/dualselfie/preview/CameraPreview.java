/*
 * Shows a live camera feed on a SurfaceView and reconfigures the camera whenever the surface is
 * created or resized. Both callbacks go through setCameraOption, which sets portrait orientation,
 * a focus mode, the first listed picture size and a preview size no wider than 1.4:1. The preview
 * then restarts and the picture flag turns true. Callers read that flag before capturing and clear
 * it themselves through the setter.
 */
package com.obroro.android.dualselfie.preview;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

  private static final String TAG = CameraPreview.class.getSimpleName();

  private SurfaceHolder holder;
  private Camera camera;
  private int previewHeight;
  private int previewWidth;
  /**
   * True only after a preview has started; nothing in this class sets it back to false.
   */
  private boolean safeToTakePicture = false;

  public CameraPreview(Context context, Camera camera) {
    super(context);
    this.camera = camera;

    holder = getHolder();
    // Registers this view for the surface callbacks that drive all camera setup.
    holder.addCallback(this);
    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    try {
      // create the surface and start camera preview
      camera.setPreviewDisplay(holder);
      setCameraOption();
      camera.startPreview();
      safeToTakePicture = true;
    } catch (IOException e) {
      Log.d(TAG, "Error creating camera preview: " + e.getMessage());
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {

  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    if (holder.getSurface() == null) {
      return;
    }

    try {
      // Preview size cannot change while the preview runs, so the preview is stopped before new
      // parameters are applied and is then restarted.
      camera.stopPreview();
      setCameraOption();
      camera.setPreviewDisplay(holder);
      camera.startPreview();
      safeToTakePicture = true;

    } catch (IOException e) {
      Log.d(TAG, "Error changing camera preview: " + e.getMessage());
    }
  }

  public double getPreviewAspectRatio() {
    // Width over height of the chosen preview size, so 640 by 480 gives 1.333; before any surface
    // callback both fields are 0 and the result is NaN.
    return (double) previewWidth / previewHeight;
  }

  private void setCameraOption() {

    // Rotates the displayed frames a quarter turn to match a portrait screen.
    camera.setDisplayOrientation(90);

    Camera.Parameters parameters = camera.getParameters();
    setAutoFocus(parameters);
    setPictureSize(parameters);
    setDisplaySize(parameters);
    camera.setParameters(parameters);
  }

  private void setDisplaySize(Camera.Parameters parameters) {
    int[] previewSize = getBestDisplayPreview(parameters);
    previewHeight = previewSize[1];
    previewWidth = previewSize[0];
    parameters.setPreviewSize(previewWidth, previewHeight);
  }

  private void setPictureSize(Camera.Parameters parameters) {
    List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
    // Takes whichever size the camera lists first, without comparing sizes.
    parameters.setPictureSize(supportedPictureSizes.get(0).width,
                              supportedPictureSizes.get(0).height);
  }

  private void setAutoFocus(Camera.Parameters parameters) {
    List<String> focusModes = parameters.getSupportedFocusModes();
    if (focusModes != null) {
      // Auto focus wins over continuous-picture when both are offered; with neither, or with a
      // null list, the focus mode is left unchanged.
      if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
      } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }
    }
  }

  // returns the first supported preview size whose aspect ratio does not exceed the maximum, or
  // the first size when none does
  private int[] getBestDisplayPreview(Camera.Parameters params) {
    int[] bestPreviewSize = null;
    // With this limit a 16:9 size (1.78) is skipped and a 4:3 size (1.33) is taken, so for sizes
    // listed as 1920x1080 then 640x480 the result is 640x480.
    double maxAspectRatio = 1.4;
    double aspectRatioPreview;
    List<Camera.Size> sizes = params.getSupportedPreviewSizes();
    for (Camera.Size size : sizes) {
      int previewHeight = size.height;
      int previewWidth = size.width;
      aspectRatioPreview = (double) previewWidth / previewHeight;
      if (maxAspectRatio >= aspectRatioPreview ) {
        bestPreviewSize = new int[] { previewWidth, previewHeight };
        break;
      }
    }
    if (bestPreviewSize == null) {
      bestPreviewSize = new int[] { sizes.get(0).width, sizes.get(0).height };
    }

    return bestPreviewSize;
  }

  public boolean isSafeTakePicture() {
    return safeToTakePicture;
  }

  public void setSafeTakePicture(boolean safeToTakePicture) {
    this.safeToTakePicture = safeToTakePicture;
  }
}
