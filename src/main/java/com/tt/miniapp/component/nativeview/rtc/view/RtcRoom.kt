/*
 * Renders an RTC video stream into a TextureView whose surface texture comes from the web view's
 * plugin manager, keyed by the model's rtcId. After binding that surface, addView wires the view
 * into MiniAppRtcService by mode. In camera mode it is the local preview and video and audio
 * capture start. In video mode it is the remote view for the given user. curMode and bindUserId
 * record what was bound, so removeView and a mode change in updateView can undo exactly that
 * binding.
 */
package com.tt.miniapp.component.nativeview.rtc.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.TextureView
import androidx.core.app.ActivityCompat
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebComponentPluginManager
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.component.nativeview.rtc.component.RtcRoomComponent
import com.tt.miniapp.component.nativeview.rtc.model.RtcRoomModel
import com.tt.miniapp.rtc.MiniAppRtcService
import com.tt.miniapp.view.webcore.AbsoluteLayout
import com.tt.miniapp.view.webcore.BaseWebView
import org.json.JSONObject

class RtcRoom(
    var rtcRoomModel: RtcRoomModel,
    val absoluteLayout: AbsoluteLayout,
    private val rtcRoomComponent: RtcRoomComponent
) :
    TextureView(absoluteLayout.context) {
    companion object {
        private const val TAG = "MiniAppRtc_RtcRoom"
        const val MODE_CAMERA = "camera"
        const val MODE_VIDEO = "video"
        const val DEVICE_POSITION_BACK = "back"
        const val DEVICE_POSITION_FRONT = "front"
    }

    /**
     * Mode and user id captured at the last bind; resetBindViewWithRtc uses these rather than
     * rtcRoomModel, which updateView overwrites first.
     */
    private var curMode: String? = null
    private var bindUserId: String? = null

    fun addView() {
        BdpLogger.d(TAG, "addView")
        val bdpTTWebComponentPluginManager: IBdpTTWebComponentPluginManager? =
            rtcRoomComponent.webViewRuntime?.getWebView()?.getPluginManager()
        // If the web view or its plugin manager is absent, no surface is bound, but the RTC
        // binding below still runs.
        bdpTTWebComponentPluginManager?.bindSurfaceView(rtcRoomModel.rtcId, object : IBdpTTWebComponentPluginManager.ISurfaceView {
            override fun onBindSurface(surface: SurfaceTexture, holder: SurfaceHolder) {
                BdpLogger.i(TAG, "onBindSurface")
                setSurfaceTexture(surface)
            }

            override fun onSurfaceSizeChanged(x: Int, y: Int, width: Int, height: Int) {
                BdpLogger.i(TAG, "onSurfaceSizeChanged, x = $x,y = $y , width = $width, height = $height")
                BdpPool.postMain {
                    // Forwarded on the main thread; surfaceTexture is asserted non-null, so this
                    // relies on onBindSurface having run first.
                    surfaceTextureListener?.onSurfaceTextureSizeChanged(surfaceTexture!!, width, height)
                }
            }

            override fun onTouchEvent(event: MotionEvent): Boolean {
                return false
            }

            override fun onSurfaceDestroyed() {
                BdpLogger.i(TAG, "onSurfaceDestroyed")
            }
        })
        bindViewWithRtc()
    }

    fun removeView() {
        BdpLogger.d(TAG, "removeView")
        val bdpTTWebComponentPluginManager: IBdpTTWebComponentPluginManager? =
            rtcRoomComponent.webViewRuntime?.getWebView()?.getPluginManager()
        bdpTTWebComponentPluginManager?.unbindSurfaceView(rtcRoomModel.rtcId)
        // The model's current mode equals curMode here, because updateView rebinds whenever the
        // two differ.
        resetBindViewWithRtc(rtcRoomModel.mode)
    }

    private fun bindViewWithRtc() {
        // Recorded before dispatching, so a later reset targets this user and mode even when the
        // mode is invalid.
        bindUserId = rtcRoomModel.userId
        curMode = rtcRoomModel.mode
        val rtcService = rtcRoomComponent.miniAppContext.getService(MiniAppRtcService::class.java)
        when (rtcRoomModel.mode) {
            MODE_CAMERA -> {
                BdpLogger.i(TAG, "setup local video preview,position = ${rtcRoomModel.devicePosition},user = ${rtcRoomModel.userId}")
                rtcService.setLocalVideoView(rtcRoomModel.userId, this@RtcRoom)

                // A missing camera or microphone permission is reported through sendStateChanged
                // with code 1001 and error 21105 or 21106, but capture is still started
                // afterwards.
                if (ActivityCompat.checkSelfPermission(rtcRoomComponent.miniAppContext.applicationContext as Context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_DENIED) {
                    BdpLogger.e(TAG, "not camera permission")
                    rtcService.sendStateChanged(
                        1001, JSONObject(),
                        21105, "not camera permission")
                }
                if (ActivityCompat.checkSelfPermission(rtcRoomComponent.miniAppContext.applicationContext as Context, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_DENIED) {
                    BdpLogger.e(TAG, "not microphone permission")
                    rtcService.sendStateChanged(
                        1001, JSONObject(),
                        21106, "not microphone permission")
                }

                rtcService.startVideoCapture()
                rtcService.startAudioCapture()

                // switchCamera takes true for the back camera and false for the front; any other
                // position leaves the camera as the service already has it.
                when (rtcRoomModel.devicePosition) {
                    DEVICE_POSITION_FRONT -> {
                        //false:前置
                        rtcService.switchCamera(false)
                    }
                    DEVICE_POSITION_BACK -> {
                        //true:后置
                        rtcService.switchCamera(true)
                    }
                    else -> {
                        BdpLogger.i(TAG, "invalid device-position: ${rtcRoomModel.devicePosition}")
                    }
                }
            }
            MODE_VIDEO -> {
                BdpLogger.i(TAG, "setup remote video view, user = ${rtcRoomModel.userId}")
                rtcService.setRemoteVideoView(rtcRoomModel.userId, this@RtcRoom)
            }
            else -> {
                BdpLogger.i(TAG, "invalid mode: ${rtcRoomModel.mode}")
            }
        }
    }

    /**
     * 解除指定模式下与 Rtc 的视图绑定
     */
    private fun resetBindViewWithRtc(preMode: String?) {
        // Undoes the binding made for preMode using the remembered bindUserId, or an empty id if
        // none was recorded; camera mode also stops both captures, and an unknown or null mode
        // does nothing.
        val rtcService = rtcRoomComponent.miniAppContext.getService(MiniAppRtcService::class.java)
        when (preMode) {
            MODE_CAMERA -> {
                rtcService.stopVideoCapture()
                rtcService.stopAudioCapture()
                rtcService.setLocalVideoView(bindUserId ?: "", null)
            }
            MODE_VIDEO -> {
                rtcService.setRemoteVideoView(bindUserId ?: "", null)
            }
        }
    }

    /**
     * Stores the new model but rebinds only when the mode changes, so a new userId or
     * devicePosition under the same mode never reaches the RTC service.
     */
    fun updateView(rtcRoomModel: RtcRoomModel) {
        BdpLogger.d(TAG, "updateView")
        this.rtcRoomModel = rtcRoomModel
        // TextUtils.equals treats two nulls as equal, so a null mode against a null curMode does
        // not trigger a rebind.
        if (!TextUtils.equals(rtcRoomModel.mode, curMode)) {
            BdpLogger.i(TAG, "change rtc mode, rebindViewWithRtc")
            resetBindViewWithRtc(curMode)
            bindViewWithRtc()
        }
    }
}
