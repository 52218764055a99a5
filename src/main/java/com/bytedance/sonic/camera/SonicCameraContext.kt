package com.bytedance.sonic.camera

import android.graphics.SurfaceTexture
import android.util.Size
import com.bytedance.sonic.base.SonicApp
import java.io.IOException

/**
 * Representation of a single camera session.
 */
class SonicCameraContext(private val cameraImpl: CameraService.CameraController) {
    private var texture: SurfaceTexture? = null

    private fun getWidth() = cameraImpl.getWidth()

    private fun getHeight() = cameraImpl.getHeight()

    private fun pause() = cameraImpl.pause()

    @Throws(IOException::class)
    private fun resume() {
        // Before play has stored a texture, and after dispose, resume does nothing.
        texture?.let {
            cameraImpl.resume(it)
        }
    }

    private fun focus() = cameraImpl.focus()

    /**
     * SurfaceTexture requires this on the thread whose GL context owns the texture.
     */
    private fun updateTexture() {
        texture?.updateTexImage()
    }

    /**
     * The controller is released before the texture it draws into; clearing the field makes later
     * resume and updateTexture no-ops.
     */
    private fun dispose() {
        cameraImpl.release()
        texture?.release()
        texture = null
    }

    @Throws(IOException::class)
    private fun play(textureId: Int) {
        // Bind a surface texture to the given GL texture
        val texture = SurfaceTexture(textureId)
        // Start the camera
        try {
            cameraImpl.play(texture)
        } catch (e: IOException) {
            texture.release()
            throw e
        }
        // Keep it for later updates, resume and release
        this.texture?.release()
        this.texture = texture
    }

    companion object {
        @JvmStatic
        external fun nativeCallbackPermission(granted: Boolean, callbackId: Long)

        @JvmStatic
        fun getCameraPermission(sonicApp: SonicApp, callbackId: Long) {
            // The grant result is sent to native code with the caller's callbackId.
            sonicApp.getService(CameraService::class.java)
                .requestCameraPermission { nativeCallbackPermission(it, callbackId) }
        }

        /**
         * Resolution is always passed as 0x0. With no camera controller there is no context (null).
         */
        @JvmStatic
        fun requestCamera(sonicApp: SonicApp, position: String, exact: Boolean, pageId: Int) =
            sonicApp.getService(CameraService::class.java)
                .requestCamera(
                    CameraConfig(position, exact, Size(0, 0), pageId)
                )?.let { SonicCameraContext(it) }
    }
}
