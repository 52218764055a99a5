/*
 * Drives an embedded video player. initMediaView builds the core video view and the support
 * container and attaches the video view to the parent. updateShowState turns objectFit into a
 * layout value in mVideoLayout, which setVideoLayout later writes into the engine. Full-screen
 * changes go through the app's MediaService. initMediaView must run before getPluginMainContainer
 * or setKeepScreenOn, because both read the lateinit container it creates.
 */
package com.tt.miniapp.component.nativeview.video.controller

import android.content.Context
import android.os.Bundle
import android.view.Surface
import android.view.ViewGroup
import com.bytedance.bdp.appbase.service.protocol.media.MediaService
import com.ss.ttvideoengine.TTVideoEngine
import com.tt.miniapp.component.nativeview.api.VideoModelWrap
import com.tt.miniapp.component.nativeview.video.EmbedVideoView
import com.tt.miniapp.component.nativeview.video.Events
import com.tt.miniapp.component.nativeview.video.VideoComponent
import com.tt.miniapp.video.core.EmbedVideoSupportViewGroup
import com.tt.miniapp.video.core.VideoGestureSupportViewGroup
import com.tt.miniapp.video.plugin.event.VideoCommonEvent
import com.tt.miniapp.video.view.CoreVideoView
import java.lang.ref.WeakReference

class EmbedController(override val videoView: EmbedVideoView, val component: VideoComponent) : BaseVideoViewController(videoView, component.miniAppContext) {

    /**
     * Reading this before initMediaView throws UninitializedPropertyAccessException.
     */
    private lateinit var mEmbedVideoSupportViewGroup: EmbedVideoSupportViewGroup
    var mCoreVideoView: CoreVideoView? = null
    /**
     * Uses 0 for contain, 1 for fill and 2 for cover, so the default matches contain.
     */
    var mVideoLayout: Int = 0

    override fun initMediaView(context: Context, parentView: ViewGroup?) {
        mContextRef = WeakReference(context)
        mEmbedVideoSupportViewGroup = EmbedVideoSupportViewGroup(context)
        mCoreVideoView = CoreVideoView(context)
        // The !! cannot fail here, because the field was assigned on the previous line.
        setVideoView(mCoreVideoView!!)
        videoView.setFullScreenCallback(this)
        notifyVideoPluginEvent(VideoCommonEvent(200))
        // With a null parent, the video view is created but never attached.
        parentView?.run {
            addView(mCoreVideoView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun getPluginMainContainer(): VideoGestureSupportViewGroup {
        return mEmbedVideoSupportViewGroup
    }

    /**
     * An objectFit with no branch, such as "scale-down", keeps the previous layout. The layout
     * takes effect now only if an engine already exists. Plugins get the whole model under the
     * "showState" key.
     */
    override fun updateShowState(videoModel: VideoModelWrap) {
        // 将objectFit映射为播放器的画面布局
        when (videoModel.objectFit) {
            "contain" -> mVideoLayout = 0
            "fill" -> mVideoLayout = 1
            "cover" -> mVideoLayout = 2
        }
        mVideoEngine?.run {
            setVideoLayout(this)
        }
        val bundle = Bundle()
        bundle.putSerializable("showState", videoModel)
        notifyVideoPluginEvent(VideoCommonEvent(203, bundle))
    }

    override fun setVideoLayout(engine: TTVideoEngine) {
        // 选项4为引擎的画面布局
        engine.setIntOption(4, mVideoLayout)
    }

    override fun setKeepScreenOn(on: Boolean) {
        super.setKeepScreenOn(on)
        // Keeps the plugin container's flag in step with the base class's own handling.
        mEmbedVideoSupportViewGroup.keepScreenOn = on
    }

    override fun textureViewCreated(surface: Surface?) {
        super.textureViewCreated(surface)
        // Screen-on is restored only when the engine reports playback state 1.
        if (mVideoEngine?.playbackState == 1) {
            setKeepScreenOn(true)
        }
    }

    override fun textureViewDestroyed(surface: Surface?) {
        super.textureViewDestroyed(surface)
        // Only one queued task runs for each surface destruction, and any others stay queued.
        if (videoView.getTaskAfterTextureDestroy().isNotEmpty()) {
            val pollTask = videoView.getTaskAfterTextureDestroy().poll()
            pollTask?.run()
        }
    }

    override fun enterFullScreen(direction: Int, action: Events.OnVideoLogicEvent.Action) {
        super.enterFullScreen(direction, action)
        val mediaService = appContext.getService(MediaService::class.java)
        // A direction of 0 is portrait and 90 is reverse landscape. Any other value, such as 270,
        // falls to landscape.
        when (direction) {
            0 -> mediaService.enterFullScreen(videoView, MediaService.ScreenOrientation.PORTRAIT)
            90 -> mediaService.enterFullScreen(videoView, MediaService.ScreenOrientation.REVERSE_LANDSCAPE)
            else -> mediaService.enterFullScreen(videoView, MediaService.ScreenOrientation.LANDSCAPE)
        }
    }

    override fun exitFullScreen(action: Events.OnVideoLogicEvent.Action) {
        // Makes a repeated exit a no-op, so MediaService is not asked to exit when not in full
        // screen.
        if (!isFullScreen) {
            return
        }
        super.exitFullScreen(action)
        val mediaService = appContext.getService(MediaService::class.java)
        mediaService.exitFullScreen(videoView)
    }

    override fun interceptFullScreen(fullscreen: Boolean, action: Events.OnVideoLogicEvent.Action) {
        // Subscribers first get the request or exit event, then the transition runs, and the
        // div-change event comes last.
        eventsSubscriber.onEvent(if (fullscreen) Events.OnVideoRequestFullscreenChange() else Events.OnVideoExitFullscreenChange())
        if (fullscreen) {
            enterFullScreen(videoView.videoModel.direction,
                    Events.OnVideoLogicEvent.Action.ENTER_FULLSCREEN_BY_UI_CONTROLS)
        } else {
            exitFullScreen(Events.OnVideoLogicEvent.Action.EXIT_FULLSCREEN_BY_UI_CONTROLS)
        }
        eventsSubscriber.onEvent(Events.OnOperateVideoFullscreenDivChange(fullscreen))
    }

    /**
     * Returns false for every embedded view, whatever its state.
     */
    override fun useVideoHardDecode(): Boolean {
        return false
    }
}
