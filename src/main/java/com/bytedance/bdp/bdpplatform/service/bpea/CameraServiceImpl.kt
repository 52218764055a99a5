/*
 * Opens and releases cameras through both the legacy Camera API and camera2, passing each request
 * straight to the platform with no state kept between calls.
 */
package com.bytedance.bdp.bdpplatform.service.bpea

import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler

import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaCameraService

class CameraServiceImpl : BdpBpeaCameraService {

    override fun openCamera(cameraId: Int, tag: String?): Camera? {
        // Camera.open can throw for an invalid or busy id, and nothing here catches it.
        return Camera.open(cameraId)
    }

    override fun releaseCamera(camera: Camera?, tag: String?) {
        camera?.release()
    }

    /**
     * Opening is asynchronous: the device arrives through callback on handler's thread, or on the
     * calling thread's looper when handler is null, and that device is what closeCamera2 expects.
     */
    @Throws(CameraAccessException::class)
    override fun openCamera2(cameraManager: CameraManager, cameraId: String, callback: CameraDevice.StateCallback, handler: Handler?, tag: String?) {
        cameraManager.openCamera(cameraId, callback, handler)
    }

    override fun closeCamera2(device: CameraDevice, tag: String?) {
        device.close()
    }
}
