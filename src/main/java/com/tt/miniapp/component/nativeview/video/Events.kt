/*
 * Defines the events a native video player reports, each able to write itself into a JSON payload,
 * plus a filter that drops player callbacks arriving too soon after certain internal actions.
 * toJson runs down the inheritance chain: a subclass calls super first, VideoAdEvent adds the ad
 * type, and Event returns the very object it got, so every key is put into the caller's JSONObject
 * in place. OnVideoLogicEvent instances record why the player was told to act rather than carry a
 * payload. EventFilter keeps the latest one per action group and, for 200 ms after it, decides
 * whether an onPlay, onPause, onVideoSeek or onVideoMute callback passes. Each toJson override and
 * filterEvent first asks PatchProxy.proxy, and when the result isSupported it returns that result
 * instead of running the body.
 */
package com.tt.miniapp.component.nativeview.video

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.ad.model.AdType
import com.tt.miniapp.video.patchad.PatchAdVideoController
import org.json.JSONObject

/**
 * Holds no instance state; its nested classes and the key constants in its companion are all used
 * through the outer name.
 */
class Events {
    // ======= 元素事件 ======= //
    abstract class Event(val name: String) {
        /**
         * Base step of every toJson chain. It adds nothing and hands back the object it received,
         * so name is not written into the payload here. Subclasses can keep calling put on the
         * returned reference because it is the caller's object.
         */
        open fun toJson(jsonObject: JSONObject): JSONObject {
            // When PatchProxy reports isSupported, its result is returned in place of this body.
            // The same guard opens every override below, each passing its own receiver and the
            // changeQuickRedirect of its own companion.
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71833)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            return jsonObject
        }

        companion object {
            /**
             * Per-class field handed to PatchProxy.proxy. Each class with a body declares its own,
             * and inside a class the nearest companion's field is the one passed.
             */
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
    //加载事件
    class OnVideoAdLoadEvent(isPreRollAd: Boolean) : VideoAdEvent("onVideoAdLoad", isPreRollAd)
    //广告开始播放
    class OnVideoAdStartEvent(isPreRollAd: Boolean) : VideoAdEvent("onVideoAdStart", isPreRollAd)
    //播放结束
    class OnVideoAdEndEvent(isPreRollAd: Boolean) : VideoAdEvent("onVideoAdEnded", isPreRollAd)
    //广告关闭
    class OnVideoAdCloseEvent(isPreRollAd: Boolean) : VideoAdEvent("onVideoAdClose", isPreRollAd)
    /**
     * Payload for an ad failure: after the adType from VideoAdEvent, code and msg go in as errCode
     * and errMsg.
     */
    class OnVideoAdErrorEvent(isPreRollAd: Boolean, val code: Int, val msg: String) : VideoAdEvent("onVideoAdError", isPreRollAd) {
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71836)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            // The local name shadows the parameter, but both refer to the same object because the
            // super chain returns its argument.
            val jsonObject = super.toJson(jsonObject)
            jsonObject.put("errCode", code)
            jsonObject.put("errMsg", msg)
            return jsonObject
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Unlike the other ad events, the event name comes from the caller, so this one class serves
     * whichever fullscreen name is passed; the payload adds fullscreen after adType.
     */
    class OnVideoAdFullscreenChangeEvent(name: String, isPreRollAd: Boolean, val isFullscreen: Boolean) : VideoAdEvent(name, isPreRollAd) {
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71837)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            jsonObjectSuper.put("fullscreen", isFullscreen)
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
    //广告半全屏切换
    class OnVideoAdVisibilityChangeEvent(isPreRollAd: Boolean, val hidden: Boolean) : VideoAdEvent("onStuffOverVideoVisibilityShouldChange", isPreRollAd) {
        /**
         * Payload is adType plus hidden. For example, a hidden pre-roll event yields the strType
         * of APP_VIDEO_PATCH_AD_PRE and hidden true.
         */
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71838)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            jsonObjectSuper.put("hidden", hidden)
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Shared base for all ad events. It runs between Event's empty step and the subclass fields,
     * so every ad payload carries adType before any subclass key.
     */
    open abstract class VideoAdEvent(name: String, val isPreRollAd: Boolean) : Event(name) {
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71852)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            // isPreRollAd true picks APP_VIDEO_PATCH_AD_PRE and false picks
            // APP_VIDEO_PATCH_AD_POST. Only the type's strType text is written, not the enum
            // itself.
            val adType = if (isPreRollAd) AdType.APP_VIDEO_PATCH_AD_PRE else AdType.APP_VIDEO_PATCH_AD_POST
            jsonObjectSuper.put("adType", adType.strType)
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 请求进入全屏 Native 控制
     */
    class OnVideoRequestFullscreenChange : Event("onVideoRequestFullScreen")

    /**
     * 请求退出全屏 Native 控制
     */
    class OnVideoExitFullscreenChange : Event("onVideoExitFullScreen")

    /**
     * 外露的方法，显示隐藏全屏按钮
     */
    class OnOperateVideoFullscreenDivChange(val enterFullScreen: Boolean) : Event("operateVideoFullscreenDivChange") {
        /**
         * Writes enterFullScreen under fullScreen, the same key OnVideoFullscreenChange uses, so a
         * reader tells the two apart only by event name.
         */
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71835)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            jsonObjectSuper.put("fullScreen", enterFullScreen)
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 视频进入后台触发事件
     */
    class OnVideoEnterBackground : Event("onVideoEnterBackground")

    /**
     * Carries no payload. Like the other payload-free events, it inherits Event.toJson and leaves
     * the caller's object unchanged.
     */
    class OnVideoCloseBackground : Event("onVideoCloseBackground")

    class OnVideoLeaveBackground : Event("onVideoLeaveBackground")

    /**
     * 点击进入全屏、退出全屏时触发native回调
     */
    class OnVideoFullscreenChange(val isFullscreen: Boolean, val direction: Int) : Event("onVideoFullScreenChange") {
        /**
         * Adds fullScreen and a direction word derived from the orientation constant passed in.
         */
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71843)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            jsonObjectSuper.put("fullScreen", isFullscreen)
            // Only the two landscape constants map to horizontal. Any other value reports
            // vertical, for example SCREEN_ORIENTATION_PORTRAIT or SCREEN_ORIENTATION_SENSOR.
            jsonObjectSuper.put("direction", if (direction == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || direction == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                "horizontal" else "vertical")
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 视频播放出错
     */
    class OnVideoError(val errMsg: String) : Event("onVideoError") {
        /**
         * Adds only errMsg; unlike OnVideoAdErrorEvent there is no code and no adType.
         */
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71842)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            jsonObjectSuper.put("errMsg", errMsg)
            return jsonObjectSuper

        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 点击各种播放器UI触发的事件
     */
    class OnVideoControlTap(val type: ControlType) : Event("onVideoControlTap") {
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71841)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            // Sends the constant's controlName text, not the enum name; for example, PLAYBACK_RATE
            // goes out as playbackRate.
            jsonObjectSuper.put("controlType", type.controlName)
            return jsonObjectSuper
        }

        /**
         * controlName is the value written to the payload. Renaming a constant leaves the JSON
         * alone, but changing its controlName changes what is sent.
         */
        enum class ControlType(val controlName: String) {
            PLAY("play"), // 点击播放按钮
            PAUSE("pause"),// 点击暂停按钮
            FULLSCREEN("fullscreen"), // 点击全屏按钮
            MUTE("mute"), // 点击静音按钮
            PLAYBACK_RATE("playbackRate"), // 点击变速按钮
            PROGRESS("progress");

            companion object {
                @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
            }
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 当媒体资源已准备开始播放
     */
    class OnVideoPlay : Event("onVideoPlay")

    /**
     * 当媒体资源暂停
     */
    class OnVideoPause : Event("onVideoPause")

    /**
     * 在媒体资源播放结束时触发
     */
    class OnVideoEnded : Event("onVideoEnded")

    /**
     * 在媒体资源因要播放下一帧而暂停播放时触发
     */
    class OnVideoWaiting : Event("onVideoWaiting")
    /**
     * 在获取到媒体资源的媒体信息时触发，如视频的方向、旋转角度等
     */
    class OnVideoLoadedMetaData(data: JSONObject) : Event("onVideoLoadedMetaData") {
        /**
         * Kept as given. Because toJson returns this same object, any later change made to it by
         * the creator also shows up in the payload.
         */
        val data = data
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71844)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            // Passes data, not the argument, up the chain. The result is therefore data itself,
            // and the caller's jsonObject receives nothing.
            return super.toJson(data)
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 当调用 seek 更改播放位置后，在成功更改到新位置调用回调前，触发该回调
     */
    class OnVideoSeek(val positionInMs: Long) : Event("onVideoSeek") {
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71850)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            // Written unchanged as a long under KEY_POSITION, with no unit conversion.
            jsonObjectSuper.put(KEY_POSITION, positionInMs)
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 调用 playBackRate 修改播放速率后回调
     */
    class OnVideoPlaybackRate(val playbackRate: Float) : Event("onVideoPlaybackRate") {
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71848)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            // The rate is written as received, with no rounding or range check.
            jsonObjectSuper.put("playbackRate", playbackRate)
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /***
     * 调用 setMute 修改静音后回调
     */
    class OnVideoMute(val isMute: Boolean) : Event("onVideoMute") {
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71847)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            // The payload key is isMuted, which differs from the field name.
            jsonObjectSuper.put("isMuted", isMute)
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 当视频进度更新时触发事件
     */
    class OnVideoTimeUpdate(val current: Int, val duration: Int) : Event("onVideoTimeUpdate") {
        /**
         * Adds current and duration under the shared KEY_CURRENT_TIME and KEY_DURATION names,
         * passing both through unchanged.
         */
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71851)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            jsonObjectSuper.put(KEY_CURRENT_TIME, current)
            jsonObjectSuper.put(KEY_DURATION, duration)
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Key names shared by the seek and time-update payloads; changing one changes the JSON those
     * events produce.
     */
    companion object {
        const val KEY_DURATION = "duration"
        const val KEY_CURRENT_TIME = "currentTime"
        const val KEY_POSITION = "position"
    }


    /**
     * 视频缓冲进度
     */
    class OnVideoProgress(val percent: Int) : Event("onVideoProgress") {
        override fun toJson(jsonObject: JSONObject): JSONObject {
            val result = PatchProxy.proxy(arrayOf(jsonObject), this, changeQuickRedirect, false, 71849)
            if (result.isSupported) {
                return result.result as JSONObject
            }
            val jsonObjectSuper = super.toJson(jsonObject)
            // percent goes out as is under buffered, with no clamping to a 0 to 100 range.
            jsonObjectSuper.put("buffered", percent)
            return jsonObjectSuper
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * 逻辑操作触发事件
     * @param action 逻辑行为动作
     */
    class OnVideoLogicEvent(val action: Action) : Event("logic_action") {
        /**
         * Captured once at construction, and isTimeInValid measures the 200 ms window from this
         * moment. The event therefore has to be built when the action happens, not ahead of time.
         */
        val time = System.currentTimeMillis()
        /**
         * Optional extras, assignable after construction. filterEvent reads only
         * KEY_NEED_PAUSE_AFTER_SEEK from it, and a null bundle or a missing key counts as false.
         */
        var data: Bundle? = null
        /**
         * Actions fall into start, resume, pause, stop, seek, mute, speed and fullscreen groups.
         * EventFilter records only start, pause, stop, seek and mute actions; resume, speed,
         * fullscreen and PAUSE_BY_BG_PLAY_CLOSE leave its records untouched.
         */
        enum class Action {
            // 开始/播放 动作
            START_BY_SETUP,
            START_BY_SEEK_COMPLETE,
            START_BY_UI_CONTROLS_OR_GESTURE,
            START_BY_OPERATE_CONTEXT,
            START_BY_AD_PRE,
            START_BY_AD_POST,
            // 恢复播放 动作
            RESUME_BY_PAGE,
            RESUME_BY_BG_PLAY,
            // 暂停动作
            PAUSE_BY_PAGE,
            PAUSE_BY_OPERATE_CONTEXT,
            PAUSE_BY_BECOMING_NOISY, // 耳机插拔动作
            PAUSE_BY_VISIBILITY_HIDE, // 滚动页面视频不可见暂停
            PAUSE_BY_SEEK_COMPLETE,
            PAUSE_BY_LOSS_AUDIO_FOCUS,
            PAUSE_BY_POSTER_RENDERED, // 渲染出海报帧，暂停行为
            PAUSE_BY_RENDER_START_CALLBACK, // 内部自己的暂停行为
            PAUSE_BY_UI_CONTROLS_OR_GESTURE,
            PAUSE_BY_BG_PLAY_CLOSE, // 其他播放器退出后台前台了 后台播放中的音频 暂停行为
            PAUSE_BY_AD_PRE,
            PAUSE_BY_AD_POST,
            // 停止动作
            STOP_BY_OPERATE_CONTEXT,
            // seek 动作
            SEEK_BY_OPERATE_CONTEXT,
            SEEK_BY_STOP,
            SEEK_BY_UI_CONTROL_OR_GESTURE,
            // 静音动作
            SET_MUTE_BY_SETUP,
            SET_MUTE_BY_RECOVER_AFTER_PREPARE_COVER,
            SET_MUTE_BY_UI_CONTROLS,
            // 设置倍速动作
            SET_SPEED_BY_UI_CONTROLS,
            SET_SPEED_BY_OPERATE_CONTEXT,
            // 进入全屏动作
            ENTER_FULLSCREEN_BY_UI_CONTROLS,
            ENTER_FULLSCREEN_BY_OPERATE_CONTEXT,
            // 退出全屏动作
            EXIT_FULLSCREEN_BY_UI_CONTROLS,
            EXIT_FULLSCREEN_BY_BACK_BUTTON,
            EXIT_FULLSCREEN_BY_OPERATE_CONTEXT,
            EXIT_FULLSCREEN_BY_DESTROY;

            companion object {
                @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
            }
        }

        companion object {
            /**
             * Bundle key read from a START_BY_SEEK_COMPLETE event's data. When it is true, an
             * onPlay arriving within 200 ms of that event is dropped.
             */
            const val KEY_NEED_PAUSE_AFTER_SEEK = "needPauseAfterSeek"
        }
    }
    /**
     * 事件过滤处理
     */
    class EventFilter {
        /**
         * Latest logic event per group. Each is overwritten by the next action of its group and
         * never cleared, so the records last as long as the filter instance.
         */
        private var lastLogicPlayEvent: OnVideoLogicEvent ? = null
        private var lastLogicSeekEvent: OnVideoLogicEvent ? = null
        private var lastLogicPauseEvent: OnVideoLogicEvent ? = null
        private var lastLogicSetMuteEvent: OnVideoLogicEvent ? = null
        private var lastLogicStopEvent: OnVideoLogicEvent ? = null
        /**
         * 事件过滤
         * @return true 事件正常回调，false 过滤该事件
         */
        fun filterEvent(videoView: VideoView, event: Event): Boolean {
            // 处理生命周期导致的 Event 混乱回调
            val result = PatchProxy.proxy(arrayOf(videoView, event), this, changeQuickRedirect, false, 71834)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // 记录 OnLogicEvent 事件顺序
            if (event is OnVideoLogicEvent) {
                // A logic event only updates the record for its group and then falls through to
                // return true, so logic events themselves are never filtered.
                when (event.action) {
                    OnVideoLogicEvent.Action.START_BY_SETUP,
                    OnVideoLogicEvent.Action.START_BY_SEEK_COMPLETE,
                    OnVideoLogicEvent.Action.START_BY_AD_PRE,
                    OnVideoLogicEvent.Action.START_BY_AD_POST,
                    OnVideoLogicEvent.Action.START_BY_UI_CONTROLS_OR_GESTURE,
                    OnVideoLogicEvent.Action.START_BY_OPERATE_CONTEXT ->
                        lastLogicPlayEvent = event
                    // PAUSE_BY_BG_PLAY_CLOSE is not listed, so it falls to else and the last pause
                    // record stays as it was.
                    OnVideoLogicEvent.Action.PAUSE_BY_POSTER_RENDERED,
                    OnVideoLogicEvent.Action.PAUSE_BY_RENDER_START_CALLBACK,
                    OnVideoLogicEvent.Action.PAUSE_BY_PAGE,
                    OnVideoLogicEvent.Action.PAUSE_BY_AD_PRE,
                    OnVideoLogicEvent.Action.PAUSE_BY_AD_POST,
                    OnVideoLogicEvent.Action.PAUSE_BY_VISIBILITY_HIDE,
                    OnVideoLogicEvent.Action.PAUSE_BY_BECOMING_NOISY,
                    OnVideoLogicEvent.Action.PAUSE_BY_LOSS_AUDIO_FOCUS,
                    OnVideoLogicEvent.Action.PAUSE_BY_OPERATE_CONTEXT,
                    OnVideoLogicEvent.Action.PAUSE_BY_SEEK_COMPLETE,
                    OnVideoLogicEvent.Action.PAUSE_BY_UI_CONTROLS_OR_GESTURE ->
                        lastLogicPauseEvent = event
                    OnVideoLogicEvent.Action.STOP_BY_OPERATE_CONTEXT ->
                        lastLogicStopEvent = event
                    OnVideoLogicEvent.Action.SEEK_BY_OPERATE_CONTEXT,
                    OnVideoLogicEvent.Action.SEEK_BY_STOP,
                    OnVideoLogicEvent.Action.SEEK_BY_UI_CONTROL_OR_GESTURE ->
                        lastLogicSeekEvent = event
                    OnVideoLogicEvent.Action.SET_MUTE_BY_SETUP,
                    OnVideoLogicEvent.Action.SET_MUTE_BY_UI_CONTROLS,
                    OnVideoLogicEvent.Action.SET_MUTE_BY_RECOVER_AFTER_PREPARE_COVER ->
                        lastLogicSetMuteEvent = event
                    else -> {}
                }
            } else if (event is OnVideoPlay) { // 当前是播放回调
                // isNeedAutoPause is checked before any timing. While it is true, every onPlay is
                // dropped regardless of the last logic event.
                val videoAdController: PatchAdVideoController = videoView.videoController
                if (videoAdController.isNeedAutoPause) {// 过滤当前视频同步暂停播放 响应的 onPlay 回调
                    return false
                }

                // 时间差过滤 当前时间与 上一次播放逻辑事件时间差，seek 完成后需要暂停时忽略
                if (lastLogicPlayEvent != null && lastLogicPlayEvent!!.isTimeInValid
                        && lastLogicPlayEvent?.action == OnVideoLogicEvent.Action.START_BY_SEEK_COMPLETE) {
                    // Drop only when all three conditions hold: the last start came within 200 ms,
                    // it was START_BY_SEEK_COMPLETE, and its data asked for a pause after seek.
                    // For example, a seek-complete start at T with the flag set drops an onPlay at
                    // T+120 but not one at T+250.
                    val bundle = lastLogicPlayEvent!!.data
                    if (bundle != null && bundle.getBoolean(OnVideoLogicEvent.KEY_NEED_PAUSE_AFTER_SEEK)) {
                        return false
                    }
                }
            } else if (event is OnVideoPause) { // 当前是 pause 事件，根据前一个顺序是否为 render start callback 时 可能出现的错误时序，过滤当前事件
                // 时间差过滤 当前时间与 上一次暂停逻辑事件时间差
                if (lastLogicPauseEvent != null && lastLogicPauseEvent!!.isTimeInValid) {
                    // Inside the window, a pause following PAUSE_BY_RENDER_START_CALLBACK or
                    // PAUSE_BY_POSTER_RENDERED is dropped, while one after any other pause action
                    // passes. Outside the window, the check falls through to the final true.
                    return when (lastLogicPauseEvent!!.action) {
                        OnVideoLogicEvent.Action.PAUSE_BY_RENDER_START_CALLBACK,
                        OnVideoLogicEvent.Action.PAUSE_BY_POSTER_RENDERED ->
                            false
                        else -> true
                    }
                }
            } else if (event is OnVideoSeek) {
                // 时间差过滤 当前时间与 上一次 seek 逻辑事件时间差
                if (lastLogicSeekEvent != null && lastLogicSeekEvent!!.isTimeInValid) {
                    // Only a SEEK_BY_STOP record suppresses the following onVideoSeek, and only
                    // within 200 ms of it; every other seek action lets it through.
                    return when (lastLogicSeekEvent!!.action) {
                        OnVideoLogicEvent.Action.SEEK_BY_STOP ->
                            false
                        else -> true
                    }
                }
            } else if (event is OnVideoMute) { // 当前是静音回调，前一静音逻辑事件不是 UI 控件触发则忽略
                // 时间差过滤 当前时间与 上一次静音逻辑事件时间差
                if (lastLogicSetMuteEvent != null && lastLogicSetMuteEvent!!.isTimeInValid) {
                    // This reverses the other branches: within the window only a UI-driven mute
                    // passes. An onVideoMute following SET_MUTE_BY_SETUP or
                    // SET_MUTE_BY_RECOVER_AFTER_PREPARE_COVER is dropped.
                    return when (lastLogicSetMuteEvent!!.action) {
                        OnVideoLogicEvent.Action.SET_MUTE_BY_UI_CONTROLS ->
                            true
                        else -> false
                    }
                }
            }
            // Reached by every other event type, and by the four checked types when no matching
            // record is recent enough, so they pass.
            return true
        }

        companion object {
            @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}

/**
 * 判断来自 OnVideoLogicEvent 事件的时间是否有效
 */
private val Events.OnVideoLogicEvent.isTimeInValid: Boolean
    // 当前时间与该逻辑事件的时间差在阈值（ms）内
    get() = System.currentTimeMillis() - time < 200
