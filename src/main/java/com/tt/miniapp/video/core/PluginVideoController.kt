/*
 * Subclasses supply the video view, the render view setup and the plugin container; this class
 * owns the player engine and the plugin list. setDataSource builds a new engine per source and
 * wires EngineListener, whose callbacks turn player state into plugin events and component events;
 * plugins drive the player back through execCommand. The render surface may arrive before or after
 * the engine, so it is stored and attached by whichever of textureViewCreated and setDataSource
 * runs later. While playing, a main-thread runnable reports the time every 250 ms.
 */
package com.tt.miniapp.video.core

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.ViewGroup
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineListener
import com.tt.miniapp.component.nativeview.api.VideoModelWrap
import com.tt.miniapp.component.nativeview.video.Events
import com.tt.miniapp.component.nativeview.video.VideoView
import com.tt.miniapp.video.plugin.base.IVideoPlugin
import com.tt.miniapp.video.plugin.base.IVideoPluginCommand
import com.tt.miniapp.video.plugin.base.IVideoPluginEvent
import com.tt.miniapp.video.plugin.event.BasePluginCommand
import com.tt.miniapp.video.plugin.event.VideoCommonEvent
import com.tt.miniapp.video.view.CoreVideoView
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Drives a video: the player engine on the render surface, the plugins layered on it (each gets
 * every player event) and full screen. Player state changes reach the plugins as events and the
 * video view as the component's events (play, pause, ended, error, time update, loaded metadata, waiting,
 * buffering progress).
 */
abstract class PluginVideoController : VideoView.FullScreenCallback {
    /**
     * Receives the component events and supplies the model's direction used for full screen.
     */
    abstract val videoView: VideoView

    /**
     * Held weakly; when the context is gone setDataSource builds no engine.
     */
    @JvmField
    var mContextRef: WeakReference<Context>? = null

    @JvmField
    var mVideoEngine: TTVideoEngine? = null

    var isFullScreen = false
        private set

    var isVideoPlaybackCompleted = false
        private set

    /**
     * False when there is no engine.
     */
    val isPlaying: Boolean
        get() = mVideoEngine?.playbackState == TTVideoEngine.PLAYBACK_STATE_PLAYING

    /**
     * Copy-on-write so a plugin can add or remove plugins while an event is being dispatched;
     * iteration sees a snapshot.
     */
    private val plugins = CopyOnWriteArrayList<IVideoPlugin>()
    private var coreVideoView: CoreVideoView? = null
    private var surface: Surface? = null
    private var src: String? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stops itself once the engine is gone or not playing; the PLAYING callback starts it again.
     */
    private val progressTick = object : Runnable {
        override fun run() {
            val engine = mVideoEngine ?: return
            if (engine.playbackState != TTVideoEngine.PLAYBACK_STATE_PLAYING) return
            videoView.onEvent(Events.OnVideoTimeUpdate(engine.currentPlaybackTime, engine.duration))
            notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_PROGRESS_CHANGE))
            handler.postDelayed(this, 250)
        }
    }

    /** Builds the render view (and whatever else the controller shows) into parentView. */
    abstract fun initMediaView(context: Context, parentView: ViewGroup?)

    /** The container the plugins put their views in. */
    abstract fun getPluginMainContainer(): VideoGestureSupportViewGroup

    fun getContext(): Context? = mContextRef?.get()

    /**
     * Passes the model to the plugins as a show-state event, carried in the Bundle as a
     * Serializable.
     */
    open fun updateShowState(videoModel: VideoModelWrap) {
        val bundle = Bundle()
        bundle.putSerializable(VideoCommonEvent.KEY_SHOW_STATE, videoModel)
        notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_SHOW_STATE_CHANGE, bundle))
    }

    open fun setVideoLayout(engine: TTVideoEngine) {}

    open fun useVideoHardDecode(): Boolean = true

    open fun setKeepScreenOn(on: Boolean) {
        coreVideoView?.keepScreenOn = on
    }

    fun setVideoView(view: CoreVideoView) {
        coreVideoView = view
        view.setController(this)
    }

    fun getRenderView(): CoreVideoView? = coreVideoView

    open fun textureViewCreated(surface: Surface?) {
        this.surface = surface
        mVideoEngine?.setSurface(surface)
    }

    open fun textureViewDestroyed(surface: Surface?) {
        // Only the surface currently held is cleared, so a late destroy of an older surface can't
        // detach a newer one.
        if (this.surface === surface) {
            this.surface = null
            mVideoEngine?.setSurface(null)
        }
    }

    /**
     * Plugins learn the render view's new width and height through the bundle.
     */
    open fun textureViewSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        val bundle = Bundle()
        bundle.putInt(VideoCommonEvent.KEY_VIDEO_VIEW_WIDTH, width)
        bundle.putInt(VideoCommonEvent.KEY_VIDEO_VIEW_HEIGHT, height)
        notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_CONTAINER_SIZE_CHANGE, bundle))
    }

    fun addVideoPlugin(plugin: IVideoPlugin) {
        // At most one plugin per type: an existing one of the same type is detached first, then
        // the new one is attached.
        findPlugin(plugin.pluginType)?.let { removeVideoPlugin(it) }
        plugins.add(plugin)
        plugin.onAttach(this)
    }

    fun removeVideoPlugin(plugin: IVideoPlugin) {
        // onDetach runs only for a plugin that was in the list, so removing twice detaches once.
        if (plugins.remove(plugin)) {
            plugin.onDetach()
        }
    }

    fun findPlugin(type: Int): IVideoPlugin? = plugins.firstOrNull { it.pluginType == type }

    fun notifyVideoPluginEvent(event: IVideoPluginEvent) {
        for (plugin in plugins) {
            plugin.handleVideoEvent(event)
        }
    }

    /**
     * Patch ad events go out to the plugins like any other event, with the given type and
     * arguments.
     */
    fun notifyPatchAdEvent(type: Int, args: Bundle) {
        notifyVideoPluginEvent(VideoCommonEvent(type, args))
    }

    fun execCommand(command: Int): Boolean = execCommand(BasePluginCommand(command, null))

    /** Carries out a plugin's command: play, pause, seek, mute, full screen. */
    open fun execCommand(command: IVideoPluginCommand): Boolean {
        when (command.command) {
            IVideoPluginCommand.VIDEO_HOST_CMD_PLAY -> play()
            IVideoPluginCommand.VIDEO_HOST_CMD_PAUSE -> pause()
            // The seek position comes from the command's params; anything that is not a number
            // seeks to 0.
            IVideoPluginCommand.VIDEO_HOST_CMD_SEEK -> seekTo((command.params as? Number)?.toInt() ?: 0)
            IVideoPluginCommand.VIDEO_HOST_CMD_MUTE -> setMute(true)
            IVideoPluginCommand.VIDEO_HOST_CMD_UNMUTE -> setMute(false)
            IVideoPluginCommand.VIDEO_HOST_CMD_ENTER_FULLSCREEN ->
                interceptFullScreen(true, Events.OnVideoLogicEvent.Action.ENTER_FULLSCREEN_BY_UI_CONTROLS)
            IVideoPluginCommand.VIDEO_HOST_CMD_EXIT_FULLSCREEN, IVideoPluginCommand.VIDEO_HOST_CMD_GOBACK ->
                interceptFullScreen(false, Events.OnVideoLogicEvent.Action.EXIT_FULLSCREEN_BY_UI_CONTROLS)
            else -> return false
        }
        // Commands not listed return false above, so the caller can tell an unhandled command from
        // a handled one.
        return true
    }

    /** Points the player at the model's source; a new source starts from the beginning. */
    fun setDataSource(model: VideoModelWrap) {
        val newSrc = model.src
        // An empty source or the same source again is ignored, so the current engine and its
        // position stay.
        if (newSrc.isNullOrEmpty() || newSrc == src) return
        src = newSrc
        // The old engine and its progress ticks go before the new one is built, so only one engine
        // plays.
        releaseEngine()
        val context = getContext() ?: return
        val engine = TTVideoEngine(context, 0)
        engine.setListener(EngineListener())
        // A URL is fetched by the player; anything else is a file on this phone.
        if (newSrc.startsWith("http://") || newSrc.startsWith("https://")) {
            // Streamed through the engine's data loader, keyed by the URL's MD5.
            engine.setDirectUrlUseDataLoader(arrayOf(newSrc), TTVideoEngine.computeMD5(newSrc))
        } else {
            engine.setLocalURL(newSrc)
        }
        engine.setLooping(model.loop)
        engine.setIsMute(model.muted)
        // Attaches a surface that arrived before this engine; otherwise textureViewCreated
        // attaches it later.
        surface?.let { engine.setSurface(it) }
        setVideoLayout(engine)
        mVideoEngine = engine
        // A new source has not been played to its end yet.
        isVideoPlaybackCompleted = false
        notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_START_PREPARE))
    }

    fun play() {
        mVideoEngine?.play()
    }

    fun pause() {
        mVideoEngine?.pause()
    }

    fun seekTo(positionMs: Int) {
        // The component is told of the seek at once, without waiting for the engine.
        mVideoEngine?.seekTo(positionMs, null)
        videoView.onEvent(Events.OnVideoSeek(positionMs.toLong()))
    }

    fun setMute(mute: Boolean) {
        mVideoEngine?.setIsMute(mute)
        videoView.onEvent(Events.OnVideoMute(mute))
    }

    open fun enterFullScreen(direction: Int, action: Events.OnVideoLogicEvent.Action) {
        isFullScreen = true
        onFullScreenChanged(direction)
    }

    open fun exitFullScreen(action: Events.OnVideoLogicEvent.Action) {
        isFullScreen = false
        // Exit reports the model's direction, where enter reports the direction it was given.
        onFullScreenChanged(videoView.videoModel.direction)
    }

    private fun onFullScreenChanged(direction: Int) {
        val bundle = Bundle()
        bundle.putBoolean(VideoCommonEvent.KEY_FULLSCREEN, isFullScreen)
        notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_FULLSCREEN_CHANGE, bundle))
        videoView.onEvent(Events.OnVideoFullscreenChange(isFullScreen, direction))
    }

    override fun interceptFullScreen(fullscreen: Boolean, action: Events.OnVideoLogicEvent.Action) {
        // Both ways take the direction from the current video model; action is passed through for
        // subclasses.
        if (fullscreen) enterFullScreen(videoView.videoModel.direction, action) else exitFullScreen(action)
    }

    /** Stops the player and lets the plugins go. */
    open fun release() {
        // The engine goes first; the plugins then get a release event and are detached one by one
        // from the list's snapshot.
        releaseEngine()
        notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_VIDEO_RELEASE))
        for (plugin in plugins) {
            removeVideoPlugin(plugin)
        }
    }

    private fun releaseEngine() {
        // Removing the tick before releasing keeps it from reading an engine being released.
        handler.removeCallbacks(progressTick)
        mVideoEngine?.release()
        mVideoEngine = null
    }

    private inner class EngineListener : VideoEngineListener {
        override fun onPrepare(engine: TTVideoEngine) {}

        override fun onPrepared(engine: TTVideoEngine) {
            notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_PLAY_PREPARED))
        }

        override fun onCompletion(engine: TTVideoEngine) {
            // The screen may turn off once playback has ended; the completed flag stays until
            // playing resumes or a new source is set.
            isVideoPlaybackCompleted = true
            setKeepScreenOn(false)
            notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_PLAY_COMPLETE))
            videoView.onEvent(Events.OnVideoEnded())
        }

        override fun onError(error: com.ss.ttvideoengine.utils.Error) {
            notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_PLAY_ERROR))
            videoView.onEvent(Events.OnVideoError(error.toString()))
        }

        override fun onLoadStateChanged(engine: TTVideoEngine, loadState: Int) {
            // Only stalling is reported, as the component's waiting event; other load states are
            // ignored.
            if (loadState == TTVideoEngine.LOAD_STATE_STALLED) videoView.onEvent(Events.OnVideoWaiting())
        }

        override fun onPlaybackStateChanged(engine: TTVideoEngine, playbackState: Int) {
            when (playbackState) {
                TTVideoEngine.PLAYBACK_STATE_PLAYING -> {
                    isVideoPlaybackCompleted = false
                    // Removing before posting keeps a single tick loop when PLAYING is reported
                    // again, for example after a pause.
                    setKeepScreenOn(true)
                    notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_PLAY_START))
                    videoView.onEvent(Events.OnVideoPlay())
                    handler.removeCallbacks(progressTick)
                    handler.post(progressTick)
                }
                TTVideoEngine.PLAYBACK_STATE_PAUSED -> {
                    setKeepScreenOn(false)
                    notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_PLAY_PAUSE))
                    videoView.onEvent(Events.OnVideoPause())
                }
            }
        }

        override fun onVideoSizeChanged(engine: TTVideoEngine, width: Int, height: Int) {
            // The new size goes out as loaded metadata together with the engine's current
            // duration.
            videoView.onEvent(Events.OnVideoLoadedMetaData(JSONObject().put("width", width).put("height", height)
                .put(Events.KEY_DURATION, engine.duration)))
        }

        override fun onBufferingUpdate(engine: TTVideoEngine, percent: Int) {
            videoView.onEvent(Events.OnVideoProgress(percent))
        }

        override fun onRenderStart(engine: TTVideoEngine) {
            notifyVideoPluginEvent(VideoCommonEvent(IVideoPluginEvent.VIDEO_PLUGIN_EVENT_RENDER_START))
        }

        override fun onStreamChanged(engine: TTVideoEngine, type: Int) {}
    }
}
