/*
 * Implements the device service for an app context: keeping the screen on, reading and setting
 * window brightness, opening a code scanner, and reading and setting the music stream volume. The
 * audio manager, the maximum screen brightness and the maximum music volume are each resolved
 * lazily on first use and cached. Operations that touch the current activity's window run on the
 * main thread via BdpPool.runOnMain and report through callbacks. Volume operations run
 * synchronously and return result objects.
 */
package com.tt.miniapp.business.device

import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import android.provider.Settings
import android.text.TextUtils
import androidx.core.math.MathUtils
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.SimpleOperateListener
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.appbase.service.protocol.device.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.device.manager.IScreenManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService
import com.bytedance.bdp.serviceapi.hostimpl.router.listener.BdpScanCodeCallback
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DeviceServiceImpl(appContext: BdpAppContext) : DeviceService(appContext) {
    /**
     * Fallback maximum brightness, used when the system resource is absent or its lookup throws.
     */
    val DEFAULT_MAX_SCREEN_BRIGHTNESS: Int = 255


    companion object {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
        private const val TAG = "DeviceServiceImpl"
    }

    override fun onDestroy() {

    }

    override fun getScreenManager(): IScreenManager {
        return mScreenManager
    }

    /**
     * Resolved once from the application context at first use.
     */
    private val audioManagerDelegate = lazy {
        // The cast to a nullable type makes the value null when the service is unavailable, and
        // that null is cached like any other value.
        appContext.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    private val maxScreenBrightnessDelegate = lazy {
        try {
            val res = Resources.getSystem()
            // getIdentifier returns 0 when no such resource exists, which selects the default.
            val resId = res.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
            if (resId != 0) {
                res.getInteger(resId)
            } else {
                DEFAULT_MAX_SCREEN_BRIGHTNESS
            }
        } catch (e: Exception) {
            BdpLogger.e(TAG, "Can't get max brightness.")
            DEFAULT_MAX_SCREEN_BRIGHTNESS
        }
    }
    private val maxMusicStreamVolumeDelegate = lazy {
        // Null whenever the audio manager is null; lazy caches that null, so it is not retried
        // later.
        this@DeviceServiceImpl.getAudioManager()?.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private val mScreenManager = object : IScreenManager {
        override fun setKeepScreenOnState(keepScreenOn: Boolean, listener: SimpleOperateListener) {
            // Posted to the main thread, so the listener is also called there, after this method
            // has returned.
            BdpPool.runOnMain {
                val view = appContext.currentActivity?.window?.decorView

                if (view != null) {
                    view.keepScreenOn = keepScreenOn
                    listener.onCompleted(BaseOperateResult.createOK());
                } else {
                    listener.onCompleted(BaseOperateResult.createInternalError("not found view"));
                }
            }
        }
    }

    /**
     * Returns null when there is no current activity, window or attributes.
     */
    override fun getScreenBrightness(): Float? {
        var brightness: Float? =
                appContext.currentActivity?.window?.attributes?.screenBrightness ?: return null
        // A negative window brightness means the system setting is in effect
        if (brightness!! < 0) {
            try {
                // Converts the system setting to the 0..1 window scale, e.g. a setting of 128 with
                // a maximum of 255 gives about 0.502.
                brightness = (Settings.System.getInt(appContext.applicationContext.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                        .toFloat() / (1.0f * getMaxScreenBrightness())).toFloat()
            } catch (e: Settings.SettingNotFoundException) {
                // With no readable system setting, full brightness is reported.
                brightness = 1.0f
            }

        }
        return brightness
    }

    private fun getMaxScreenBrightness(): Int {
        return maxScreenBrightnessDelegate.value
    }

    override fun scanCode(resultListener: DeviceService.ScanCodeResultListener) {
        val service = BdpManager.getInst().getService(BdpRouterService::class.java)
        BdpPool.runOnMain {
            // Requires a current activity at the moment the posted task runs, because of the
            // non-null assertion.
            service.openScanCode(appContext.currentActivity!!, object : BdpScanCodeCallback {
                override fun isSupport(supportScan: Boolean) {
                    // A supported scanner triggers no callback here; the outcome arrives later
                    // through onSuccess or onFail.
                    if (!supportScan) {
                        resultListener.onNotSupport()
                    }
                }

                override fun onSuccess(codeResult: String?, codeType: String?) {
                    // A null or empty result is treated as a cancel rather than a success.
                    if (TextUtils.isEmpty(codeResult)) {
                        resultListener.onScanCancel()
                    } else {
                        resultListener.onScanSuccess(codeResult!!, codeType ?: "")
                    }
                }

                // Failures are reported as cancels, and the error reason is not passed on.
                override fun onFail(errorReason: String?) {
                    resultListener.onScanCancel()
                }
            })
        }
    }

    private fun getAudioManager(): AudioManager? {
        return audioManagerDelegate.value
    }

    private fun getMaxMusicStreamVolume(): Int? {
        return maxMusicStreamVolumeDelegate.value
    }


    override fun getSystemVolume(): DataFetchResult<Float> {
        return if (getAudioManager() != null && getMaxMusicStreamVolume() != null) {
            // The ratio is clamped to 0..1, e.g. a current volume of 7 with a maximum of 15 gives
            // about 0.467.
            val floatVolume = MathUtils.clamp(getAudioManager()!!.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() * 1.0f / getMaxMusicStreamVolume()!!, 0.0f, 1.0f);
            DataFetchResult.createOK(floatVolume);
        } else DataFetchResult.createInternalError("Failed to get audio manager system service.");
    }

    override fun setScreenBrightness(brightness: Float, resultCallback: ResultCallback) {
        BdpPool.runOnMain {
            val bunnyActivity = appContext.currentActivity
            val window = bunnyActivity?.window
            val params = window?.attributes

            // A non-null params implies a non-null window, which allows the smart cast on the next
            // lines.
            if (params != null) {
                params.screenBrightness = brightness
                // Assigning the attributes back to the window is what applies the new brightness.
                window.attributes = params
                resultCallback.onSucceed()
            } else {
                resultCallback.onFailed("Can't get current window.")
            }
        }
    }

    override fun setSystemVolume(volume: Float): BaseOperateResult {
        return try {
            if (getAudioManager() != null && getMaxMusicStreamVolume() != null) {
                // The clamped fraction is scaled and truncated, e.g. 0.5 with a maximum of 15
                // gives 7.5, which becomes 7; a flags value of 0 requests no volume UI or sound.
                getAudioManager()?.setStreamVolume(AudioManager.STREAM_MUSIC, (MathUtils.clamp(volume, 0.0f, 1.0f) * getMaxMusicStreamVolume()!!).toInt(), 0)
                BaseOperateResult.createOK()
            } else {
                BaseOperateResult.createInternalError("Failed to get audio manager system service.")
            }
        } catch (e: Exception) {
            // Any exception thrown while setting the volume is returned as a result instead of
            // propagating.
            BaseOperateResult.createNativeException(e)
        }
    }
}
