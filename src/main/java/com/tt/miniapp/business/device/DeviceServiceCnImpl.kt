/*
 * Implements the device service by handing network, sensor and screen-capture calls to shared
 * singletons or lazily built managers. Each of the three managers also keeps one slot for a
 * listener registered through its CpApi methods. That slot lets onDestroy release the listener
 * without the caller passing it back. Plain register and unregister calls pass straight through
 * and touch no slot.
 */
package com.tt.miniapp.business.device

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.appbase.service.protocol.device.manager.ICaptureScreenManager
import com.bytedance.bdp.appbase.service.protocol.device.manager.INetworkManagerCn
import com.bytedance.bdp.appbase.service.protocol.device.manager.ISensorManager
import com.tt.miniapp.msg.onUserCaptureScreen.OnUserCaptureScreenManager
import com.tt.miniapp.msg.wifi.AppbrandWifiManager
import com.tt.miniapp.net.WifiObject
import com.tt.miniapp.senser.AccelerometerManager
import com.tt.miniapp.senser.CompassManager

class DeviceServiceCnImpl(context: BdpAppContext) : DeviceServiceCn(context) {
    /**
     * Wi-Fi calls go to the AppbrandWifiManager singleton; the only state held here is the CpApi
     * listener slot.
     */
    private val mNetworkManagerCn = object : INetworkManagerCn {
        var mCpApiWifiListScanListener: INetworkManagerCn.WifiListScanListener? = null

        override fun isWifiEnable(): Boolean {
            return AppbrandWifiManager.getInstance().isWifiEnable
        }

        override fun triggerWifiScan(): Boolean {
            return AppbrandWifiManager.getInstance().startWifiScan()
        }

        override fun registerWifiListScanListener(listener: INetworkManagerCn.WifiListScanListener?) {
            AppbrandWifiManager.getInstance().registerWifiScan(listener)
        }

        override fun unregisterWifiListScanListener(listener: INetworkManagerCn.WifiListScanListener?) {
            AppbrandWifiManager.getInstance().unregisterWifiScan(listener)
        }

        // Registers the new listener before dropping the previous one, then stores it in the slot;
        // on the first call the slot is still null and that null is what goes to the unregister
        // call.
        override fun registerCpApiWifiListScanListener(wifiListScanListener: INetworkManagerCn.WifiListScanListener) {
            registerWifiListScanListener(wifiListScanListener)
            unregisterWifiListScanListener(mCpApiWifiListScanListener)
            mCpApiWifiListScanListener = wifiListScanListener
        }

        override fun unregisterCpApiWifiListScanListener() {
            unregisterWifiListScanListener(mCpApiWifiListScanListener)
            mCpApiWifiListScanListener = null
        }

        override fun getConnectWifiInfo(): INetworkManagerCn.WifiInfo {
            // Builds a new WifiObject on every call and copies its ssid, bssid, security and
            // signal strength into the returned info.
            val wifiObject = WifiObject(context.applicationContext)
            return INetworkManagerCn.WifiInfo(wifiObject.ssid, wifiObject.bssid,
                    wifiObject.security, wifiObject.signalStrength)
        }
    }

    override fun getNetworkManagerCn(): INetworkManagerCn {
        return mNetworkManagerCn
    }

    private val mSensorManager = object : ISensorManager {

        // Built lazily, so each sensor manager is created only on first use; onDestroy's
        // unregister calls reach both, so any not used before are created at that point.
        private val mAccelerometerManager by lazy {
            AccelerometerManager(context)
        }

        private val mCompassManager by lazy {
            CompassManager(context)
        }

        // Slots for the CpApi sensor listeners; null means no listener is held.
        var mCpApiAccelerometerListener: ISensorManager.AccelerometerListener? = null
        var mCpApiCompassListener: ISensorManager.CompassListener? = null

        override fun registerAccelerometerListener(listener: ISensorManager.AccelerometerListener?): Boolean {
            return mAccelerometerManager.registerAccelerometerListener(listener)
        }

        override fun unregisterAccelerometerListener(listener: ISensorManager.AccelerometerListener?) {
            mAccelerometerManager.unregisterAccelerometerListener(listener)
        }

        override fun setAccelerometerInterval(interval: Int) {
            mAccelerometerManager.setInterval(interval)
        }

        override fun registerCompassListener(listener: ISensorManager.CompassListener?): Boolean {
            return mCompassManager.registerCompassListener(listener)
        }

        override fun unregisterCompassListener(listener: ISensorManager.CompassListener?) {
            mCompassManager.unregisterCompassListener(listener)
        }

        // Only the first listener is kept. While the slot is filled, later calls return true
        // without registering the new listener, so a second caller must unregister first to take
        // over.
        override fun registerCpApiAccelerometerListener(accelerometerListener: ISensorManager.AccelerometerListener): Boolean {
            if (mCpApiAccelerometerListener == null) {
                mCpApiAccelerometerListener = accelerometerListener

                return registerAccelerometerListener(accelerometerListener)
            }

            return true
        }

        override fun unregisterCpApiAccelerometerListener() {
            unregisterAccelerometerListener(mCpApiAccelerometerListener)
            mCpApiAccelerometerListener = null
        }

        // Same first-wins rule as the accelerometer slot, applied to the compass.
        override fun registerCpApiCompassListener(compassListener: ISensorManager.CompassListener): Boolean {
            if (mCpApiCompassListener == null) {
                mCpApiCompassListener = compassListener

                return registerCompassListener(compassListener)
            }

            return true
        }

        override fun unregisterCpApiCompassListener() {
            unregisterCompassListener(mCpApiCompassListener)
            mCpApiCompassListener = null
        }
    }

    override fun getSensorManager(): ISensorManager {
        return mSensorManager
    }

    private val mCaptureScreenManager = object : ICaptureScreenManager {
        var mCpApiCaptureScreenListener: ICaptureScreenManager.CaptureScreenListener? = null

        override fun registerCaptureScreenListener(listener: ICaptureScreenManager.CaptureScreenListener?) {
            OnUserCaptureScreenManager.getInstance().registerOnUserCaptureScreen(listener);
        }

        override fun unregisterCaptureScreenListener(listener: ICaptureScreenManager.CaptureScreenListener?) {
            OnUserCaptureScreenManager.getInstance().unregisterOnUserCaptureScreen(listener);
        }

        // Registers the new listener, then unregisters the old one only when it differs, so
        // passing the same listener again keeps it registered; on the first call the null slot is
        // what gets passed to unregister.
        override fun registerCpApiCaptureScreenListener(captureScreenListener: ICaptureScreenManager.CaptureScreenListener) {
            registerCaptureScreenListener(captureScreenListener)
            if (mCpApiCaptureScreenListener != captureScreenListener) {
                unregisterCaptureScreenListener(mCpApiCaptureScreenListener)
            }
            mCpApiCaptureScreenListener = captureScreenListener
        }

        override fun unregisterCpApiCaptureScreenListener() {
            unregisterCaptureScreenListener(mCpApiCaptureScreenListener);
            mCpApiCaptureScreenListener = null
        }
    }

    override fun getCaptureScreenManager(): ICaptureScreenManager {
        return mCaptureScreenManager
    }

    /**
     * Releases every CpApi listener slot after the base cleanup; listeners registered through the
     * plain methods are not touched here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSensorManager.unregisterCpApiAccelerometerListener()
        mSensorManager.unregisterCpApiCompassListener()
        mCaptureScreenManager.unregisterCpApiCaptureScreenListener()
        mNetworkManagerCn.unregisterCpApiWifiListScanListener()
    }
}
