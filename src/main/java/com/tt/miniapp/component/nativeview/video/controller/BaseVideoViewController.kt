package com.tt.miniapp.component.nativeview.video.controller

import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.video.NativeVideoView
import com.tt.miniapp.component.nativeview.video.VideoComponent
import com.tt.miniapp.component.nativeview.video.VideoView
import com.tt.miniapp.video.patchad.PatchAdVideoController

/**
 * The controller of a video component's view: it reaches the app context and sends the
 * component's events through the view's subscriber.
 */
abstract class BaseVideoViewController(override val videoView: NativeVideoView, val appContext: MiniAppContext) :
    PatchAdVideoController() {

    val eventsSubscriber: VideoView.EventSubscriber
        get() = VideoView.EventSubscriber { videoView.onEvent(it) }

    companion object {
        /** The controller for a view drawn by the app (a texture view inside it). */
        @JvmStatic
        fun getImpl(videoView: NativeVideoView, component: VideoComponent): BaseVideoViewController =
            NormalController(videoView, component)
    }
}
