/*
 * An embedded video view that lives in a web page's AbsoluteLayout and takes its controller from
 * BaseVideoViewController.getImpl. Each update sends signature settings and, when this code
 * manages the layout, the view size to the controller as numbered patch-ad events. It also places
 * the view relative to the web scroll offset and hides and pauses, or shows and plays, it. When
 * the app is in the background and the video was playing before the pause, playInBackground shows
 * a background-play window that is created on first use. onViewResume hides that window instead of
 * resuming normally, and releaseBgPlay drops it so a later call builds a new one.
 */
package com.tt.miniapp.component.nativeview.video

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.tt.miniapp.WebViewManager
import com.tt.miniapp.component.nativeview.api.VideoModelWrap
import com.tt.miniapp.component.nativeview.bgplay.video.VideoBgPlayWindow
import com.tt.miniapp.component.nativeview.video.controller.BaseVideoViewController
import com.tt.miniapp.video.core.PluginVideoController
import com.tt.miniapp.video.plugin.feature.watermark.WaterMarkPlugin
import com.tt.miniapp.view.webcore.AbsoluteLayout

open class NativeVideoView(val viewParent: AbsoluteLayout, val mVideoComponent: VideoComponent, videoModel: VideoModelWrap) :
    VideoView(mVideoComponent.miniAppContext, viewParent.context, videoModel) {
    companion object {
        const val TAG = "video_NativeVideoView"
    }

    /**
     * Stays null until the first background play and is set back to null by releaseBgPlay.
     */
    var videoBgPlayWindow: VideoBgPlayWindow? = null

    /**
     * Starts as viewParent but can be reassigned; addView and the scroll math still use
     * viewParent.
     */
    var parentView: ViewGroup = viewParent

    override fun createVideoController(): PluginVideoController {
        return BaseVideoViewController.getImpl(this, mVideoComponent)
    }

    open fun getVideoId(): String {
        return mVideoComponent.componentId.toString()
    }

    fun releaseBgPlay() {
        videoBgPlayWindow?.release()
        videoBgPlayWindow = null
    }

    open fun initVideoBgPlayWindow(): VideoBgPlayWindow {
        return VideoBgPlayWindow(appContext as BdpAppContext, this)
    }

    /**
     * Compares the current view size, so 1920x1080 gives true and a square view gives false.
     */
    open fun isLandScape(): Boolean {
        return width > height
    }

    /**
     * While the background window is showing, resuming only hides it and skips the normal resume.
     */
    override fun onViewResume() {
        if (videoBgPlayWindow?.isVideoBgPlayShowing() == true) {
            BdpLogger.d("tma_VideoView", "video bg play scene , hide it")
            videoBgPlayWindow?.hide()
            return
        }
        super.onViewResume()
    }

    fun playInBackground() {
        val isBackground = appContext.getService(ForeBackgroundService::class.java).isBackground()
        if (!isBackground) {
            BdpLogger.i("tma_VideoView", "current app return foreground, not need bg play")
            return
        }
        // mIsVideoPlayingBeforePause is inherited state; a video that was paused before
        // backgrounding does not get a window.
        if (mIsVideoPlayingBeforePause) {
            BdpLogger.d("tma_VideoView", "video play before pause, playInBackground")
            if (videoBgPlayWindow == null) {
                videoBgPlayWindow = initVideoBgPlayWindow()
            }
            videoBgPlayWindow!!.show(isLandScape())
            // Plugin 211 is looked up so that its watermark layout can be copied into the
            // background window.
            val watermarkPlugin : WaterMarkPlugin? = videoController.findPlugin(211) as WaterMarkPlugin?
            if (null != watermarkPlugin) {
                videoBgPlayWindow?.addWaterMark(watermarkPlugin.waterMarkLayout?.rootView)
            }
        } else {
            BdpLogger.d("tma_VideoView", "video is not playing before pause , should not play bg")
        }
    }

    open fun addView(wrap: VideoModelWrap) {
        // The view is attached before updating, so the parent has set layoutParams by the time
        // updateViewPreference checks their type.
        viewParent.addView(this)

        updateView(wrap)
    }

    override fun updateView(wrap: VideoModelWrap) {
        super.updateView(wrap)
        val signature = wrap.signature
        val bundle = Bundle()
        // A null signature sends only enable=false under event 502.
        if (signature != null) {
            bundle.putBoolean("enable", signature.enable)
            bundle.putString("content", signature.content)
            bundle.putString("color", signature.color)
            bundle.putInt("position", signature.position)
        } else {
            bundle.putBoolean("enable", false)
        }
        videoController.notifyPatchAdEvent(
            502,
            bundle
        )
        updateViewPreference(wrap)
    }

    open fun updateViewPreference(wrap: VideoModelWrap) {
        var needRequestLayout = false
        var layoutParams = layoutParams
        val webViewRuntime: WebViewManager.IRender? = mVideoComponent.webViewRuntime
        // If there is no runtime or no web view, the check falls back to false, which allows
        // positioning here.
        val useWebViewTextureLayer = webViewRuntime?.webView?.isRenderInBrowserEnabled() ?: false
        // Only an embedded, non-fullscreen view outside the browser renderer is positioned here
        val canUpdateLayout = layoutParams is AbsoluteLayout.LayoutParams && !layoutParams.isFullScreen && !useWebViewTextureLayer
        if (canUpdateLayout) {
            val lp = layoutParams
            if (wrap.hasPosition) {
                val left = wrap.position.left
                val top = wrap.position.top
                val scrollLeft = viewParent.webScrollX
                val scrollTop = viewParent.webScrollY
                // Page coordinates become on-screen coordinates; for example, left 100 with
                // webScrollX 30 gives x 70.
                val newX = left - scrollLeft
                val newY = top - scrollTop
                needRequestLayout = true
                lp.height = wrap.position.height
                lp.width = wrap.position.width
                lp.x = newX
                lp.y = newY
            }
            if (wrap.hasFixed) {
                lp.isFixed = wrap.fixed
            }
            if (wrap.hasZIndex) {
                needRequestLayout = true
                lp.zIndex = wrap.zIndex
            }
            // A relayout is requested only when position or zIndex changed; a change to fixed
            // alone does not request one.
            if (needRequestLayout) {
                this.requestLayout()
            }
        }
        // The pause happens only on the change from visible to gone, so repeated hidden updates do
        // nothing.
        if (wrap.hidden) {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                pauseVideo(Events.OnVideoLogicEvent.Action.PAUSE_BY_VISIBILITY_HIDE)
            }
        } else {
            // Every update that is not hidden refreshes the show state and calls playVideo with
            // this wrap.
            updateShowState(wrap)
            visibility = View.VISIBLE
            playVideo(wrap)
        }
        if (canUpdateLayout) {
            // Whenever layout is handled here, the size from wrap.position is reported to the
            // controller as event 309.
            val patchAdEventBundle = Bundle()
            patchAdEventBundle.putInt("video_view_width", wrap.position.width)
            patchAdEventBundle.putInt("video_view_height", wrap.position.height)
            videoController.notifyPatchAdEvent(
                309,
                patchAdEventBundle
            )
        }
    }
}
