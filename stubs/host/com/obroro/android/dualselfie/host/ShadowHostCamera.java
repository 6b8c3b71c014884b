// Stand-in for the device's camera (host part, compiled with the tests): Robolectric's camera
// hands the JPEG callback an empty array; this one renders a real JPEG frame, and lists flash
// modes for the back camera.
package com.obroro.android.dualselfie.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!isFront()) {
            ShadowParameters shadowParameters = Shadow.extract(parameters);
            shadowParameters.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON);
        }
        return parameters;
    }

    /**
     * Like a device, answers later on the main thread: the shutter, then the JPEG frame.
     */
    @Implementation
    @Override
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        // The raw callback is never called and the preview keeps running; a device calls raw, with
        // null data when it has no raw buffer, and stops the preview.
        final byte[] frame = renderFrame();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(frame, camera);
                }
            }
        });
    }

    private boolean isFront() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getLastOpenedCameraId(), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * A frame of the picture size: orange with a white disc for the front camera, blue with a
     * yellow bar for the back one.
     */
    private byte[] renderFrame() {
        Camera.Size size = getParameters().getPictureSize();
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (isFront()) {
            canvas.drawColor(Color.rgb(255, 140, 0));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(size.width / 2f, size.height / 2f, size.height / 4f, paint);
        } else {
            canvas.drawColor(Color.rgb(30, 80, 200));
            paint.setColor(Color.YELLOW);
            canvas.drawRect(0, size.height / 3f, size.width, size.height * 2 / 3f, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is fixed and no rotation is applied, so setJpegQuality and setRotation in the
        // parameters change nothing, unlike on a device.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
