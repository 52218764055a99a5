/*
 * Drives one device camera through the old Camera API as a controller that renders preview frames
 * into a caller-supplied SurfaceTexture for a miniapp page. Construction checks the camera
 * permission, hooks the page lifecycle, picks a front or back camera, opens it and picks a preview
 * size, then registers the instance in SonicEnvService's sonicCameraList. play starts preview on a
 * texture, pause and release stop it and hand the camera back to BdpBpeaCameraService, and resume
 * reopens it. The page observer pauses on ON_PAUSE and, if preview had been running, resumes onto
 * the remembered texture on ON_RESUME.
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
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaCameraService
import com.bytedance.sonic.camera.CameraConfig
import com.bytedance.sonic.camera.CameraService
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.component.SonicEnvService
import com.tt.miniapp.component.nativeview.NativeComponentService

import java.io.IOException
import java.lang.ref.WeakReference

//Camera1 实现的 CameraController 实现类
class SonicCameraImpl(var appContext: BdpAppContext?, cameraConfig: CameraConfig) : CameraService.CameraController {
    /**
     * Set only in init, just before the first open, because isCameraMaybeInUse compares it against
     * the page's components and the other registered cameras.
     */
    var pageId : Int? = null
        private set
    private var camera: Camera? = null
    /**
     * Weak, so the controller does not keep the texture alive; if it has been collected, the
     * ON_RESUME handler and resume skip restarting preview.
     */
    private var refSurfaceTexture: WeakReference<SurfaceTexture>? = null
    private var isPreviewing = false
    private var cameraId = INVALID_CAMERA
    private var currentPreviewSize : Size? = null
    /**
     * Written by the ON_PAUSE handler and consumed once by ON_RESUME; pause() clears it, so a
     * pause the caller asks for is not undone by the page resuming.
     */
    private var shouldResumeCameraWhenPageResume = false
    private var pageLifecycle: Lifecycle? = null
    private var lifecycleObserver: LifecycleObserver? = null

    override fun pause() {
        if (!isPreviewing) {
            return
        }
        stopCameraInner()
        shouldResumeCameraWhenPageResume = false
    }

    /**
     * Reopens the camera if stopCameraInner dropped it, but restarts preview only if a texture
     * from an earlier play is still reachable; the texture passed in is the one preview goes to.
     */
    @Throws(IOException::class)
    override fun resume(texture : SurfaceTexture) {
        if (isPreviewing) {
            return
        }
        if (camera == null) {
            openCameraInner(cameraId)
        }
        if (camera != null && refSurfaceTexture?.get() != null) {
            play(texture)
        }
    }

    override fun focus() {
        if (!isPreviewing) {
            return
        }
        camera?.autoFocus(null)
    }

    /**
     * Width and height come from currentPreviewSize, which holds the camera size turned by 90
     * degrees; both are 0 if no size was picked.
     */
    override fun getWidth() : Int {
        return currentPreviewSize?.width ?: 0
    }

    override fun getHeight(): Int {
        return currentPreviewSize?.height ?: 0
    }

    override fun release() {
        stopCameraInner()
        removePageObserver()
        // Must run before appContext is cleared, since the list is reached through it.
        appContext?.getService(SonicEnvService::class.java)?.sonicCameraList?.remove(this)
        appContext = null
        refSurfaceTexture = null
    }

    companion object {
        const val TAG = "SonicCameraImpl"
        const val INVALID_CAMERA = -1
    }

    private fun openCameraInner(index: Int) {
        // Leaves camera null when another camera user exists on the same page; init then throws
        // from its null check.
        if (isCameraMaybeInUse()) {
            camera = null
            return
        }
        camera = null
        for (i in 0..2) {
            try {
                camera = BdpManager.getInst().getService(BdpBpeaCameraService::class.java)
                        .openCamera(index, "bpea-miniapp_sonic_camera_open")
            } catch (e: Exception) {
                // ignore
            }
            try {
                Thread.sleep((i * 100).toLong())
            } catch (e: InterruptedException) {
                // ignore
            }
        }
    }

    @Throws(IOException::class)
    override fun play(texture: SurfaceTexture) {
        camera?.run {
            val params = parameters!!
            // Swaps the stored size back to the camera's own orientation: stored 720x1280 becomes
            // setPreviewSize(1280, 720).
            params.setPreviewSize(currentPreviewSize!!.height, currentPreviewSize!!.width)
            params.setPreviewFormat(ImageFormat.NV21)  // 设置预览图片格式为NV21
            // Continuous video focus is set only where the device lists it, otherwise the default
            // focus mode is kept.
            if (params.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
            }
            parameters = params
            setPreviewTexture(texture)
            startPreview()
            refSurfaceTexture = WeakReference(texture)
            isPreviewing = true
        }

    }

    /**
     * True if the page already has a native "camera" component, or if another SonicCameraImpl in
     * the shared list has the same pageId.
     */
    private fun isCameraMaybeInUse(): Boolean {
        if (pageId == null) {
            DebugUtil.logOrThrow(TAG, "Not set page id before check camera in use.")
        }
        //check current miniapp
        appContext?.getService(NativeComponentService::class.java)?.getComponentsByName(
                pageId!!,
                "camera"
        )?.run {
            if (this.isNotEmpty()) return true
        }
        //check sonic miniapp
        val isSonicCameraOccupied = appContext?.getService(SonicEnvService::class.java)?.sonicCameraList?.any { it != this && pageId == it.pageId }
        return isSonicCameraOccupied ?: false
    }

    /**
     * Clears camera and isPreviewing, so a later resume goes through openCameraInner again.
     */
    private fun stopCameraInner() {
        camera?.run {
            stopPreview()
            isPreviewing = false
            lock()
            BdpManager.getInst().getService(BdpBpeaCameraService::class.java).releaseCamera(this, "bpea-miniapp_sonic_camera_open")
            camera = null
        }
    }

    private fun removePageObserver() {
        lifecycleObserver?.let { pageLifecycle?.removeObserver(it) }
        lifecycleObserver = null
        pageLifecycle = null
    }

    /**
    @param appContext miniapp's app context
     * throw IllegalStateException
     */

    init {
        this.appContext = appContext
        cameraId = -1

        // The permission is checked before any observer or camera is touched, so a refusal leaves
        // nothing to undo.
        if (!appContext!!.getService(AuthorizationService::class.java).authorizeManager.isGranted(BdpPermission.CAMERA)) {
            throw java.lang.IllegalStateException("no authorization")
        }
        // add pause/resume observer
        this.appContext!!.getService(WebViewManager::class.java).getRender(cameraConfig.pageId)
                ?.page
                ?.lifecycle
                ?.also { pageLifecycle = it }
                ?.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    fun onPause() {
                        // Read before pause(), because pause() resets
                        // shouldResumeCameraWhenPageResume to false.
                        val wasPreviewing = isPreviewing
                        pause()
                        shouldResumeCameraWhenPageResume = wasPreviewing
                    }

                    @Throws(IOException::class)
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    fun onResume() {
                        if (shouldResumeCameraWhenPageResume) {
                            refSurfaceTexture?.run {
                                get()?.let { resume(it) }
                            }
                            shouldResumeCameraWhenPageResume = false
                        }
                    }
                }.also { lifecycleObserver = it })
                ?: DebugUtil.logOrThrow(
                        TAG,
                        "Can't find page or page lifecycle, webView id: " + cameraConfig.pageId
                )

        val cameraInfo = Camera.CameraInfo()
        val targetFacingBack = (cameraConfig.devicePosition == "back")
        val exact = cameraConfig.exact
        var backCameraIndex: Int = INVALID_CAMERA
        var frontCameraIndex: Int = INVALID_CAMERA
        val cameraNum = Camera.getNumberOfCameras()
        // Keeps the first back-facing and first front-facing index and stops once both are found.
        for (i in 0 until cameraNum) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraIndex == INVALID_CAMERA) {
                backCameraIndex = i
            }
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraIndex == INVALID_CAMERA) {
                frontCameraIndex = i
            }
            if (backCameraIndex != INVALID_CAMERA && frontCameraIndex != INVALID_CAMERA) {
                break
            }
        }

        // Indices differ whenever both are found, so they can only be equal when both stay
        // INVALID_CAMERA; the observer is removed before throwing so the page holds no dead
        // listener.
        if (backCameraIndex == frontCameraIndex) { //strict模式强制返回错误；spec  模式降级成另一个可用的camera返回
            removePageObserver()
            throw java.lang.IllegalStateException("no camera with specified config")
        }
        // Falls back to the other facing only when exact is false; with exact set and the wanted
        // facing missing, cameraId stays INVALID_CAMERA.
        if (targetFacingBack) {
            if (backCameraIndex != INVALID_CAMERA) {
                cameraId = backCameraIndex
            } else if (!exact) {
                cameraId = frontCameraIndex
            }
        } else if (frontCameraIndex != INVALID_CAMERA) {
            cameraId = frontCameraIndex
        } else if (!exact) {
            cameraId = backCameraIndex
        }
        pageId = cameraConfig.pageId
        openCameraInner(cameraId)

        // A null camera here means the open failed or the page's camera is taken; the observer is
        // removed before throwing.
        val tmpCamera = camera ?: run {
            removePageObserver()
            throw java.lang.IllegalStateException("camera already exist")
        }
        var bestWidth = 0
        var bestHeight = 0
        tmpCamera.parameters.supportedPreviewSizes.forEach {
            // Sizes taller than 720 are skipped and the tallest remaining one wins: from 1920x1080
            // and 1280x720, 1280x720 is kept.
            if (it.height > 720){
                return@forEach
            }
            if (it.height > bestHeight) {
                bestHeight = it.height
                bestWidth = it.width
            }
        }
        // Stored turned, so 1280x720 becomes Size(720, 1280), and getWidth returns 720.
        currentPreviewSize = Size(bestHeight, bestWidth)//rotate 90 deg

        //注册页面 Sonic-Camera
        this.appContext?.getService(SonicEnvService::class.java)?.run {
            this.sonicCameraList?.add(this@SonicCameraImpl)
        }
    }

}
