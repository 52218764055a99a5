/*
 * Drives the play/pause button of the background-play floating window. At construction, initView
 * wires two taps: a tap on the surrounding layout shows or hides the button, and a tap on the
 * button pauses or starts playback through the window. handleVideoEvent takes player events,
 * updates isPlaying, tells the window, changes the icon on the main thread and runs the 3-second
 * auto-hide timer. The button's action always follows the last reported event, not the last tap.
 */
package com.tt.miniapp.component.nativeview.bgplay.video

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.R
import com.tt.miniapp.video.plugin.base.BaseVideoPlugin
import com.tt.miniapp.video.plugin.base.IVideoPluginEvent

class VideoBgPlayControlPlugin(val bgPlayWindow: VideoBgPlayWindow): BaseVideoPlugin() {

    companion object {
        private const val TAG = "video_BgPlay_ControlPlugin"
        private const val DISMISS_CONTROL_DELAY_TIME: Long = 3000
    }

    /**
     * Changed only in handleVideoEvent. A button tap asks for pause or start, but the flag flips
     * only when the player reports the matching event.
     */
    private var isPlaying = false
    private var playControlBtn: ImageView? = null
    /**
     * Icon changes from handleVideoEvent are posted here so that they run on the main thread,
     * whatever thread reports the event.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Scheduled by a layout tap that shows the button and by event 103; cancelled by events 104
     * and 102.
     */
    private val hidePlayControlRunnable = object : Runnable {
        override fun run() {
            playControlBtn?.visibility = View.GONE
        }
    }

    init {
        initView()
    }

    private fun initView() {
        // If floatRoot is null, no listeners are set and playControlBtn stays null. If the root
        // exists but lacks the layout id, the !! throws.
        bgPlayWindow.floatRoot?.run {
            val playBtnLayout = findViewById<View>(R.id.microapp_m_bg_video_play_control_layout)
            playControlBtn = findViewById(R.id.microapp_m_bg_video_play_control)
            playBtnLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Hiding does not cancel a pending hide, but showing restarts the timer. For
                    // example: a tap at 0 s shows the button, a tap at 1 s hides it, and a tap at
                    // 2 s shows it again with the hide now due at 5 s.
                    if (null != playControlBtn && playControlBtn?.visibility == View.VISIBLE) {
                        playControlBtn?.visibility = View.GONE
                    } else {
                        playControlBtn?.visibility = View.VISIBLE
                        // 使用插件自身的 handler，而不是浮窗 View 的 handler
                        this@VideoBgPlayControlPlugin.handler.removeCallbacks(hidePlayControlRunnable)
                        this@VideoBgPlayControlPlugin.handler.postDelayed(hidePlayControlRunnable, DISMISS_CONTROL_DELAY_TIME)
                    }
                }
            })

            playControlBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isPlaying) {
                        BdpLogger.i(TAG, "on playBtn click, pause play")
                        // The icon is swapped right away, before any player event confirms the
                        // change.
                        bgPlayWindow.pauseVideo(2)
                        playControlBtn?.setImageDrawable(playControlBtn?.context?.getDrawable(R.drawable.microapp_m_bg_video_play_pause))
                    } else {
                        BdpLogger.i(TAG, "on playBtn click, start play")
                        bgPlayWindow.startVideo(2)
                        playControlBtn?.setImageDrawable(playControlBtn?.context?.getDrawable(R.drawable.microapp_m_bg_video_play))
                    }
                }
            })
        }
    }

    override fun handleVideoEvent(event: IVideoPluginEvent?): Boolean {
        BdpLogger.d(TAG, "handleVideoEvent, ${event?.type}")
        when (event?.type) {
            // Marks playback as running, restarts the timer so the button disappears 3 s after
            // playback starts, and posts the icon change.
            103 -> {
                isPlaying = true
                bgPlayWindow.onVideoBgPlayStart()
                handler.post(object : Runnable {
                    override fun run() {
                        playControlBtn?.setImageDrawable(playControlBtn?.context?.getDrawable(R.drawable.microapp_m_bg_video_play))
                    }
                });

                handler.removeCallbacks(hidePlayControlRunnable);
                handler.postDelayed(hidePlayControlRunnable, DISMISS_CONTROL_DELAY_TIME);
            }
            // Both types are handled alike. Cancelling the auto-hide leaves the button at whatever
            // visibility it has now.
            104, 102 -> {
                isPlaying = false
                bgPlayWindow.onVideoBgPlayPause()
                handler.removeCallbacks(hidePlayControlRunnable);
                handler.post(object : Runnable {
                    override fun run() {
                        playControlBtn?.setImageDrawable(playControlBtn?.context?.getDrawable(R.drawable.microapp_m_bg_video_play_pause))
                    }
                });
            }
            // Only the flag and the window are updated here; the icon and the timer are left
            // alone.
            111 -> {
                isPlaying = true
                bgPlayWindow.onVideoBgPlaying()
            }
        }

        // Returns false for every event, handled or not.
        return false
    }

    override fun getPluginType(): Int {
        return 210
    }
}
