// Sets up the host parts that Robolectric lacks (compiled with the tests): a back and a front
// camera with the camera features reported, and the media store stand-in.
package com.obroro.android.dualselfie.host;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    private Host() {}

    public static void install(Context context) {
        // Camera.getNumberOfCameras() then gives two: id 0 faces back and id 1 faces front.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        PackageManager packageManager = context.getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }
}
