/*
 * Turns orientation sensor readings into rotation callbacks for subclasses, but only between
 * onResume and onPause. The first onResume builds one OrientationEventListener and every onResume
 * enables it; onPause disables it before the superclass pauses. The listener drops unknown and
 * repeated angles, records each new one in lastAngle and then calls onRotationDetected. The action
 * listener is only stored here, for subclasses to call.
 */
package com.obroro.android.dualselfie.fragment.suite;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.obroro.android.dualselfie.listener.OnActionListener;

/**
 * A camera fragment that feels the device's orientation while it is resumed and reports the host
 * screen's actions to one OnActionListener.
 */
public abstract class OrientationFeelerFragment extends GalleryAndCameraPreviewFragment {

    /**
     * Null until setOnActionListener is called, so subclasses must check it before use.
     */
    protected OnActionListener listener;

    private OrientationEventListener orientationEventListener;
    /**
     * The last angle handed on; ORIENTATION_UNKNOWN until the first one.
     */
    private int lastAngle = OrientationEventListener.ORIENTATION_UNKNOWN;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built once and reused across later resumes, so pausing and resuming never stacks
        // listeners.
        if (orientationEventListener == null) {
            orientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // A device lying flat reports ORIENTATION_UNKNOWN, which is no angle.
                    if (orientation != ORIENTATION_UNKNOWN && orientation != lastAngle) {
                        // lastAngle is not reset on pause, so if the device reads 90 before a
                        // pause and 90 after the resume, no second call is made.
                        lastAngle = orientation;
                        onRotationDetected(orientation);
                    }
                }
            };
        }
        orientationEventListener.enable();
    }

    @Override
    public void onPause() {
        // Null if onPause runs before any onResume has built the listener.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        super.onPause();
    }

    /**
     * Gets each new angle of the device, in degrees from 0 to 359, while the fragment is resumed.
     * Does nothing unless overridden.
     */
    protected void onRotationDetected(int angle) {
    }
}
