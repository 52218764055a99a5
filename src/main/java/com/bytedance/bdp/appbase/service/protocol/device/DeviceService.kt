package com.bytedance.bdp.appbase.service.protocol.device

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.service.protocol.device.manager.INetworkManager
import com.bytedance.bdp.appbase.service.protocol.device.manager.IScreenManager
import com.bytedance.bdp.bdpbase.util.NetUtil

/**
 * The device abilities the mini program's APIs reach: screen (keep on, brightness), system
 * volume, code scanning and the network type. The runtime's implementation supplies the screen,
 * volume and scanner parts; the network type is read from the system here.
 */
abstract class DeviceService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    private val mNetworkManager = object : INetworkManager {
        override val networkType: String
            get() = NetUtil.getNetType(appContext.applicationContext)
    }

    open fun getNetworkManager(): INetworkManager = mNetworkManager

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
