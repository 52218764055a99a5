/*
 * Shows video on a surface supplied by the web view's plugin manager rather than in its own view
 * hierarchy. addView binds a surface callback under the player id and the controller's container
 * under the control id, and removeView unbinds both. The callbacks keep the current SurfaceTexture
 * and the last reported size, and tell the controller when a surface is created, resized or
 * destroyed. addView must run before getVideoId or removeView, because both ids are lateinit.
 */
package com.tt.miniapp.component.nativeview.video

import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebComponentPluginManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.component.nativeview.api.VideoModelWrap
import com.tt.miniapp.component.nativeview.bgplay.video.EmbedVideoBgPlayWindow
import com.tt.miniapp.component.nativeview.bgplay.video.VideoBgPlayWindow
import com.tt.miniapp.component.nativeview.video.controller.EmbedController
import com.tt.miniapp.video.core.PluginVideoController
import com.tt.miniapp.view.webcore.AbsoluteLayout
import java.util.LinkedList

class EmbedVideoView(
    viewParent: AbsoluteLayout,
    mVideoComponent: VideoComponent,
    model: VideoModelWrap
) : NativeVideoView(viewParent, mVideoComponent, model) {

    /**
     * Allocated only on the first call to getTaskAfterTextureDestroy, so a view that never posts a
     * task never creates the list.
     */
    private val taskAfterTextureDestroyDelegate = lazy {
        LinkedList<Runnable>()
    }

    /**
     * Volatile so that a texture written by the surface callbacks is visible to other threads that
     * read it.
     */
    @Volatile
    var surfaceTexture: SurfaceTexture? = null
        private set
    private var surfaceWidth: Int = 0
    private var surfaceHeight: Int = 0
    private lateinit var videoPlayerId: String
    private lateinit var videoControlId: String

    /**
     * Uses a strict comparison, so 1920x1080 is landscape and 1080x1080 is not; both fields start
     * at 0, so the result is false until a size is reported.
     */
    override fun isLandScape() = surfaceWidth > surfaceHeight

    override fun getVideoId(): String = videoPlayerId

    override fun createVideoController(): PluginVideoController =
        EmbedController(this, mVideoComponent)

    override fun initVideoBgPlayWindow(): VideoBgPlayWindow {
        return EmbedVideoBgPlayWindow(getAppContext() as BdpAppContext, this)
    }

    override fun onViewResume() {
        super.onViewResume()
        // Wraps the retained texture in a new Surface, so the controller can render again without
        // waiting for another onBindSurface.
        surfaceTexture?.let {
            getVideoController().textureViewCreated(Surface(it))
        }
    }

    override fun removeView() {
        val webViewRuntime = mVideoComponent.webViewRuntime
        val webView = webViewRuntime?.webView
        val pluginManager = webView?.getPluginManager()
        // If the runtime, web view or plugin manager is null, unbinding is skipped, but the
        // texture is still cleared and super.removeView still runs.
        pluginManager?.apply {
            unbindSurfaceView(videoPlayerId)
            val videoController = mVideoController
            unbindComponent(videoControlId, videoController.getPluginMainContainer())
        }
        // Once this is null, a later onBindSurface counts its texture as new and calls
        // textureViewCreated again.
        surfaceTexture = null
        super.removeView()
    }

    fun postAfterTextureDestory(runnable: Runnable) {
        getTaskAfterTextureDestroy().offer(runnable)
    }

    override fun updateViewPreference(wrap: VideoModelWrap) {
        if (wrap.hidden) {
            pauseVideo(Events.OnVideoLogicEvent.Action.PAUSE_BY_VISIBILITY_HIDE)
        } else {
            // The show state is updated before playback starts.
            updateShowState(wrap)
            playVideo(wrap)
        }
    }

    override fun addView(wrap: VideoModelWrap) {
        BdpLogger.i("video_NativeVideoView", "add surface video")
        val webViewRuntime = mVideoComponent.webViewRuntime
        val webView = webViewRuntime?.webView
        val pluginManager = webView?.getPluginManager()
        // The ids are stored even when no plugin manager exists, so later lookups of the lateinit
        // fields do not fail.
        videoPlayerId = wrap.videoPlayerId
        videoControlId = wrap.videoControlId
        pluginManager?.bindSurfaceView(wrap.videoPlayerId
            , object : IBdpTTWebComponentPluginManager.ISurfaceView {
                override fun onSurfaceSizeChanged(
                    x: Int,
                    y: Int,
                    width: Int,
                    height: Int
                ) {
                    // Only a real size change that arrives while a texture is held reaches the
                    // controller.
                    if (checkAndUpdateSize(width, height)) {
                        surfaceTexture?.let {
                            mVideoController.textureViewSizeChanged(it, width, height)
                        }
                    }
                }

                override fun onBindSurface(texture: SurfaceTexture, holder: SurfaceHolder) {
                    BdpLogger.d("video_NativeVideoView", "onBindSurface")
                    // Only the first texture after a null one creates a controller surface; a
                    // rebind while a texture is held just replaces the reference.
                    if (surfaceTexture == null) {
                        mVideoController.textureViewCreated(Surface(texture))
                    }
                    surfaceTexture = texture
                }

                override fun onSurfaceDestroyed() {
                    BdpLogger.i("video_NativeVideoView", "onSurfaceDestroyed")
                    // The controller is told only if a texture was held, so a repeated destroy
                    // does nothing.
                    surfaceTexture?.let {
                        mVideoController.textureViewDestroyed(Surface(it))
                    }
                    surfaceTexture = null
                }


                override fun onTouchEvent(event: MotionEvent): Boolean {
                    // Returning false leaves every touch unhandled by this surface.
                    return false
                }
            })
        pluginManager?.bindComponent(videoControlId, mVideoController.getPluginMainContainer())
        updateView(wrap);
    }

    /**
     * Synchronized so the check and both writes happen together; for example, 640x360 reported
     * twice returns true and then false, and a following 640x480 returns true.
     */
    @Synchronized
    private fun checkAndUpdateSize(width: Int, height: Int): Boolean {
        if (width == surfaceWidth && height == surfaceHeight) {
            return false;
        }
        BdpLogger.d("video_NativeVideoView", "$width, height: $height")
        surfaceWidth = width;
        surfaceHeight = height;
        return true
    }

    fun getTaskAfterTextureDestroy(): LinkedList<Runnable> {
        return taskAfterTextureDestroyDelegate.value
    }
}
