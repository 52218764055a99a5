/*
 * Decides, when the app moves to the background, whether the most recently started video should
 * keep playing. It also asks the user for that permission on a later resume.
 * checkPlayVideoInBackground runs a chain of early-exit checks, and if the permission was never
 * requested it sets waitToRequestPermission instead of playing. checkAndRequestBgPlayPermission
 * clears that flag and makes the request, and on a grant it may also open the overlay settings.
 * Refusals are logged as a monitoring event on an IO task.
 */
package com.tt.miniapp.component.nativeview.bgplay

import android.content.Intent
import android.os.Build

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.component.nativeview.video.VideoComponent
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapphost.monitor.AppEventLogger
import com.tt.miniapphost.util.ProcessNameUtils

import org.json.JSONObject

class BackgroundPlayService(val miniAppContext: MiniAppContext) : ContextService<MiniAppContext>(miniAppContext) {

    val TAG = "BgPlay_Service"

    /**
     * Changed only through setBackgroundPlayShowing; nothing else in this class writes it.
     */
    private var isBgPlayShowing = false

    /**
     * Set by checkPlayVideoInBackground when the permission has never been requested, and cleared
     * by checkAndRequestBgPlayPermission, so each setting of the flag leads to one request.
     */
    private var waitToRequestPermission = false

    fun isBackgroundPlayShowing(): Boolean {
        return isBgPlayShowing
    }

    fun setBackgroundPlayShowing(isBgPlayShowing: Boolean) {
        this.isBgPlayShowing = isBgPlayShowing
    }

    //onresume检查是否需要申请后台播放权限
    fun checkAndRequestBgPlayPermission() {
        if (!waitToRequestPermission) {
            BdpLogger.d(TAG, "not need to request bg play permission")
            return
        }
        // Cleared before the request starts, so another resume while the dialog is open does not
        // start a second request.
        waitToRequestPermission = false
        BdpLogger.i(TAG, "request video bg play permission")

        val authManager = miniAppContext.getService(AuthorizationService::class.java).authorizeManager
        authManager.requestBdpAppPermission(AppPermissionRequest(listOf(BdpPermission.VIDEO_BACKGROUND_PLAY), null), object : AppAuthorizeCallback() {

            override fun onFail(result: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
                BdpLogger.d(TAG, "request bg play permission onFail")

            }

            override fun onGranted(result: AppPermissionResult) {
                BdpLogger.i(TAG, "request bg play permission onGranted")
                // Overlay permission became a runtime setting in API 23 (M). Below that, or when
                // it is already allowed, nothing more is asked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !android.provider.Settings.canDrawOverlays(miniAppContext.applicationContext)) {
                    // With no current activity the settings screen is not opened. The activity
                    // result is only logged and changes no state.
                    miniAppContext.currentActivity?.let {
                        val intent = Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                        BdpActivityResultRequest(it).startForResult(intent, object : BdpActivityResultRequest.Callback {
                            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                                BdpLogger.d(TAG, "onResult  $requestCode, $resultCode")
                            }
                        })
                    }
                } else {
                    BdpLogger.d(TAG, "already has system float window permission")
                }
            }

            override fun onDenied(result: AppPermissionResult) {
                BdpLogger.d(TAG, "request bg play permission onDenied")
                // The same code, -1000, is reported when checkPlayVideoInBackground finds the
                // permission not granted.
                monitorVideoBgPlay(-1000)
            }

        })
    }

    //onbackgroud检查所有video组件，根据条件播放背景
    fun checkPlayVideoInBackground() {
        val context = miniAppContext.applicationContext
        // && binds tighter than ||, so this returns when the screen is off, or when in the main
        // process without a recent-apps or home press captured. In other processes only the screen
        // check applies.
        if (ProcessNameUtils.isMainProcess(context) && !SystemEventCapture.checkHasRecentAppOrHome() || !DevicesUtil.isScreenOn(context)) {
            BdpLogger.d(TAG, "not app enter background scene, not need for bg play")
            return
        }
        val bgPlayConfig = SettingsDAO.getJSONObject(context, Settings.BDP_VIDEO_CONFIG, Settings.BdpVideoConfig.BG_PLAY_CONFIG)
        // A missing config counts as on, and the switch key defaults to 1, so only an explicit
        // value other than 1 turns background play off.
        if (bgPlayConfig != null && bgPlayConfig.optInt("switch", 1) != 1) {
            BdpLogger.i(TAG, "setting switch off, not need for bg play")
            return
        }
        val currentWebId = miniAppContext.getService(MiniAppStatusService::class.java).getCurrentWebViewId()
        if (currentWebId < 0) {
            BdpLogger.e(TAG, "can not locate current webview id,not need for bg play")
            return
        }
        val componentsByName = miniAppContext.getService(NativeComponentService::class.java).getComponentsByName(currentWebId, "video")
        if (componentsByName.isEmpty()) {
            BdpLogger.d(TAG, "no video component found,not need for bg play")
            return
        }
        // Among the video components that were playing before the pause, this keeps the one with
        // the largest lastPlayStartTime. For example, start times 100 and 250 pick the 250 one. A
        // tie keeps the first one found, because the comparison is strict. A start time of 0 or
        // less is never picked, because the baseline is 0L.
        var lastVideoComponent: VideoComponent? = null
        componentsByName.forEach {
            if (it is VideoComponent) {
                if (it.isPlayingBeforePause()) {
                    if (it.lastPlayStartTime > (lastVideoComponent?.lastPlayStartTime ?: 0L)) {
                        lastVideoComponent = it
                    }
                }
            }
        }
        lastVideoComponent?.apply {
            if (!enablePlayInBackground()) {
                BdpLogger.d(TAG, "not set enable play in background,not need for bg play")
                // apply takes an inline lambda, so this return leaves checkPlayVideoInBackground
                // itself. The log after ?: runs only when no component was chosen.
                return
            }
            val authorizeManager = miniAppContext.getService(AuthorizationService::class.java).authorizeManager
            // On the first background entry no dialog is shown and nothing plays; the request
            // waits for the next checkAndRequestBgPlayPermission call.
            if (!authorizeManager.hasRequestedBefore(BdpPermission.VIDEO_BACKGROUND_PLAY)) {
                waitToRequestPermission = true
                BdpLogger.d(TAG, "not request bg play before , wait to request next time on resume")
                return
            }

            if (authorizeManager.isGranted(BdpPermission.VIDEO_BACKGROUND_PLAY)) {
                playInBackground()
            } else {
                BdpLogger.i(TAG, "user not granted to play in background")
                monitorVideoBgPlay(-1000)
            }
        } ?: BdpLogger.d(TAG, "no video component playing, not need for bg play")

    }

    /**
     * 上报后台播放监控事件
     * @param errorCode 上报的状态码
     */
    private fun monitorVideoBgPlay(errorCode: Int) {
        val bgMode = errorCode
        // The event is logged in an IO task, so the caller does not wait for it. The error code is
        // passed along with an empty JSONObject.
        BdpPool.execute(BdpTask.TaskType.IO, Runnable {
            AppEventLogger.logEvent(miniAppContext, null, null, "mp_video_bg_play", bgMode, JSONObject())
        })
    }
}
