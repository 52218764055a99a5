package com.bytedance.sonic.camera

import android.graphics.SurfaceTexture
import com.bytedance.sonic.base.SonicApp
import com.bytedance.sonic.base.service.SonicService
import java.io.IOException

/**
 * A system for camera capture and display.
 */
abstract class CameraService : SonicService {
    /**
     * A request to grant the use of the camera to the current application. The callback
     * receives whether the permission was granted.
     */
    abstract fun requestCameraPermission(callback: (Boolean) -> Unit)

    /**
     * A controller of a current camera session that can be used to manage playback.
     */
    interface CameraController {
        /**
         * Retrieve width of camera feed in pixels.
         */
        fun getWidth(): Int

        /**
         * Retrieve the height of the camera feed in pixels.
         */
        fun getHeight(): Int

        /**
         * Play image from a camera to a surface.
         */
        @Throws(IOException::class)
        fun play(texture: SurfaceTexture)

        /**
         * Pause playback.
         */
        fun pause()

        /**
         * Resume playback to a surface.
         */
        @Throws(IOException::class)
        fun resume(texture: SurfaceTexture)

        /**
         * Trigger camera focus.
         */
        fun focus()

        /**
         * Release any resources associated with playback.
         */
        fun release()
    }

    /**
     * Create a camera based on the provided configuration.
     */
    abstract fun requestCamera(config: CameraConfig): CameraController?


    /**
     * These lifecycle overrides only delegate to SonicService.
     */
    override fun onDestroy() = super.onDestroy()

    override fun onPause() = super.onPause()

    override fun onResume() = super.onResume()

    /**
     * The native camera library must be loaded before any external camera function is called, so
     * it loads during init, after the base setup.
     */
    override fun onInit(sonicApp: SonicApp) {
        super.onInit(sonicApp)
        CameraLibrary.ensureLoaded()
    }
}
