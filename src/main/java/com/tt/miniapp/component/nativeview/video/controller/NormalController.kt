/*
 * Builds the media view when the controller is set up. The render view and the gesture container
 * for plugins both fill the parent, the controller registers itself for full-screen requests, and
 * plugins are told the view is ready.
 */
package com.tt.miniapp.component.nativeview.video.controller

import android.content.Context
import android.view.ViewGroup
import com.tt.miniapp.component.nativeview.video.NativeVideoView
import com.tt.miniapp.component.nativeview.video.VideoComponent
import com.tt.miniapp.video.core.VideoGestureSupportViewGroup
import com.tt.miniapp.video.plugin.base.IVideoPluginEvent
import com.tt.miniapp.video.plugin.event.VideoCommonEvent
import com.tt.miniapp.video.view.CoreVideoView
import java.lang.ref.WeakReference

/**
 * The controller of a video the app draws itself: a texture view with the plugins' container over
 * it, both inside the component's view.
 */
class NormalController(videoView: NativeVideoView, val component: VideoComponent) :
    BaseVideoViewController(videoView, component.miniAppContext) {

    private var pluginContainer: VideoGestureSupportViewGroup? = null

    override fun initMediaView(context: Context, parentView: ViewGroup?) {
        mContextRef = WeakReference(context)
        val container = VideoGestureSupportViewGroup(context)
        pluginContainer = container
        val coreVideoView = CoreVideoView(context)
        setVideoView(coreVideoView)
        // From here on, VideoView.requestFullScreen(boolean, action) reaches this controller
        // unless another callback replaces it.
        videoView.setFullScreenCallback(this)
        parentView?.addView(coreVideoView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The container is added after the render view, so it is drawn above it and receives
        // touches first.
        parentView?.addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // This is sent last, once both views are in place, so plugins handling it can reach the
        // container.
        notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_MEDIAVIEW_INIT))
    }

    /**
     * This is only valid after initMediaView; before that it throws.
     */
    override fun getPluginMainContainer(): VideoGestureSupportViewGroup =
        pluginContainer ?: throw IllegalStateException("media view not initialised")
}
