/*
 * Turns touch gestures on the video container into brightness, volume, seek and play/pause
 * actions, and shows a level indicator and a time label while a gesture runs. Player events reach
 * handleVideoEvent, which tracks play state, duration, position, fullscreen and the gesture
 * switches in showStateEntity, and pushes those switches to the container. The container then
 * calls onActionDown, onScroll and onActionUpOrCancel in that order for each gesture; the down
 * call takes the baseline values that every later scroll is measured against. Event 200 must
 * arrive first, because it creates the views that the lazy animators and drawables dereference
 * with `!!`.
 */
package com.tt.miniapp.video.plugin.feature.gesture

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.math.MathUtils.clamp

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.appbase.service.protocol.device.ResultCallback
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.R
import com.tt.miniapp.component.nativeview.api.VideoModelWrap
import com.tt.miniapp.util.VideoUtils
import com.tt.miniapp.video.core.VideoGestureSupportViewGroup
import com.tt.miniapp.video.plugin.base.BaseVideoPlugin
import com.tt.miniapp.video.plugin.base.IVideoPluginEvent
import com.tt.miniapp.video.plugin.event.BasePluginCommand
import com.tt.miniapp.video.plugin.event.VideoCommonEvent

class VideoGesturePlugin(val appContext: BdpAppContext) : BaseVideoPlugin(), VideoGestureSupportViewGroup.GestureCallback {
    companion object {
        const val TAG = "VideoGesturePlugin"
        const val INDICATOR_MARGIN_TOP_NOT_FULLSCREEN_DP = 20
        const val INDICATOR_MARGIN_TOP_FULLSCREEN_DP = 68
    }

    /**
     * Resolved on first use; every brightness and volume read or write goes through this service.
     */
    private val deviceService by lazy {
        appContext.getService(DeviceService::class.java)
    }
    /**
     * 承载视频手势布局的容器
     */
    private var screenIndicator : VideoGestureScreenIndicator? = null
    /**
     * 视频进度文本
     */
    private var progressTv : TextView ?= null
    /**
     * 在 ACTION_DOWN 时系统的亮度值
     */
    private var screenBrightnessWhenActionDown : Float ?= null
    /**
     * 在 ACTION_DOWN 时系统声音大小
     */
    private var systemVolumeWhenActionDown : Float ?= null
    /**
     * 手势最多操作多大的高度能达到最大或者最小值
     */
    private val maxAdjustmentVerticalDistancePx : Float
    /**
     * 最后一次设置的屏幕亮度
     */
    private var lastSettingBrightness = -1f
    /**
     * 最后一次设置的声音
     */
    private var lastSettingVolume = -1f
    /**
     * 是否是根据用户手势 seekTo 开始的
     */
    private var isStartSeeking = false
    /**
     * 是否已经执行过 hideToast 方法
     */
    private var hasCalledHideToast = false
    /**
     * ACTION_DOWN 时是否在屏幕的左半边
     */
    private var isActionDownOnLeftPart : Boolean? = null
    /**
     * Position taken at ACTION_DOWN; a horizontal drag is always measured from this value, not
     * from the live position, so the preview does not drift while the finger moves.
     */
    private var playedDurationWhenActionDown = 0
    /**
     * 视频总时长
     */
    private var videoDuration = 0
    /**
     * 视频播放到的时间
     */
    private var playedDuration = 0
    /**
     * Source of the three gesture switches; while it is null the container has all gestures turned
     * off.
     */
    private var showStateEntity : VideoModelWrap? = null
    /**
     * 是否正在播放
     */
    private var isPlaying = false
    /**
     * 是否全屏播放
     */
    private var isFullscreen = false
    /**
     * Last progress previewed during a horizontal drag. It is cleared on ACTION_DOWN and committed
     * on ACTION_UP or cancel, so null means the gesture did no seek.
     */
    private var pendingSeekProgress : Float? = null
    /**
     * Three images for low, middle and high levels, chosen by pickIndicatorImageRes.
     */
    private val brightnessIndicatorImageRes = arrayOf(
            R.drawable.microapp_m_video_gesture_brightness1,
            R.drawable.microapp_m_video_gesture_brightness2,
            R.drawable.microapp_m_video_gesture_brightness3
    )
    private val volumeIndicatorImageRes = arrayOf(
            R.drawable.microapp_m_video_gesture_volume1,
            R.drawable.microapp_m_video_gesture_volume2,
            R.drawable.microapp_m_video_gesture_volume3
    )
    private val setScreenBrightnessCallback = object : ResultCallback {
        override fun onSucceed() {
        }

        override fun onFailed(extraMsg: String) {
        }
    }
    /**
     * Both animators target progressTv, so they fail if used before initViewIfNeed has created it.
     */
    private val progressTvShowAnimator by lazy {
        ObjectAnimator.ofFloat(progressTv!!, "alpha", 0.0f, 1.0f)
    }
    private val progressTvHideAnimator by lazy {
        ObjectAnimator.ofFloat(progressTv!!, "alpha", 1.0f, 0.0f)
    }
    /**
     * setCompoundDrawables draws with the bounds as they are set, so a fixed 32dp square is given
     * here once; rewindDrawable below does the same.
     */
    private val fastForwardDrawable : Drawable by lazy {
        progressTv!!.resources.getDrawable(R.drawable.microapp_m_video_gesture_fast_forward).apply {
            setBounds(with(progressTv!!.context) {
                val sizePx = UIUtils.dip2Px(this, 32f).toInt()
                Rect(0,0,sizePx,sizePx)
            })
        }
    }
    private val rewindDrawable : Drawable by lazy {
        progressTv!!.resources.getDrawable(R.drawable.microapp_m_video_gesture_rewind).apply {
            setBounds(with(progressTv!!.context) {
                val sizePx = UIUtils.dip2Px(this, 32f).toInt()
                Rect(0,0,sizePx,sizePx)
            })
        }
    }

    init {
        // A vertical drag of 150dp covers the full 0..1 range of brightness or volume.
        maxAdjustmentVerticalDistancePx = UIUtils.dip2Px(appContext.applicationContext, 150f)
    }

    override fun getPluginType(): Int {
        return 209
    }

    /**
     * Events are matched by number. Types not listed here, and every type except 200, also fall
     * through to the base handler.
     */
    override fun handleVideoEvent(event: IVideoPluginEvent?): Boolean {
        event?.let {
            val args = it.args
            when(it.type) {
                103 -> {
                    isPlaying = true
                }
                101, 102, 104, 113 -> {
                    isPlaying = false
                }
                // Bundle.getInt gives 0 for a missing key, and only positive values are stored, so
                // an event without duration or position keeps the old values.
                108, 111 -> {
                    if (args != null) {
                        args.getInt("duration").let { duration ->
                            if (duration > 0) {
                                videoDuration = duration
                            }
                        }
                        args.getInt("position").let { progress ->
                            if (progress > 0) {
                                playedDuration = progress
                            }
                        }
                    }
                }
                202 -> {
                    if (args != null) {
                        isFullscreen = args.getBoolean("fullscreen")
                        updatePluginContainerGestureEnableState()
                        updateIndicatorPosition()
                    }
                }
                203 -> {
                    showStateEntity = args.getSerializable("showState") as VideoModelWrap?
                    updatePluginContainerGestureEnableState()
                }
                // Only seeks tagged "seekBar" are shown here. The seeks this class sends itself
                // carry "seekGesture" and are skipped; the boolean makes the icon fast-forward
                // when the new position is not behind the current one.
                116 -> {
                    args.takeIf {
                        it.containsKey("position") && "seekBar" == it.getString("seekFrom", null)
                    }?.run {
                        val position = getInt("position")
                        Pair(clampValue(position * 1.0f / videoDuration), position >= playedDuration)
                    }?.let {
                        changeVideoProgressTo(it.first, it.second, true)
                    }
                }
                // The fade-out starts from the label's current alpha, so a label that is half
                // faded in does not jump to fully opaque first.
                117 -> {
                    progressTvShowAnimator.cancel()
                    progressTvHideAnimator.cancel()
                    progressTvHideAnimator.setFloatValues(progressTv!!.alpha, 0f)
                    progressTvHideAnimator.start()
                }
                // Returns early, so event 200 never reaches the base handler.
                200 -> {
                    initViewIfNeed()
                    return true
                }
            }
        }
        return super.handleVideoEvent(event)
    }

    /**
     * Baselines are only taken for gesture kinds the container allows. Resetting the last set
     * values to -1 makes the first vertical scroll always apply a real change, because any value
     * in 0..1 differs from -1 by at least 0.02.
     */
    override fun onActionDown() {
        hasCalledHideToast = false
        if (pluginMainContainer.enableVerticalGesture) {
            screenBrightnessWhenActionDown = deviceService.getScreenBrightness()
            systemVolumeWhenActionDown = with(deviceService.getSystemVolume()) {
                // A failed volume read starts the drag from 0.
                if (isSuccess) data else 0f
            }
            lastSettingBrightness = -1f
            lastSettingVolume = -1f
            isActionDownOnLeftPart = null
        }
        if (pluginMainContainer.enableHorizontalGesture) {
            playedDurationWhenActionDown = playedDuration
        }
        pendingSeekProgress = null
    }

    override fun onScroll(gestureTypeFlag: Int?, e1: MotionEvent?, e2: MotionEvent?) {
        if (gestureTypeFlag == null || e1 == null || e2 == null) {
            return
        }
        // 2 为竖直方向手势（亮度/音量），1 为水平方向手势（进度）
        if (gestureTypeFlag == 2 &&
            showStateEntity?.isBrightnessAndVolumeGestureEnabled(isFullscreen) == true) {
            pluginMainContainer.let {
                val width = it.width
                val height =  it.height
                // 宽高为 0 时不处理
                if (width > 0 && height > 0) {
                    // The side is decided once per gesture from the down point, using the
                    // container's left edge in the window, so crossing the middle while dragging
                    // does not switch between brightness and volume.
                    if (isActionDownOnLeftPart == null) {
                        val location = IntArray(2)
                        it.getLocationInWindow(location)
                        isActionDownOnLeftPart = e1.rawX - location[0] <= width / 2
                    }
                    // Dragging upward gives a positive delta. Example: volume 0.4 at down plus a
                    // 75dp upward drag gives 0.4 + 75/150 = 0.9.
                    val delta = (e1.y - e2.y) / maxAdjustmentVerticalDistancePx
                    if (isActionDownOnLeftPart!!) {
                        clampValue(screenBrightnessWhenActionDown!! + delta).let {
                            // The device value is only written when it has moved by at least 0.02
                            // since the last write; smaller steps update only the on-screen
                            // indicator (finger = true).
                            if (Math.abs(it - lastSettingBrightness) >= 0.02f) {
                                lastSettingBrightness = it
                                changeScreenBrightness(it, false)
                            } else {
                                changeScreenBrightness(it, true)
                            }
                        }
                    } else {
                        clampValue(systemVolumeWhenActionDown!! + delta).let {
                            if (Math.abs(it - lastSettingVolume) >= 0.02f) {
                                lastSettingVolume = it
                                changeSystemVolume(it, false)
                            } else {
                                changeSystemVolume(it, true)
                            }
                        }
                    }
                }
            }
        } else if (gestureTypeFlag == 1 &&
            showStateEntity?.enableProgressGesture == true) {
            // Any visible brightness or volume indicator is hidden once, when a horizontal drag
            // begins.
            if (!hasCalledHideToast) {
                screenIndicator?.hideToast(true)
                hasCalledHideToast = true
            }
            if (pluginMainContainer.width <= 0 || videoDuration <= 0) {
                return
            }
            // Example: width 1000px, duration 100000, down at 20000, drag 500px right, giving 0.5
            // × 100000 × 0.7 = 35000 and target 55000, so the progress is 0.55 and the icon is
            // fast-forward since 0.55 ≥ 0.2.
            val proportionOfGestureRange = (e2.x - e1.x) / pluginMainContainer.width
            val deltaVideoDuration = proportionOfGestureRange * videoDuration
            val scale = 0.7f
            val playedDurationWhenActionDownProportion = playedDurationWhenActionDown * 1.0f / videoDuration
            val targetVideoDuration = (playedDurationWhenActionDown + deltaVideoDuration * scale)
            val targetVideoDurationProportion = clampValue(targetVideoDuration / videoDuration)
            // Command 2010 is sent once per gesture; the flag is reset in onActionUpOrCancel.
            if (!isStartSeeking) {
                host!!.execCommand(2010)
                isStartSeeking = true
            }
            changeVideoProgressTo(targetVideoDurationProportion,
                    targetVideoDurationProportion >= playedDurationWhenActionDownProportion, true)
            pendingSeekProgress = targetVideoDurationProportion
        }
    }

    /**
     * A drag that produced a preview is committed with finger = false, which starts the real seek,
     * and the label then fades out. The indicator is hidden for every gesture type.
     */
    override fun onActionUpOrCancel(e: MotionEvent) {
        if (pendingSeekProgress != null) {
            changeVideoProgressTo(pendingSeekProgress!!, null, false)
            progressTvShowAnimator.cancel()
            progressTvHideAnimator.cancel()
            progressTvHideAnimator.start()
        }
        screenIndicator?.hideToast(false)
        isStartSeeking = false
    }

    /**
     * Runs only when play gestures are enabled; the isPlaying flag chooses between the two
     * commands.
     */
    override fun onDoubleTap() {
        showStateEntity?.takeIf { showState ->
            showState.enablePlayGesture
        }?.let {
            if (isPlaying) {
                host?.execCommand(2008)
            } else {
                host?.execCommand(2007)
            }
        }
    }

    /**
     * Each view is created at most once, so the gesture callback is added to the container only
     * one time even if event 200 repeats.
     */
    private fun initViewIfNeed() {
        if (null == screenIndicator) {
            screenIndicator = VideoGestureScreenIndicator(context!!)
            pluginMainContainer.run {
                addView(screenIndicator, ViewGroup.LayoutParams(-1,-1))
                gestureCallbacks.add(this@VideoGesturePlugin)
            }
            updateIndicatorPosition()
        }
        if (null == progressTv) {
            progressTv = TextView(context).also {
                it.gravity = Gravity.CENTER
                it.textSize = 24f
                it.setShadowLayer(2f, 0f, 2f, 0x77000000)
                // The label starts fully transparent and only fades in through
                // changeVideoProgressTo.
                it.alpha = 0f
                pluginMainContainer.run {
                    addView(it, RelativeLayout.LayoutParams(-2,-2).also {
                        it.addRule(RelativeLayout.CENTER_IN_PARENT)
                    })
                }
            }
        }
    }

    /**
     * Maps 0..1 onto the array. Example with 3 items: 0.5 gives index 1; 1.0 gives 3, which min
     * caps to 2.
     */
    private fun pickIndicatorImageRes(items: Array<Int>, progress: Float) : Int {
        val stepCount = items.size
        val itemIndex = Math.min((progress * stepCount).toInt(), stepCount - 1)
        return items[itemIndex]
    }

    /**
     * With finger = true only the indicator changes and the device brightness is left alone.
     */
    private fun changeScreenBrightness(proportion: Float, finger: Boolean) {
        screenIndicator!!.setImageResource(pickIndicatorImageRes(brightnessIndicatorImageRes, proportion))
        screenIndicator!!.setProgress(proportion)
        if (finger) {
            return
        }
        deviceService.setScreenBrightness(proportion, setScreenBrightnessCallback)
    }

    private fun changeSystemVolume(proportion: Float, finger: Boolean) {
        // A volume of exactly 0 gets its own image; any other value is picked from the three
        // levels.
        screenIndicator!!.setImageResource(if (proportion == 0f) R.drawable.microapp_m_video_gesture_volume0 else pickIndicatorImageRes(volumeIndicatorImageRes, proportion))
        screenIndicator!!.setProgress(proportion)
        if (finger) {
            return
        }
        deviceService.setSystemVolume(proportion)
    }

    /**
     * 1. 设置 progressTv 文本内容
     * 2. 如果处于透明状态，则开启动画显示它
     * 3. 如果 isForward 为 true 或 false，则设置对应的 Drawable 作为其左侧小图标，如果为 null 则不设置
     * 4. 发送 Event 通知视频播放器进行跳转
     * 5. 如果 finger 为 false，则调用接口让视频播放器播放并跳转进度
     * @param progress 跳转到的视频进度的比例，0-1f
     * @param isForward null-无需设置图标 true-快进图标 false-快退图标
     * @param finger 是否仍在拖动中，为 true 时只更新显示，不真正跳转
     */
    private fun changeVideoProgressTo(progress: Float, isForward: Boolean?, finger: Boolean) {
        val targetVideoDuration = (progress * videoDuration).toInt()
        progressTv?.run {
            SpannableStringBuilder().also { spannableStringBuilder ->
                val timePattern = if (videoDuration > 1000 * 60 * 60) "%d:%02d:%02d" else "%02d:%02d"
                spannableStringBuilder.append(VideoUtils.formatTime(targetVideoDuration, timePattern))
                spannableStringBuilder.setSpan(ForegroundColorSpan(Color.WHITE), 0, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                val start = spannableStringBuilder.length
                spannableStringBuilder.append('/').append(VideoUtils.formatTime(videoDuration, timePattern))
                // The current time is drawn in white and the "/total" part in a translucent white.
                spannableStringBuilder.setSpan(ForegroundColorSpan((0xb2ffffff).toInt()), start, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                text = spannableStringBuilder
            }
            // The fade-in is restarted only when the label is not fully shown and not already
            // fading in, so repeated scroll events do not restart it.
            if (progressTv!!.alpha < 1.0f && !progressTvShowAnimator.isRunning) {
                progressTvShowAnimator.setFloatValues(progressTv!!.alpha, 1.0f)
                progressTvHideAnimator.cancel()
                progressTvShowAnimator.cancel()
                progressTvShowAnimator.start()
            }
            // true picks the fast-forward drawable, false picks rewind, and null leaves the icon
            // as it is. The drawable is only set when it differs from the current left drawable.
            isForward?.run {
                this@run.takeIf {
                    it
                }?.run {
                    fastForwardDrawable
                } ?: rewindDrawable
            }?.takeIf {
                it != progressTv!!.compoundDrawables[0]
            }?.let {
                progressTv!!.setCompoundDrawables(it, null, null, null)
            }
        }
        // The seek event is sent on every call, including preview updates during a drag.
        host!!.notifyVideoPluginEvent(VideoCommonEvent(116, Bundle().also {
            it.putInt("position", targetVideoDuration)
            it.putString("seekFrom", "seekGesture")
        }))
        if (!finger) {
            host?.execCommand(2007)
            host?.execCommand(BasePluginCommand(2009, targetVideoDuration))
        }
    }

    /**
     * 根据 showStateEntity 更新容器的手势开关，为 null 时全部关闭
     */
    private fun updatePluginContainerGestureEnableState() {
        // Vertical gestures also depend on isFullscreen, so this runs again whenever event 202
        // changes it.
        showStateEntity?.let {
            pluginMainContainer.enableHorizontalGesture = it.enableProgressGesture
            pluginMainContainer.enableVerticalGesture = it.isBrightnessAndVolumeGestureEnabled(isFullscreen)
            pluginMainContainer.enableDoubleTapGesture = it.enablePlayGesture
        } ?: run {
            pluginMainContainer.enableHorizontalGesture = false
            pluginMainContainer.enableVerticalGesture = false
            pluginMainContainer.enableDoubleTapGesture = false
        }
    }

    /**
     * Does nothing until the indicator exists with margin layout parameters. The parameters are
     * assigned again so that the new top margin takes effect.
     */
    private fun updateIndicatorPosition() {
        (screenIndicator?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = UIUtils.dip2Px(context, if(isFullscreen) INDICATOR_MARGIN_TOP_FULLSCREEN_DP * 1f else INDICATOR_MARGIN_TOP_NOT_FULLSCREEN_DP * 1f).toInt()
            screenIndicator!!.layoutParams = it
        }
    }

    /**
     * Every progress, brightness and volume value passes through here, keeping it in 0..1.
     */
    private fun clampValue(value: Float): Float {
        return clamp(value, 0f, 1f)
    }
}
