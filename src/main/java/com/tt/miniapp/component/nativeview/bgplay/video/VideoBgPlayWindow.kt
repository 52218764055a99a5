/*
 * Moves a NativeVideoView out of its page into a floating system overlay window so playback can
 * continue there, and later puts it back where it was. show() rejects a second show or a missing
 * overlay permission. It then records the view's parent, index, layout params, fullscreen and
 * controls state, inflates a landscape or portrait layout, reparents the video into it and adds
 * the root to the WindowManager. After 50 ms, playVideoView switches the view into background-play
 * mode. hide(), the close button and the return button all end in removeFromFloatWindow, which
 * undoes that mode, removes the window and restores the view. Three volatile flags track the
 * state, most entry points are synchronized on the instance, and all delayed steps run on a
 * main-looper handler.
 */
package com.tt.miniapp.component.nativeview.bgplay.video

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.R
import com.tt.miniapp.component.nativeview.bgplay.BackgroundPlayService
import com.tt.miniapp.component.nativeview.bgplay.SystemEventCapture
import com.tt.miniapp.component.nativeview.bgplay.view.BgPlayFloatLayout
import com.tt.miniapp.component.nativeview.video.Events
import com.tt.miniapp.component.nativeview.video.NativeVideoView
import com.tt.miniapp.component.nativeview.video.controller.NormalController
import com.tt.miniapp.video.patchad.PatchAdVideoController
import com.tt.miniapp.video.plugin.event.VideoCommonEvent
import com.tt.miniapphost.monitor.AppEventLogger

import org.json.JSONObject

/**
 * Open so that subclasses can override hide, recordVideoViewState, restoreVideoView and
 * beforeAddToFloatWindow; the same videoView instance is moved between the page and the overlay
 * for the object's whole life.
 */
open class VideoBgPlayWindow(val miniAppContext: BdpAppContext, private val videoView: NativeVideoView) {

    /**
     * Set by initFloatWindowView to the container inside the inflated layout; while it is null,
     * addToFloatWindow neither moves the video nor adds a window.
     */
    var videoContainer: ViewGroup? = null
    /**
     * Root view handed to WindowManager.addView and removeView; isPlayWindowAttached reads its
     * attachment state.
     */
    var floatRoot: BgPlayFloatLayout? = null

    // prevent the window repeated show
    @Volatile
    var mIsBgFloatWindowShowing = false

    // whether startBgPlayRunnable has already executed
    @Volatile
    var mIsBgPlayStarted = false

    // lock for videoControl controlling,because video control could start from
    // both user operation in browser and resume handle operation from system lifecycle
    @Volatile
    private var mIsBgVideoPlaying = false
    /**
     * The watermark view moved into the overlay; a non-null value is what tells removeWaterMark
     * there is something to put back.
     */
    private var waterMarkView: View? = null
    private var waterMarkFrame: FrameLayout? = null
    /**
     * Original parent of the watermark, kept so removeWaterMark can reattach it there.
     */
    private var waterMarkParent: ViewGroup? = null

    /**
     * Main-looper handler for all delayed work; hide() clears every pending callback on it,
     * including startBgPlayRunnable.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Filled by recordVideoViewState during show(); restoreVideoView does nothing while it is
     * null, and stopVideoView falls back to showing controls when it is null.
     */
    private var preVideoViewStateRecord: VideoViewStateRecord? = null


    /**
     * One lazily created instance, so the plugin removed in stopVideoView is the same object added
     * in playVideoView.
     */
    private val videoBgPlayControlPlugin: VideoBgPlayControlPlugin by lazy {
        VideoBgPlayControlPlugin(this)
    }

    /**
     * One instance is kept so that removeSystemEventListener gets the same listener that
     * addSystemEventListener registered.
     */
    private val videoBgPlaySystemEventListener: VideoPlaySystemEventListener by lazy {
        VideoPlaySystemEventListener(this)
    }

    /**
     * Posted by show() with a 50 ms delay; hide() and pauseVideo() cancel it if it has not run
     * yet.
     */
    private val startBgPlayRunnable: Runnable = object : Runnable {
        override fun run() {
            playVideoView()
        }
    }

    fun isVideoBgPlayShowing() = mIsBgFloatWindowShowing

    /**
     * True only between onVideoBgPlaying and onVideoBgPlayPause or release; it gates startVideo
     * and pauseVideo.
     */
    fun isVideoBgPlaying() = mIsBgVideoPlaying

    fun onVideoBgPlayPause() {
        mIsBgVideoPlaying = false
    }

    /**
     * Resets all three flags only; it leaves the window, the handler callbacks and the video view
     * untouched.
     */
    @Synchronized
    fun release() {
        mIsBgFloatWindowShowing = false
        mIsBgVideoPlaying = false
        mIsBgPlayStarted = false
    }

    private fun unListenScreenEvent() {
        SystemEventCapture.removeSystemEventListener(videoBgPlaySystemEventListener)
    }

    fun listenScreenEvent() {
        SystemEventCapture.addSystemEventListener(videoBgPlaySystemEventListener)
    }

    fun onVideoBgPlayStart() {
        // Reports status 0 to the monitor; isInvalidShow reports -1001 through the same path.
        monitorVideoBgPlay(0)
    }

    fun onVideoBgPlaying() {
        mIsBgVideoPlaying = true
        // Besides marking playback, this resets the view's record of whether it was playing before
        // a pause.
        videoView.resetVideoPlayingBeforePause()
    }

    private fun getWindowManager(): WindowManager {
        return miniAppContext.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * False when floatRoot has not been inflated yet.
     */
    fun isPlayWindowAttached(): Boolean {
        return floatRoot?.isAttachedToWindow == true
    }

    /**
     * Empties the overlay frame, then re-adds the watermark to its original parent; addView
     * without an index appends it as the last child.
     */
    fun removeWaterMark() {
        if (waterMarkView != null) {
            waterMarkFrame?.removeAllViews()
            waterMarkParent?.addView(waterMarkView)
            waterMarkView = null
            waterMarkParent = null
        }
    }

    /**
     * Builds an intent for the current activity's class with FLAG_ACTIVITY_NEW_TASK and fires it
     * through a PendingIntent. currentActivity!! throws when there is none, and a failing send is
     * only logged.
     */
    private fun moveMiniAppForegroundByActivity() {
        var intent = Intent(
            miniAppContext.applicationContext as Context,
            miniAppContext.currentActivity!!.javaClass
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var pi = PendingIntent.getActivity(
            miniAppContext.applicationContext as Context, 0,
            intent,
            0
        )
        try {
            pi.send()
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }
    }

    /**
     * Puts the view into background-play mode. mIsBgPlayStarted is set first so that stopVideoView
     * and hide know this step ran. Controls are hidden, corners are rounded by 12 dp, and playback
     * resumes with the background-play action.
     */
    @Synchronized
    private fun playVideoView() {
        BdpLogger.d(TAG, "start video bg play ... ")
        mIsBgPlayStarted = true
        videoView.onEvent(Events.OnVideoEnterBackground())
        videoView.updateControlShowState(false)
        videoView.addVideoPlugin(videoBgPlayControlPlugin)
        videoView.setRoundRect(
            UIUtils.dip2Px(
                miniAppContext.applicationContext, 12f
            )
        )
        videoView.startVideo(Events.OnVideoLogicEvent.Action.RESUME_BY_BG_PLAY)
    }

    /**
     * Undoes playVideoView: it pauses, detaches the plugin, restores the recorded controls
     * visibility (true if nothing was recorded) and clears the rounded corners. If the runnable
     * never ran, there is nothing to undo.
     */
    @Synchronized
    private fun stopVideoView() {
        if (!mIsBgPlayStarted) {
            BdpLogger.i(TAG, "bg play runnable not execute,not need stop")
            return
        }
        BdpLogger.d(TAG, "stop video bg play ... ")
        videoView.pauseVideo(Events.OnVideoLogicEvent.Action.PAUSE_BY_BG_PLAY_CLOSE)
        videoView.removeVideoPlugin(videoBgPlayControlPlugin)
        videoView.updateControlShowState(preVideoViewStateRecord?.viewControlsShow ?: true)
        videoView.unSetRoundRect()
    }

    @Synchronized
    open fun hide() {
        if (!mIsBgFloatWindowShowing) {
            BdpLogger.e(TAG, "float window not showing,bad case")
            // No window to remove, so background play is only released and the view is not
            // restored.
            videoView.releaseBgPlay()
            return
        }
        BdpLogger.d(TAG, "hide")
        // close window immediately will never execute startBgPlayRunnable
        handler.removeCallbacksAndMessages(null)
        // window just finished attaching, need delay with execute remove view
        var delay = 0L
        // Example: hide() called right after show() still finds the root detached and waits 50 ms
        // before checking again.
        if (!isPlayWindowAttached()) {
            BdpLogger.i(TAG, "current play window not attached,wait ${DEFAULT_OP_DELAY_TIME}ms")
            delay = DEFAULT_OP_DELAY_TIME
        }
        // On a second miss the view is released without restoring. Otherwise the view is resumed
        // after restore when it is playing, or when playVideoView never ran, for instance when
        // hide() came within 50 ms of show().
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (!isPlayWindowAttached()) {
                    BdpLogger.e(
                        TAG,
                        "current play window still not attached,bad case"
                    )
                    videoView.releaseBgPlay()
                    return
                }
                removeFromFloatWindow(videoView.isPlaying || !mIsBgPlayStarted)
                videoView.onEvent(Events.OnVideoLeaveBackground())
            }
        }, delay)
    }

    /**
     * Returns false if a window is already showing, if overlay permission is missing, or if adding
     * the window failed. State must be recorded before addToFloatWindow detaches the view from its
     * parent. On success, any earlier pending start is dropped and playVideoView is scheduled 50
     * ms later.
     */
    @Synchronized
    fun show(orientation: Boolean): Boolean {
        var context = miniAppContext.applicationContext
        if (isInvalidShow(context)) {
            return false
        }
        BdpLogger.d(TAG, "show")
        listenScreenEvent()
        recordVideoViewState()
        initFloatWindowView(context, orientation)
        beforeAddToFloatWindow()
        addToFloatWindow(context, orientation)
        if (!mIsBgFloatWindowShowing) {
            return false
        }
        handler.removeCallbacks(startBgPlayRunnable)
        handler.postDelayed(startBgPlayRunnable, DEFAULT_OP_DELAY_TIME)
        return true
    }

    @Synchronized
    fun startVideo(from: Int) {
        // Guarded by mIsBgVideoPlaying, which only the onVideoBgPlaying and onVideoBgPlayPause
        // callbacks change, so a double start is ignored.
        if (mIsBgVideoPlaying) {
            BdpLogger.i(TAG, "already bg playing")
            return
        }
        BdpLogger.d(TAG, "start Video")
        // FROM_PAGE_STATE maps to a page resume; FROM_UI_CONTROL and any unknown value map to a UI
        // start.
        var action = when (from) {
            FROM_PAGE_STATE -> Events.OnVideoLogicEvent.Action.RESUME_BY_PAGE
            FROM_UI_CONTROL -> Events.OnVideoLogicEvent.Action.START_BY_UI_CONTROLS_OR_GESTURE
            else -> Events.OnVideoLogicEvent.Action.START_BY_UI_CONTROLS_OR_GESTURE
        }
        videoView.startVideo(action)
    }

    @Synchronized
    fun pauseVideo(from: Int) {
        if (!mIsBgVideoPlaying) {
            BdpLogger.i(TAG, "not bg playing ,not need pause")
            return
        }
        BdpLogger.d(TAG, "pause video")
        // Also cancels a pending startBgPlayRunnable, so a pause before the first 50 ms elapse
        // stops background mode from starting.
        handler.removeCallbacks(startBgPlayRunnable)
        var action = when (from) {
            FROM_PAGE_STATE -> Events.OnVideoLogicEvent.Action.PAUSE_BY_PAGE
            FROM_UI_CONTROL -> Events.OnVideoLogicEvent.Action.PAUSE_BY_UI_CONTROLS_OR_GESTURE
            else -> Events.OnVideoLogicEvent.Action.PAUSE_BY_UI_CONTROLS_OR_GESTURE
        }
        videoView.pauseVideo(action)
    }

    open fun recordVideoViewState() {
        // Index of the view within its current parent, so restore can insert it back at the same
        // position among its siblings.
        val position = videoView.parentView.indexOfChild(videoView)
        preVideoViewStateRecord = VideoViewStateRecord(
            position,
            videoView.layoutParams,
            videoView.parentView,
            videoView.isPlayFullScreen,
            videoView.videoModel.controls
        )
    }

    /**
     * A fullscreen view with a NormalController goes to the activity's decor view. Any other view
     * goes back to its recorded parent and index and is registered with viewParent; in fullscreen
     * the add comes before the register, in the normal case after. The record is not cleared, and
     * releaseBgPlay always ends the call.
     */
    open fun restoreVideoView(startVideo: Boolean) {
        if (preVideoViewStateRecord != null) {
            val isFullScreen: Boolean = preVideoViewStateRecord!!.isFullScreen
            val viewPosition: Int = preVideoViewStateRecord!!.viewPosition
            val viewParent: ViewGroup? = preVideoViewStateRecord!!.viewParent
            // Throws if the recorded layout params were null.
            val viewLayoutPrams: ViewGroup.LayoutParams = preVideoViewStateRecord!!.viewLayoutPrams!!
            if (isFullScreen) {
                if (videoView?.videoController is NormalController) {
                    BdpLogger.d(
                        TAG,
                        "playInBackground: attach to decorView"
                    )
                    UIUtils.attachToDecorView(miniAppContext.currentActivity, videoView)
                } else {
                    viewParent?.addView(videoView, viewPosition, viewLayoutPrams)
                    videoView.viewParent.addNativeView(videoView)
                    BdpLogger.d(
                        TAG,
                        "restore video view fullscreen render in browser"
                    )
                }
            } else {
                BdpLogger.d(TAG, "restoreFromBgPlay")
                videoView.viewParent.addNativeView(videoView)
                viewParent?.addView(videoView, viewPosition, viewLayoutPrams)
            }
            if (startVideo) {
                // The resume waits 50 ms after the view is reattached.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        BdpLogger.d(
                            TAG,
                            "resume video play after bg play, hasBgPlay = $mIsBgPlayStarted"
                        )
                        videoView?.startVideo(Events.OnVideoLogicEvent.Action.RESUME_BY_BG_PLAY)
                    }
                }, DEFAULT_OP_DELAY_TIME.toLong())
            } else {
                // When not resuming, a patch-ad controller gets plugin event 402 if playback
                // completed, and 401 otherwise.
                if (videoView?.videoController != null && videoView?.videoController is PatchAdVideoController) {
                    val videoController = videoView?.videoController
                    if (videoController?.isVideoPlaybackCompleted == true) {
                        videoController.notifyVideoPluginEvent(VideoCommonEvent(402))
                    } else {
                        videoController?.notifyVideoPluginEvent(VideoCommonEvent(401))
                    }
                }
            }
            videoView?.releaseBgPlay()
        }
    }

    /**
     * Landscape gives 146 dp and portrait 262 dp; at density 2, a landscape window is 292 px high.
     */
    fun initialWindowHeight(context: Context, isLandScape: Boolean): Int {
        return (if (isLandScape) UIUtils.dip2Px(context, DEFAULT_HEIGHT) else UIUtils.dip2Px(
            context,
            DEFAULT_WIDTH
        )).toInt()
    }

    /**
     * The mirror of the height: 262 dp in landscape and 146 dp in portrait, so at density 2,
     * landscape gives 524 by 292 px.
     */
    fun initialWindowWidth(context: Context, isLandScape: Boolean): Int {
        return (if (isLandScape) UIUtils.dip2Px(context, DEFAULT_WIDTH) else UIUtils.dip2Px(
            context,
            DEFAULT_HEIGHT
        )).toInt()
    }

    fun getFloatViewRoot() = floatRoot

    private fun initFloatWindowView(context: Context, isLandScape: Boolean) {
        var layout = R.layout.microapp_m_bg_play_window_land
        if (!isLandScape) {
            layout = R.layout.microapp_m_bg_play_window_port
        }
        // Inflated with no parent; the cast assumes both layouts have a BgPlayFloatLayout as their
        // root.
        val view = LayoutInflater.from(context).inflate(layout, null)
        floatRoot = view as BgPlayFloatLayout
        floatRoot?.let {
            videoContainer = it.findViewById<View>(R.id.microapp_m_bg_video_container) as ViewGroup
            val closeV: View =
                floatRoot!!.findViewById<View>(R.id.microapp_m_bg_video_close)
            val returnV: View =
                floatRoot!!.findViewById<View>(R.id.microapp_m_bg_video_return)
            waterMarkFrame = floatRoot!!.findViewById(R.id.microapp_m_watermark_frame)
            // Close resumes the restored view only if it was playing, then reports closing
            // background play.
            closeV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    BdpLogger.i(
                        TAG,
                        "playInBackground: close"
                    )
                    removeFromFloatWindow(videoView.isPlaying)
                    videoView.onEvent(Events.OnVideoCloseBackground())
                }
            })
            // Return does the same restore, reports leaving background play, and brings the mini
            // app's activity to the front.
            returnV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    BdpLogger.i(
                        TAG,
                        "playInBackground: return "
                    )
                    removeFromFloatWindow(videoView.isPlaying)
                    videoView.onEvent(Events.OnVideoLeaveBackground())
                    moveMiniAppForegroundByActivity()
                }
            })
        }
    }

    /**
     * Moves the watermark from its own parent into the overlay frame. The cast throws if it has no
     * parent, and removeWaterMark reverses the move.
     */
    fun addWaterMark(waterMark: View?) {
        if (waterMark != null) {
            waterMarkView = waterMark
            waterMarkParent = waterMarkView?.parent as ViewGroup
            waterMarkParent?.removeView(waterMarkView)
            waterMarkFrame?.addView(waterMarkView)
        }
    }

    private fun isInvalidShow(context: Context): Boolean {
        if (mIsBgFloatWindowShowing) {
            BdpLogger.e(
                TAG,
                "float window is showing, bad case "
            )
            return true
        }

        // Overlay permission only exists from API 23; below that, no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            BdpLogger.e(TAG, "no system float window permission")
            monitorVideoBgPlay(-1001)
            return true
        }
        return false
    }


    /**
     * The video view takes the overlay's width and height in pixels, and the window gets the same
     * size.
     */
    fun addToFloatWindow(context: Context, isLandScape: Boolean) {
        val windowWidth = initialWindowWidth(context, isLandScape)
        val windowHeight = initialWindowHeight(context, isLandScape)
        val layoutParams = ViewGroup.LayoutParams(windowWidth, windowHeight)
        // A view can have only one parent, so it is detached from the page before joining the
        // container.
        videoView.viewParent.removeView(videoView)
        val container = videoContainer
        if (container != null) {
            container.addView(videoView, layoutParams)
            try {
                val floatViewLayoutParams = WindowManager.LayoutParams()
                // TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE on API 24–25, and TYPE_TOAST
                // below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    floatViewLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    floatViewLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
                } else {
                    floatViewLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST
                }
                // Not focusable and not touch-modal, so key input and touches outside the small
                // window still reach the windows behind it.
                floatViewLayoutParams.flags =
                    floatViewLayoutParams.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED

                floatViewLayoutParams.format = PixelFormat.TRANSPARENT
                // With END|TOP gravity, x is the offset from the right edge (12 dp) and y from the
                // top (53 dp).
                floatViewLayoutParams.gravity = Gravity.END or Gravity.TOP
                floatViewLayoutParams.x = UIUtils.dip2Px(context, 12f).toInt()
                floatViewLayoutParams.y = UIUtils.dip2Px(context, 53f).toInt()
                floatViewLayoutParams.width = windowWidth
                floatViewLayoutParams.height = windowHeight
                val windowManager = getWindowManager()
                windowManager.addView(floatRoot, floatViewLayoutParams)
                BdpLogger.d(TAG, "float window added")
                floatRoot?.onAttach(windowManager, floatViewLayoutParams)
                // Marked showing only after WindowManager.addView succeeds; an exception skips
                // this and puts the video view back at its recorded place.
                mIsBgFloatWindowShowing = true
                // Tells the app-level service that background play is showing;
                // removeFromFloatWindow sets it back to false.
                miniAppContext.getService(BackgroundPlayService::class.java)
                    .setBackgroundPlayShowing(true)
            } catch (e: Throwable) {
                BdpLogger.e(TAG, e)
                // Any failure takes the video back out of the container, stops screen events and
                // puts the view back without resuming it.
                container.removeView(videoView)
                unListenScreenEvent()
                restoreVideoView(false)
            }
        }
    }

    /**
     * Order matters. The flag drops first, background mode is undone while the plugin is still
     * attached, and the watermark goes home before the container is cleared. Clearing the
     * container frees the video so restoreVideoView can add it to its old parent. removeView
     * assumes the root is still attached.
     */
    @Synchronized
    private fun removeFromFloatWindow(startVideo: Boolean) {
        mIsBgFloatWindowShowing = false
        miniAppContext.getService(BackgroundPlayService::class.java)
            .setBackgroundPlayShowing(false)
        stopVideoView()
        unListenScreenEvent()
        removeWaterMark()
        videoContainer?.removeAllViews()
        floatRoot?.removeAllViews()
        val windowManager = getWindowManager()
        windowManager.removeView(floatRoot)
        restoreVideoView(startVideo)
    }

    /**
     * Sends the monitor event on the IO pool so the caller's thread does not wait on logging.
     */
    private fun monitorVideoBgPlay(status: Int) {
        BdpPool.execute(BdpTask.TaskType.IO, object : Runnable {
            override fun run() {
                AppEventLogger.monitor(
                    miniAppContext,
                    null,
                    null,
                    "mp_video_bg_play",
                    status,
                    JSONObject()
                )
            }
        })
    }

    // hook for subclasses, called right before the float window is added
    open fun beforeAddToFloatWindow() {}


    companion object {
        /**
         * FROM_ values select the action in startVideo and pauseVideo; DEFAULT_OP_DELAY_TIME (ms)
         * paces show, hide and restore; sizes are in dp.
         */
        const val FROM_PAGE_STATE = 1
        const val FROM_UI_CONTROL = 2
        const val DEFAULT_OP_DELAY_TIME = 50L
        const val TAG = "video_BgPlay"
        const val DEFAULT_WIDTH = 262f
        const val DEFAULT_HEIGHT = 146f
    }
}
