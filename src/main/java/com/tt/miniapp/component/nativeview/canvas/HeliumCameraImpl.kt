/*
 * Drives a device camera through the android.hardware.Camera API for the Helium platform. request
 * checks the camera permission, hooks the page lifecycle and picks a back or front camera id. It
 * also opens that camera once to choose a preview size, then releases it. resume reopens the
 * camera and starts a preview on the surface texture given to onSurfaceTextureReady, while pause
 * and dispose release it. resumeRequested records whether the script side asked for preview, so a
 * lifecycle ON_RESUME only restarts preview when it did.
 */
package com.tt.miniapp.component.nativeview.canvas

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Size
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.he.HeliumApp
import com.he.IPlatformCamera
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapphost.HostLogger
import java.io.IOException
import java.lang.ref.WeakReference

class HeliumCameraImpl(private val appContext: BdpAppContext) : IPlatformCamera {

    private var camera: Camera? = null
    /**
     * Only the first texture handed in is kept, and it is held weakly, so resume reports failure
     * if it has been collected.
     */
    private var surfaceTextureRef: WeakReference<SurfaceTexture>? = null
    /**
     * Set by request; isCameraInUse dereferences it with !!, so it throws if request has not run.
     */
    var pageId: Int? = null
        private set
    /**
     * -1 means no camera was chosen, and resume then fails at once through the callback.
     */
    private var cameraId = -1
    private var previewSize: Size? = null
    /**
     * When false, width and height are swapped both when previewSize is stored and when it is
     * applied.
     */
    private var rotated: Boolean = false
    /**
     * Set only by a successful JSBridge resume and cleared by a JSBridge pause or dispose; it
     * gates the lifecycle ON_RESUME observer.
     */
    private var resumeRequested = false
    private var previewing = false
    private var eventCallback: IPlatformCamera.CameraEventCallback? = null

    private fun isCameraInUse(): Boolean {
        if (pageId == null) {
            DebugUtil.logOrThrow(TAG, "Not set page id before check camera in use.")
        }

        // The camera counts as busy if the page has a native "camera" component or another
        // HeliumCameraImpl registered in HeliumEnvService with the same pageId.
        return appContext
            .getService(NativeComponentService::class.java)
            .getComponentsByName(pageId!!, CAMERA_COMPONENT_NAME)
            .isNotEmpty() ||
            appContext
                .getService(HeliumEnvService::class.java)
                .heliumCameras
                .any { it != this && pageId == it.pageId }
    }

    private fun openCamera(cameraId: Int, checkUsed: Boolean): Camera? {
        if (checkUsed && isCameraInUse()) {
            return null
        }

        // Tries three times and sleeps 0, 100 and then 200 ms after each failure, so a camera that
        // never opens costs about 300 ms before null is returned.
        for (i in 0..2) {
            try {
                return Camera.open(cameraId)
            } catch (e: Exception) {
                try {
                    Thread.sleep((i * 100).toLong())
                } catch (e: InterruptedException) {
                }
            }
        }

        return null
    }

    private fun releaseCamera() {
        val existingCamera = camera
        if (existingCamera == null) return

        // Preview is stopped and previewing cleared before the camera is released, so a later
        // resume starts a fresh preview.
        existingCamera.stopPreview()
        previewing = false

        existingCamera.lock()
        existingCamera.release()

        camera = null
    }

    override fun autoFocus() {
        camera?.autoFocus(null)
    }

    override fun dispose() {
        // Clearing resumeRequested first keeps the lifecycle observer from resuming a disposed
        // camera.
        resumeRequested = false
        releaseCamera()
        eventCallback?.onPause()
        surfaceTextureRef?.get()?.release()
        surfaceTextureRef = null
        appContext.getService(HeliumEnvService::class.java).heliumCameras.remove(this)
    }

    override fun onSurfaceTextureReady(surfaceTexture: SurfaceTexture) {
        if (surfaceTextureRef == null) {
            surfaceTextureRef = WeakReference(surfaceTexture)
        }
    }

    override fun request(isFacingBack: Boolean, noFallback: Boolean, rotated: Boolean, resolution: Int, pageId: Int) {

        this.rotated = rotated
        this.pageId = pageId

        val authorizationService = appContext.getService(AuthorizationService::class.java)
        if (!authorizationService.authorizeManager.isGranted(BdpPermission.CAMERA)) {
            throw IllegalStateException("no authorization")
        }

        val webViewManager = appContext.getService(WebViewManager::class.java)
        // A system pause always releases the camera, but a system resume restarts it only if the
        // script had resumed it before.
        webViewManager.getRender(pageId)?.page?.lifecycle?.apply {
            addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                fun onPause() {
                    pause(HeliumApp.StateCallback.CallType.SystemCall)
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    if (resumeRequested) {
                        resume(HeliumApp.StateCallback.CallType.SystemCall)
                    }
                }
            })
        } ?: DebugUtil.logOrThrow(TAG, "Can't find page or page lifecycle, webView id: $pageId")

        val info = Camera.CameraInfo()
        val cameraCount = Camera.getNumberOfCameras()
        var backId = -1
        var frontId = -1
        // Keeps the first back and the first front id, and stops scanning once both are found.
        for (id in 0 until cameraCount) {
            Camera.getCameraInfo(id, info)

            when (info.facing) {
                Camera.CameraInfo.CAMERA_FACING_BACK -> if (backId == -1) backId = id
                Camera.CameraInfo.CAMERA_FACING_FRONT -> if (frontId == -1) frontId = id
            }

            if (backId != -1 && frontId != -1) break
        }

        // Ids from the loop are distinct, so the two are equal only when both are -1, meaning no
        // camera faces either way.
        if (backId == frontId) {
            throw IllegalStateException("no camera with specified config")
        }

        // With a back camera requested and only a front camera at id 1, noFallback false picks 1;
        // noFallback true leaves cameraId unchanged.
        if (isFacingBack) {
            if (backId != -1) {
                cameraId = backId
            } else if (!noFallback) {
                cameraId = frontId
            }
        } else {
            if (frontId != -1) {
                cameraId = frontId
            } else if (!noFallback) {
                cameraId = backId
            }
        }

        // A null result covers both the in-use check and three failed opens.
        camera = openCamera(cameraId, true)
        if (camera == null) {
            throw IllegalStateException("camera already exist")
        }

        // Pick the tallest supported preview size whose height does not exceed 720
        val parameters = camera!!.parameters
        // For sizes 1920x1080, 1280x720 and 640x480, this keeps 1280x720; if every height is above
        // 720, both stay 0.
        var width = 0
        var height = 0
        for (size in parameters.supportedPreviewSizes) {
            if (size.height <= 720 && size.height > height) {
                width = size.width
                height = size.height
            }
        }

        // Unrotated 1280x720 is stored as Size(720, 1280), and getCameraResolution returns that
        // value.
        previewSize = Size(if (rotated) width else height, if (rotated) height else width)

        // The camera is opened here only to read its parameters; preview opens again in resume.
        releaseCamera()
    }

    override fun pause(callType: HeliumApp.StateCallback.CallType) {
        // Only a script-side pause stops a later system resume from restarting the camera.
        if (callType == HeliumApp.StateCallback.CallType.JSBridge) {
            resumeRequested = false
        }

        // Returns without calling the callback when nothing is previewing.
        if (!previewing) return

        releaseCamera()

        this.eventCallback?.onPause()
    }

    override fun resume(callType: HeliumApp.StateCallback.CallType) {
        // Each failing check below reports onResume(false, reason) and returns, leaving previewing
        // false.
        if (previewing) return

        if (cameraId == -1) {
            this.eventCallback?.onResume(false, "Can't found valid camera. Camera id: $cameraId")
            return
        }

        if (camera == null) {
            camera = openCamera(cameraId, true)
        }

        if (camera == null) {
            this.eventCallback?.onResume(false, "Can't open camera. Camera id: $cameraId, camera may be already in used.")
            return
        }

        if (surfaceTextureRef == null || surfaceTextureRef?.get() == null) {
            this.eventCallback?.onResume(false, "Can't resume camera. Camera id: $cameraId, surface texture is null.")
            return
        }

        val parameters = try {
            camera!!.parameters
        } catch (e: RuntimeException) {
            this.eventCallback?.onResume(false, "Can't get camera parameters. Maybe low level error.")
            return
        }

        // Reverses the swap made in request, so Size(720, 1280) becomes setPreviewSize(1280, 720)
        // again.
        parameters.setPreviewSize(
            if (rotated) previewSize!!.width else previewSize!!.height,
            if (rotated) previewSize!!.height else previewSize!!.width
        )
        parameters.previewFormat =
            ImageFormat.NV21
        // Continuous video focus is set only where the device lists it.
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
        camera!!.parameters = parameters

        try {
            camera!!.setPreviewTexture(surfaceTextureRef!!.get())
            camera!!.startPreview()
        } catch (e: IOException) {
            this.eventCallback?.onResume(false, "Failed to start preview")
            return
        } catch (e: RuntimeException) {
            this.eventCallback?.onResume(false, "Failed to start preview")
            return
        }

        // Set only after startPreview succeeds, so pause releases only a camera that is running a
        // preview.
        previewing = true

        if (callType == HeliumApp.StateCallback.CallType.JSBridge) {
            resumeRequested = true
        }

        this.eventCallback?.onResume(true, "Resume succeed.")
    }

    override fun getCameraResolution(): Size? {
        return previewSize
    }

    override fun setCameraEventCallback(callback: IPlatformCamera.CameraEventCallback) {
        eventCallback = callback
    }

    override fun setZoom(zoom: Float) {
        try {
            // Zoom factor in percent, mapped to the index of the first supported ratio reaching it
            var zoom = (zoom * 100).toInt()
            val parameters = camera!!.parameters
            if (parameters.isZoomSupported) {
                // maxZoom plus one is the ratio count, so maxZoom minus one is the last index,
                // used when the request goes past the largest ratio.
                val maxZoom = parameters.maxZoom + 1
                val zoomRatios = parameters.zoomRatios
                // Values below 1.0x fall back to index 0.
                if (zoom < 100) {
                    zoom = 0
                } else if (zoomRatios[maxZoom - 1] >= zoom) {
                    zoom = zoomRatios.indexOf(zoomRatios.first { num -> zoom - num <= 0 })
                } else {
                    zoom = maxZoom - 1
                }
                parameters.zoom = zoom
                camera!!.parameters = parameters
            } else {
                HostLogger.warn(TAG, "Current camera device is not support zoom feature.")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "HeliumCameraImpl"
        private const val CAMERA_COMPONENT_NAME = "camera"
    }
}
