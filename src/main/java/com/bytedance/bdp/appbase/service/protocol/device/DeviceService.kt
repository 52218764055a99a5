package com.bytedance.bdp.appbase.service.protocol.device

import android.content.Context
import android.os.Vibrator
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.service.protocol.device.manager.INetworkManager
import com.bytedance.bdp.appbase.service.protocol.device.manager.IScreenManager
import com.bytedance.bdp.appbase.service.protocol.device.manager.IVibrateManager
import com.bytedance.bdp.bdpbase.util.NetUtil

/**
 * The device abilities the mini program's APIs reach: screen (keep on, brightness), system
 * volume, code scanning, vibration and the network type. The runtime's implementation supplies the screen,
 * volume and scanner parts; the network type and the vibrator are the system's, here.
 */
abstract class DeviceService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    private val mNetworkManager = object : INetworkManager {
        override val networkType: String
            get() = NetUtil.getNetType(appContext.applicationContext)
    }

    open fun getNetworkManager(): INetworkManager = mNetworkManager

    val vibrateManager: IVibrateManager = object : IVibrateManager {
        private val vibrator: Vibrator?
            get() = appContext.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

        override val isVibratorEnable: Boolean
            get() = vibrator?.hasVibrator() == true

        override fun vibrate(durationMillis: Long) {
            vibrator?.vibrate(durationMillis)
        }
    }

    abstract fun getScreenManager(): IScreenManager

    /** The window's brightness from 0 to 1, or null when it can't be read. */
    abstract fun getScreenBrightness(): Float?

    abstract fun setScreenBrightness(brightness: Float, resultCallback: ResultCallback)

    abstract fun getSystemVolume(): DataFetchResult<Float>

    abstract fun setSystemVolume(volume: Float): BaseOperateResult

    abstract fun scanCode(resultListener: ScanCodeResultListener)

    interface ScanCodeResultListener {
        fun onScanSuccess(result: String, scanType: String)

        fun onScanCancel()

        fun onNotSupport()
    }
}
