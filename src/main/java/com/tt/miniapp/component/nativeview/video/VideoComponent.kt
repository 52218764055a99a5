/*
 * Hosts a video player as a native view on a mini-app page and forwards the player's events to the
 * page's script side (jsc), to the web view, or to both. onCreateView turns the properties into a
 * VideoModelWrap, clamps its direction, builds the VideoModel and picks EmbedVideoView or
 * NativeVideoView. It then registers an EventHandler on that view. Every later call (update,
 * pause, resume, back, destroy, background play) works through mNativeVideoView, so onCreateView
 * must run first. The members that use !! throw if it has not.
 */
package com.tt.miniapp.component.nativeview.video

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.component.nativeview.StatefulNativeComponent
import com.tt.miniapp.component.nativeview.api.VideoModel
import com.tt.miniapp.component.nativeview.api.VideoModelWrap
import com.tt.miniapp.component.nativeview.api.VideoModelWrapBuilder
import com.tt.miniapp.component.nativeview.video.Events.Event
import com.tt.miniapp.component.nativeview.video.Events.OnOperateVideoFullscreenDivChange
import com.tt.miniapp.component.nativeview.video.Events.OnVideoAdCloseEvent
import com.tt.miniapp.component.nativeview.video.Events.OnVideoAdEndEvent
import com.tt.miniapp.component.nativeview.video.Events.OnVideoAdErrorEvent
import com.tt.miniapp.component.nativeview.video.Events.OnVideoAdFullscreenChangeEvent
import com.tt.miniapp.component.nativeview.video.Events.OnVideoAdLoadEvent
import com.tt.miniapp.component.nativeview.video.Events.OnVideoAdStartEvent
import com.tt.miniapp.component.nativeview.video.Events.OnVideoAdVisibilityChangeEvent
import com.tt.miniapp.component.nativeview.video.Events.OnVideoCloseBackground
import com.tt.miniapp.component.nativeview.video.Events.OnVideoControlTap
import com.tt.miniapp.component.nativeview.video.Events.OnVideoEnded
import com.tt.miniapp.component.nativeview.video.Events.OnVideoEnterBackground
import com.tt.miniapp.component.nativeview.video.Events.OnVideoError
import com.tt.miniapp.component.nativeview.video.Events.OnVideoExitFullscreenChange
import com.tt.miniapp.component.nativeview.video.Events.OnVideoFullscreenChange
import com.tt.miniapp.component.nativeview.video.Events.OnVideoLeaveBackground
import com.tt.miniapp.component.nativeview.video.Events.OnVideoLoadedMetaData
import com.tt.miniapp.component.nativeview.video.Events.OnVideoLogicEvent
import com.tt.miniapp.component.nativeview.video.Events.OnVideoLogicEvent.Action
import com.tt.miniapp.component.nativeview.video.Events.OnVideoMute
import com.tt.miniapp.component.nativeview.video.Events.OnVideoPause
import com.tt.miniapp.component.nativeview.video.Events.OnVideoPlay
import com.tt.miniapp.component.nativeview.video.Events.OnVideoPlaybackRate
import com.tt.miniapp.component.nativeview.video.Events.OnVideoProgress
import com.tt.miniapp.component.nativeview.video.Events.OnVideoRequestFullscreenChange
import com.tt.miniapp.component.nativeview.video.Events.OnVideoSeek
import com.tt.miniapp.component.nativeview.video.Events.OnVideoTimeUpdate
import com.tt.miniapp.component.nativeview.video.Events.OnVideoWaiting
import com.tt.miniapp.component.nativeview.video.VideoView.EventSubscriber
import com.tt.miniapp.view.webcore.AbsoluteLayout
import org.json.JSONObject

class VideoComponent(miniAppContext: MiniAppContext) : StatefulNativeComponent(miniAppContext) {
    /**
     * Null until onCreateView assigns it. Members that read it with ?. return false or do nothing
     * before then, while those with !! throw a NullPointerException.
     */
    private var mNativeVideoView: NativeVideoView? = null
    private val TAG = "video_VideoComponent"
    /**
     * Assigned only in onCreateView, so calling onUpdateView earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mVideoModel: VideoModel
    /**
     * Wall-clock milliseconds of the last start by UI, gesture or setup, written by EventHandler.
     * It stays 0 until the first such start. Its setter is private, but the inner EventHandler can
     * still write it.
     */
    var lastPlayStartTime: Long = 0
        private set

    /**
     * 是否开启后台播放
     */
    fun enablePlayInBackground(): Boolean {
        // When PatchProxy.proxy reports isSupported, its result is returned and the body below is
        // skipped. Every method here follows the same pattern.
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 71882)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // Returns false when no view or model exists yet; otherwise it returns the flag held by
        // the view's model.
        return mNativeVideoView?.videoModel?.enablePlayInBackground ?: false
    }

    /**
     * 暂停前是否正在播放
     */
    fun isPlayingBeforePause(): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 71888)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // Returns false before onCreateView; otherwise it returns the view's record of whether it
        // was playing when paused.
        return mNativeVideoView?.isVideoPlayingBeforePause ?: false
    }

    override fun onBackPressed(): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 71884)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // The view decides whether the back press is consumed. This throws if called before the
        // view is created.
        return mNativeVideoView!!.onBackPressed()
    }

    fun playInBackground() {
        if (!PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 71887).isSupported) {
            BdpLogger.i(TAG, "trigger play in background")
            // Does nothing when no view exists yet, but the log line above is still written.
            mNativeVideoView?.playInBackground()
            return
        }
    }

    override fun onDestroy(handlerCallback: HandlerCallback?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(handlerCallback), this, changeQuickRedirect, false, 71886).isSupported) {
            // The base class is torn down before the view is removed.
            super.onDestroy(handlerCallback)
            mNativeVideoView!!.removeView()
            return
        }
    }

    override fun onPagePause(owner: LifecycleOwner) {
        if (!PatchProxy.proxy(arrayOf<Any>(owner), this, changeQuickRedirect, false, 71883).isSupported) {
            BdpLogger.d(TAG, "onPagePause: ")
            super.onPagePause(owner)
            // The base-class pause runs before the view is told to pause; onPageResume keeps the
            // same order.
            mNativeVideoView!!.onViewPause()
            return
        }
    }

    override fun onPageResume(owner: LifecycleOwner) {
        if (!PatchProxy.proxy(arrayOf<Any>(owner), this, changeQuickRedirect, false, 71890).isSupported) {
            BdpLogger.d(TAG, "onPageResume: ")
            super.onPageResume(owner)
            mNativeVideoView!!.onViewResume()
            return
        }
    }

    override fun onUpdateView(updateProperties: ParamsProvider, handlerCallback: HandlerCallback?) {
        if (!PatchProxy.proxy(arrayOf(updateProperties, handlerCallback), this, changeQuickRedirect, false, 71885).isSupported) {
            // This wrap holds only the update's properties. They are merged into the stored model
            // by updateVideoModel below.
            val wrapBuilder = VideoModelWrapBuilder(updateProperties.asJsonObj())
            val videoModelWrap = wrapBuilder.data()
            videoModelWrap.videoComponentId = componentId
            // Only -90, 0 and 90 are kept; any other value, such as 180 or 45, becomes -90.
            // onCreateView applies the same rule.
            if (!listOf(-90, 0, 90).contains(videoModelWrap.direction)) {
                videoModelWrap.direction = -90
            }
            mVideoModel.updateVideoModel(videoModelWrap)
            // The view receives the merged wrap from mVideoModel, not the partial one built from
            // this update.
            mNativeVideoView!!.updateView(mVideoModel.videoModelWrap)
            return
        }
    }

    override fun onCreateView(context: Context, container: AbsoluteLayout, properties: ParamsProvider, handlerCallback: HandlerCallback?): View {
        val videoModelWrap: VideoModelWrap
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context, container, properties, handlerCallback), this, changeQuickRedirect, false, 71889)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as View
        }
        val jSONObject = properties.asJsonObj()
        val wrapBuilder = VideoModelWrapBuilder(jSONObject)
        videoModelWrap = wrapBuilder.data()
        // The direction is clamped the same way as in onUpdateView, so both paths pass the view
        // one of three values.
        if (!listOf(-90, 0, 90).contains(videoModelWrap.direction)) {
            videoModelWrap.direction = -90
        }
        videoModelWrap.videoComponentId = componentId
        mVideoModel = VideoModel(videoModelWrap)
        // This is true only when the runtime and web view both exist and report surface video. A
        // null runtime or web view falls back to NativeVideoView.
        if (webViewRuntime?.webView?.isUseSurfaceVideo() == true) {
            mNativeVideoView = EmbedVideoView(container, this, videoModelWrap)
        } else {
            mNativeVideoView = NativeVideoView(container, this, videoModelWrap)
        }
        // The view is initialised and its event handler registered before addView places it with
        // the wrap.
        mNativeVideoView!!.initView()
        mNativeVideoView!!.subscribeEvents(EventHandler())
        mNativeVideoView!!.addView(videoModelWrap)
        return mNativeVideoView!! as View
    }

    /**
     * Receives every event from the video view, drops those the filter rejects, and routes the
     * rest by event class.
     */
    inner class EventHandler : EventSubscriber {
        /**
         * Each handler owns its own filter instance, and it is kept for as long as the handler
         * lives.
         */
        private val eventFilter = Events.EventFilter()

        /**
         * Writes into the given object and returns that same object. videoId and data replace any
         * keys of the same name that event.toJson wrote.
         */
        private fun wrapEventJson(jSONObject: JSONObject): JSONObject {
            val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(jSONObject), this, changeQuickRedirect, false, 71881)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as JSONObject
            }
            jSONObject.put("videoId", mNativeVideoView!!.getVideoId())
            jSONObject.put("data", mNativeVideoView!!.videoModel.data)
            return jSONObject
        }

        override fun onEvent(event: Event) {
            if (!PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 71880).isSupported) {
                // A true result means the event is forwarded; a false one is only logged as
                // filtered and then dropped.
                val filterEvent = eventFilter.filterEvent(mNativeVideoView!!, event)
                if (!filterEvent) {
                    BdpLogger.d(TAG, "[filtered] " + event.name)
                }
                if (filterEvent) {
                    val wrapEventJson = wrapEventJson(event.toJson(JSONObject()))
                    // Player state and ad events go only to the script context (jsc).
                    if (event is OnVideoAdLoadEvent || event is OnVideoAdStartEvent || event is OnVideoAdEndEvent || event is OnVideoAdCloseEvent || event is OnVideoAdErrorEvent || event is OnVideoFullscreenChange || event is OnVideoTimeUpdate || event is OnVideoPlay || event is OnVideoPause || event is OnVideoEnded || event is OnVideoWaiting || event is OnVideoLoadedMetaData || event is OnVideoProgress || event is OnVideoError || event is OnVideoSeek || event is OnVideoPlaybackRate || event is OnVideoMute || event is OnVideoEnterBackground || event is OnVideoLeaveBackground || event is OnVideoCloseBackground) {
                        BdpLogger.d(TAG, "[jsc]: " + event.name)
                        publishEventToJsc(event.name, wrapEventJson.toString())
                    } else if (event is OnVideoRequestFullscreenChange || event is OnVideoExitFullscreenChange || event is OnVideoAdVisibilityChangeEvent || event is OnVideoAdFullscreenChangeEvent || event is OnOperateVideoFullscreenDivChange) {
                        BdpLogger.d(TAG, "[webView]: " + event.name)
                        publishEventToWebView(event.name, wrapEventJson.toString())
                    } else if (event is OnVideoControlTap) {
                        BdpLogger.d(TAG, "[jsc & webView]: " + event.name + " " + event.type)
                        publishEventToWebView(event.name, wrapEventJson.toString())
                        publishEventToJsc(event.name, wrapEventJson.toString())
                    } else if (event is OnVideoLogicEvent) {
                        BdpLogger.d(TAG, "[logic]: " + event.action.name)
                        when (event.action) {
                            Action.SEEK_BY_UI_CONTROL_OR_GESTURE ->                             //发送手势操作seek完成事件
                                onEvent(OnVideoControlTap(OnVideoControlTap.ControlType.PROGRESS))
                            Action.SET_SPEED_BY_UI_CONTROLS ->                             //发送倍速设置完成事件
                                onEvent(OnVideoControlTap(OnVideoControlTap.ControlType.PLAYBACK_RATE))
                            Action.PAUSE_BY_UI_CONTROLS_OR_GESTURE -> onEvent(OnVideoControlTap(OnVideoControlTap.ControlType.PAUSE))
                            // For example, a gesture start sends a PLAY tap to the web view and
                            // jsc. Only after that is lastPlayStartTime set to the current time.
                            Action.START_BY_UI_CONTROLS_OR_GESTURE -> {
                                //手势播放的统一走ui接口
                                onEvent(OnVideoControlTap(OnVideoControlTap.ControlType.PLAY))
                                lastPlayStartTime = System.currentTimeMillis()
                            }
                            Action.SET_MUTE_BY_UI_CONTROLS ->                             //发送静音切换事件
                                onEvent(OnVideoControlTap(OnVideoControlTap.ControlType.MUTE))
                            // Entering and leaving fullscreen both produce the same FULLSCREEN
                            // control type, so the tap alone does not tell the receiver which way
                            // the change went.
                            Action.ENTER_FULLSCREEN_BY_UI_CONTROLS, Action.EXIT_FULLSCREEN_BY_UI_CONTROLS -> {
                                //全屏事件统一
                                onEvent(OnVideoControlTap(OnVideoControlTap.ControlType.FULLSCREEN))
                            }
                            // A start by setup records the start time but sends no control tap.
                            // Other actions fall to the else branch and do nothing.
                            Action.START_BY_SETUP -> lastPlayStartTime = System.currentTimeMillis()
                            else -> {}
                        }
                    } else {
                        // Events that pass the filter but match no known class are logged and not
                        // published.
                        BdpLogger.d(TAG, "[unknown]: " + event.name)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Exposed as a static Java field and null by default. It is handed to every
         * PatchProxy.proxy call in this class and in EventHandler.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
