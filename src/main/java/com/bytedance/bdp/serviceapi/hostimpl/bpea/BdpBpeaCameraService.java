/*
 * Declares a host service that opens and releases cameras through both the legacy Camera API and
 * camera2, with a tag string on every call.
 */
package com.bytedance.bdp.serviceapi.hostimpl.bpea;

import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Opens the camera under the privacy checks.
 */
public interface BdpBpeaCameraService extends IBdpService {
    Camera openCamera(int cameraId, String tag);

    void releaseCamera(Camera camera, String tag);

    /**
     * The camera2 variant returns nothing, so a caller gets the opened device only through the
     * StateCallback it passes in.
     */
    void openCamera2(CameraManager cameraManager, String cameraId, CameraDevice.StateCallback callback, Handler handler, String tag);

    void closeCamera2(CameraDevice device, String tag);
}
