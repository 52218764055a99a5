/*
 * Serves live device data for one mini app context. Screen metrics are measured on every read,
 * while battery level and Wi‑Fi signal are kept in volatile cache fields that two broadcast
 * receivers update. onAppCreate registers both receivers and fills both caches on a background
 * task, and onDestroy unregisters the receivers. realtimeDeviceInfo returns a single object built
 * at construction, whose getters read the caches, the lazily computed device score, the locale and
 * getViewInfo. Most members first call PatchProxy.proxy and, when it reports isSupported, return
 * its result instead of running their own body.
 */
package com.tt.miniapp.business.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.language.LocaleManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.utils.NetInfoUtil
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService
import com.bytedance.bdp.appbase.service.protocol.device.RealtimeDeviceInfo
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.BdpAndroidComponentService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.util.NavigationBarUtil
import com.tt.miniapp.util.PageUtil
import com.tt.miniapp.util.SystemInfoUtil

import kotlin.math.ceil

/**
 * The context is passed to the base service and also kept as mAppContext, which the receivers,
 * getters and getViewInfo use to reach services and the application Context.
 */
class TmaDeviceInfoServiceImpl(val mAppContext: MiniAppContext) : DeviceInfoService(mAppContext) {
    /**
     * Last battery level, written from the receiver and from a pool task and read by the battery
     * getter, so it is volatile.
     */
    @Volatile
    private var mCacheBattery = 0

    /**
     * Last Wi‑Fi signal level, returned unchanged by wifiSignal; it stays 0 until a broadcast
     * arrives or the background read in onAppCreate finishes.
     */
    @Volatile
    private var mCacheWifiSignal = 0
    /**
     * The scores are computed once, on the first read of deviceScore, and reused after that; the
     * proxy check sits inside the initializer, so its result is cached too.
     */
    private val mCacheDeviceScore by lazy l@{
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70360)
        if (result.isSupported) {
            return@l result.result as RealtimeDeviceInfo.DeviceScore
        }
        SystemInfoUtil.getDeviceScores(mAppContext.applicationContext as Context)
    }

    /**
     * Always the same object; its values are read live through its getters rather than copied
     * here.
     */
    override val realtimeDeviceInfo: RealtimeDeviceInfo
        get() = mRealtimeDeviceInfo

    /**
     * After both receivers are unregistered the cached battery and signal stop changing, but the
     * getters still return their last values.
     */
    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70372).isSupported) {
            return
        }
        val bdpAndroidComponentService =
            BdpManager.getInst().getService(BdpAndroidComponentService::class.java) as BdpAndroidComponentService
        bdpAndroidComponentService.unregisterReceiver(
            mAppContext.applicationContext,
            mBatteryStateReceiver
        )
        bdpAndroidComponentService.unregisterReceiver(
            mAppContext.applicationContext,
            mWifiStateReceiver
        )
    }

    override fun onAppCreate() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70374).isSupported) {
            return
        }
        // A failed registration is logged and swallowed, so the caches then change only through
        // the background read below.
        try {
            val service: BdpAndroidComponentService =
                BdpManager.getInst()
                    .getService<BdpAndroidComponentService>(BdpAndroidComponentService::class.java) as BdpAndroidComponentService
            service.registerReceiver(
                mAppContext.applicationContext as Context,
                mBatteryStateReceiver,
                IntentFilter("android.intent.action.BATTERY_CHANGED")
            )
            service.registerReceiver(
                mAppContext.applicationContext as Context,
                mWifiStateReceiver,
                IntentFilter().apply {
                    addAction("android.net.wifi.RSSI_CHANGED")
                    addAction("android.net.wifi.WIFI_STATE_CHANGED")
                })
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }
        // Fills both caches off the main thread, because the receivers update them only when a
        // broadcast arrives; until this runs the getters return 0.
        BdpPool.runOnAsyncIfMain l@{
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70368).isSupported) {
                return@l
            }
            mCacheBattery =
                DevicesUtil.getCurrentBattery(mAppContext.applicationContext as Context)
            mCacheWifiSignal =
                NetInfoUtil.getWifiSignal(mAppContext.applicationContext as Context)
        }
    }

    /**
     * Builds screen info in dp. The size comes from the activity content view in float state, or
     * else from the measured mini app view, and falls back to the full screen when either
     * dimension is still 0. Window height is that height minus tab bar and title bar space.
     */
    private fun getViewInfo(): RealtimeDeviceInfo.ScreenInfo {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70369)
        if (result.isSupported) {
            return result.result as RealtimeDeviceInfo.ScreenInfo
        }
        val context = appContext.applicationContext as Context
        val service = appContext.getService(MiniAppViewService::class.java)
        val pixelRadio = DevicesUtil.getPixelRadio(context)
        val viewWidth = service.miniAppView.measuredWidth
        val viewHeight = service.miniAppView.measuredHeight
        var realViewWidth = 0
        var realViewHeight = 0
        val miniAppStatusService =
            mAppContext.getService(MiniAppStatusService::class.java)
        val activity = miniAppStatusService.currentActivity
        // In float state the content view is measured instead; if it is missing, both sizes stay 0
        // and the screen fallback below applies.
        if (activity != null && miniAppStatusService.isFloatState) {
            val activityView = activity.findViewById<View>(android.R.id.content)
            if (activityView != null) {
                // Pixels are divided by the ratio and rounded up; for example 1080 px at 2.75
                // gives 392.7, so 393.
                realViewWidth = ceil(activityView.width / pixelRadio.toDouble()).toInt()
                realViewHeight = ceil(activityView.height / pixelRadio.toDouble()).toInt()
            }
        } else if (viewHeight != 0 && viewHeight != 0) {
            realViewWidth = ceil(viewWidth / pixelRadio.toDouble()).toInt()
            realViewHeight = ceil(viewHeight / pixelRadio.toDouble()).toInt()
        }
        // Applies whenever either dimension came out 0, including a mini app view that has not
        // been measured yet.
        if (realViewWidth == 0 || realViewHeight == 0) {
            realViewWidth = ceil(
                DevicesUtil.getScreenWidth(context) / pixelRadio.toDouble()
            ).toInt()
            realViewHeight = ceil(
                DevicesUtil.getScreenHight(context) / pixelRadio.toDouble()
            ).toInt()
        }
        // When no page path is current yet, the launch scheduler's start page is used, so the tab
        // and title deductions still apply during startup.
        var page = service.viewWindowRoot.currentPagePath
        if (TextUtils.isEmpty(page)) {
            page = appContext.getService(
                LaunchScheduler::class.java
            ).realStartPage
        }
        // Example: height 800 on a tab page with a non-custom navigation style and a 132 px title
        // bar at ratio 2.75 gives 800 - 50 - 48 = 702. With no known page, window height equals
        // the view height.
        var windowHeight = realViewHeight
        if (!TextUtils.isEmpty(page)) {
            if (PageUtil.isTabPage(
                    page,
                    appContext.getService(AppConfigManager::class.java)
                        .appConfig
                )
            ) {
                // reserve space for the tab bar
                windowHeight -= 50
            }
            // Any navigation style other than custom takes off the title bar height; it is
            // converted from px by the ratio and truncated rather than rounded up.
            if (!TextUtils.equals(
                    "custom",
                    NavigationBarUtil.getNavigationStyle(appContext)
                )
            ) {
                windowHeight -= (UIUtils.getTitleBarHeight(context, false).toDouble() /
                        DevicesUtil.getPixelRadio(context)).toInt()
            }
        }
        val fontSize = DevicesUtil.getFontSize(context)
        val statusBarHeight =
            UIUtils.px2dip(context, DevicesUtil.getStatusBarHeight(context)).toInt()
        // The safe area uses the final dp width and height, after any screen fallback.
        val safeArea = SystemInfoUtil.constructSafeArea(
            mAppContext,
            realViewWidth,
            realViewHeight,
            false
        )
        // Width is passed both as screen and as window width, because nothing is deducted
        // horizontally; window height is the only value that can differ from the view size.
        return RealtimeDeviceInfo.ScreenInfo(
            realViewWidth, realViewHeight, realViewWidth, windowHeight,
            statusBarHeight,
            safeArea,
            DevicesUtil.getPixelRadio(context), fontSize
        )
    }

    /**
     * Handles only ACTION_BATTERY_CHANGED and stores the level extra as it arrives, without
     * scaling it against any maximum.
     */
    private val mBatteryStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(context, intent),
                    this,
                    changeQuickRedirect,
                    false,
                    70359
                ).isSupported
            ) {
                return
            }
            if (intent != null && intent.action == Intent.ACTION_BATTERY_CHANGED) {
                mCacheBattery = intent.getIntExtra("level", 0)
                BdpLogger.d(TAG, intent.action, mCacheBattery)
            }
        }
    }
    private val mWifiStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(context, intent),
                    this,
                    changeQuickRedirect,
                    false,
                    70367
                ).isSupported
            ) {
                return
            }
            // Both actions were registered in onAppCreate; any other action is ignored.
            if (intent != null && (intent.action == "android.net.wifi.RSSI_CHANGED" || intent.action == "android.net.wifi.WIFI_STATE_CHANGED")) {
                // WIFI_STATE_CHANGED carries no "newRssi" extra, so for that action the signal is
                // read again off the main thread.
                if (intent.action == "android.net.wifi.WIFI_STATE_CHANGED") {
                    BdpPool.runOnAsyncIfMain {
                        mCacheWifiSignal = NetInfoUtil.getWifiSignal(context)
                        BdpLogger.d(TAG, intent.action, mCacheWifiSignal)
                    }
                    return
                }
                // RSSI broadcasts carry the raw value, which getWifiSignalLevel turns into the
                // level kept in the cache.
                val rssi = intent.getIntExtra("newRssi", 1)
                mCacheWifiSignal = NetInfoUtil.getWifiSignalLevel(rssi)
                BdpLogger.d(TAG, intent.action, mCacheWifiSignal)
            }
        }
    }
    /**
     * Its getters run on every read, so callers see the current cache values and a fresh screen
     * measurement each time.
     */
    private val mRealtimeDeviceInfo: RealtimeDeviceInfo = object : RealtimeDeviceInfo() {
        // Measures the views again on each call; before layout, measured sizes of 0 lead to the
        // full-screen fallback.
        override val screenInfo: RealtimeDeviceInfo.ScreenInfo get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70364)
            if (result.isSupported) {
                return result.result as RealtimeDeviceInfo.ScreenInfo
            }
            return getViewInfo()
        }

        override val battery: Int get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70366)
            if (result.isSupported) {
                return result.result as Int
            }
            return mCacheBattery
        }

        override val wifiSignal: Int get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70363)
            if (result.isSupported) {
                return result.result as Int
            }
            return mCacheWifiSignal
        }

        // Read from the shared app info instance, not from this mini app context.
        override val deviceId: String? get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70362)
            if (result.isSupported) {
                return result.result as String?
            }
            val bdpAppInfoUtil = BdpAppInfoUtil.getInstance()
            return bdpAppInfoUtil.deviceId
        }

        override val deviceScore: RealtimeDeviceInfo.DeviceScore get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70365)
            if (result.isSupported) {
                return result.result as RealtimeDeviceInfo.DeviceScore
            }
            return mCacheDeviceScore
        }

        // Joins language and country with an underscore, so zh and CN give zh_CN; an empty country
        // gives just zh, and a null locale gives null.
        override val language: String? get() {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 70361)
            if (result.isSupported) {
                return result.result as String?
            }
            val currentLocale = LocaleManager.getInst()
                .getCurrentLocale(appContext.applicationContext as Context)
            if (currentLocale != null) {
                val language = currentLocale.language
                val country = currentLocale.country
                return if (!TextUtils.isEmpty(country)) language + "_" + country else language
            }
            return null
        }
    }

    /**
     * Passed to each PatchProxy.proxy call in this class; it starts as null.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
