package com.tt.miniapp.business.component.video

import android.content.pm.ActivityInfo
import android.view.View
import android.view.WindowManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.media.MediaService

/**
 * Full screen for the mini app's media views: turns the current activity to the asked
 * orientation and hides the status bar; exit turns it back to portrait.
 */
class MediaServiceImpl(context: BdpAppContext) : MediaService(context) {
    override var isGlobalFullScreen = false
        private set

    override fun enterFullScreen(view: View, orientation: ScreenOrientation) {
        val activity = appContext.currentActivity ?: return
        activity.requestedOrientation = when (orientation) {
            ScreenOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ScreenOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            ScreenOrientation.REVERSE_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        isGlobalFullScreen = true
    }

    override fun exitFullScreen(view: View) {
        val activity = appContext.currentActivity ?: return
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        isGlobalFullScreen = false
    }
}
