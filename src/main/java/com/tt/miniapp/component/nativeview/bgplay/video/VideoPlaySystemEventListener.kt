/*
 * Reacts to system screen events by pausing the background-play video window when the screen turns
 * off and starting it again when the user unlocks.
 */
package com.tt.miniapp.component.nativeview.bgplay.video

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.component.nativeview.bgplay.SystemEventCapture

class VideoPlaySystemEventListener(val videoBgPlayWindow: VideoBgPlayWindow) : SystemEventCapture.OnSystemEventListener {

    override fun onScreenOff() {
        BdpLogger.d(TAG, "user lock screen,pause play")
        videoBgPlayWindow.pauseVideo(1)
    }

    /**
     * Screen-on alone does nothing; playback resumes only in onScreenUnLock, so a lit but still
     * locked screen stays paused.
     */
    override fun onScreenOn() {

    }

    override fun onScreenUnLock() {
        BdpLogger.d(TAG, "user unlock screen, resume  play")
        videoBgPlayWindow.startVideo(1)
    }

    override fun onHome() {

    }

    override fun onRecentApps() {

    }

    companion object {
        private const val TAG = "BgPlay_SystemEventCapture"
    }
}
