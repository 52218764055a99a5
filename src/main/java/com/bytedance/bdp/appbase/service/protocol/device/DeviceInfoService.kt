/*
 * Supplies device information in two forms: a realtime view whose properties are recomputed on
 * every read from host services and Android utilities, and a regular view built once and then
 * reused. Screen metrics are converted from physical pixels to logical units with the pixel ratio.
 * The safe area comes from constructSafeArea, which subclasses may override, as they may
 * realtimeDeviceInfo and onAppCreate.
 */
package com.bytedance.bdp.appbase.service.protocol.device

import android.content.Context
import android.text.TextUtils
import com.bytedance.bdp.appbase.base.language.LocaleManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.utils.NetInfoUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import java.util.Locale
import java.util.TimeZone

open class DeviceInfoService constructor(
        context: BdpAppContext
): ContextService<BdpAppContext>(context) {
    override fun onDestroy() {
    }

    val TAG = "DeviceInfoService"
    /** 缓存设备的常规属性*/
    private var mCacheDeviceInfo: RegularDeviceInfo? = null
    /**
     * Nothing is stored in this object: each getter queries its source when read, so two reads can
     * return different values.
     */
    private val mRealtimeDeviceInfo = object : RealtimeDeviceInfo() {
        override val deviceId: String?
            get() {
                val bdpInfoService: BdpInfoService = BdpManager.getInst().getService(BdpInfoService::class.java)
                val info = bdpInfoService.hostInfo

                return info.deviceId
            }

        override val language: String?
            get() {
                val localeManager: LocaleManager = LocaleManager.getInst()
                // Yields null when the locale manager has no current locale. Otherwise it yields
                // the language alone, or language_country; for example, locale zh-CN gives "zh_CN"
                // and a locale with no country gives "zh".
                val locale: Locale = localeManager.getCurrentLocale(context.applicationContext as Context) ?: return null
                val language: String = locale.language
                val country: String = locale.country
                return if (TextUtils.isEmpty(country))
                    language
                else
                    "${language}_$country"
            }

        override val battery: Int
            get() = DevicesUtil.getCurrentBattery(context.applicationContext as Context)

        override val wifiSignal: Int
            get() = NetInfoUtil.getWifiSignal(context.applicationContext as Context)

        override val screenInfo: ScreenInfo
            get() {
                val applicationContext = context.applicationContext as Context
                // Logical width is physical width divided by the pixel ratio and rounded up: 1080
                // px at ratio 2.75 gives ceil(392.7) = 393.
                val screenWidthLogical = Math.ceil(DevicesUtil.getScreenWidth(applicationContext).toDouble() / DevicesUtil.getPixelRadio(applicationContext)).toInt()
                // Height keeps the physical aspect ratio instead of dividing by the pixel ratio,
                // and integer division truncates: 2340 * 393 / 1080 = 851.
                val screenHeightLogical = DevicesUtil.getScreenHight(applicationContext) * screenWidthLogical / DevicesUtil.getScreenWidth(applicationContext)
                val fontSizeSetting = DevicesUtil.getFontSize(context.applicationContext as Context)
                val statusBarHeight = UIUtils.px2dip(applicationContext, DevicesUtil.getStatusBarHeight(applicationContext)).toInt()
                val viewSafeArea = constructSafeArea(applicationContext, screenWidthLogical, screenHeightLogical)
                // Window size is reported equal to screen size.
                return ScreenInfo(
                        screenWidth = screenWidthLogical,
                        screenHeight = screenHeightLogical,
                        windowWidth = screenWidthLogical,
                        windowHeight = screenHeightLogical,
                        statusBarHeight = statusBarHeight,
                        safeArea = viewSafeArea,
                        pixelRatio = DevicesUtil.getPixelRadio(applicationContext),
                        fontSizeSetting = fontSizeSetting
                )
            }

        override val deviceScore: DeviceScore
            get() {
                // All four scores are always NO_SCORE.
                return DeviceScore(DeviceScore.NO_SCORE, DeviceScore.NO_SCORE, DeviceScore.NO_SCORE, DeviceScore.NO_SCORE)
            }
    }

    /**
     * Returns the shared anonymous instance unless a subclass overrides it.
     */
    open val realtimeDeviceInfo: RealtimeDeviceInfo
        get() = mRealtimeDeviceInfo

    /**
     * 获取时区时偏移量
     */
    private fun getTimezoneOffset(): String {
        // rawOffset is in milliseconds, so dividing by 1000 gives seconds; for example, UTC+8
        // gives "28800". Daylight saving is not included, and an exception yields an empty string
        // after logging.
        return try {
            val timeZone = TimeZone.getDefault()
            (timeZone.rawOffset / 1000).toString()
        } catch (e: Exception) {
            BdpLogger.e(TAG, "getTimezoneOffsetError", e)
            ""
        }
    }

    /**
     * 获取设备的常规属性，这属性不会每次都变化，可以复用
     */
    val regularDeviceInfo: RegularDeviceInfo
        get() {
            // The first read builds and caches the object, and later reads return that same
            // instance, so the timezone offset reflects the zone at first access.
            if (mCacheDeviceInfo != null) {
                return mCacheDeviceInfo as RegularDeviceInfo
            }
            // 以下几个属性暂时不需要。
            // 最后获取的补充时区
            val regularDeviceInfo = RegularDeviceInfo(timezoneOffset = getTimezoneOffset())
            mCacheDeviceInfo = regularDeviceInfo
            return mCacheDeviceInfo!!
        }

    open fun onAppCreate() {

    }

    /**
     * The safe area spans the full logical width, with its top at the status bar height in dp and
     * its bottom at the full logical height, so height = 851 - 24 = 827, for example. If the
     * status bar lookup throws, top falls back to 0 and height is the whole screen height.
     */
    open fun constructSafeArea(context: Context, screenWidthLogical: Int, screenHeightLogical: Int): RealtimeDeviceInfo.ViewSafeArea {
        var statusBarHeight: Int
        var height: Int

        try {
            statusBarHeight = UIUtils.px2dip(context, DevicesUtil.getStatusBarHeight(context)).toInt()
            height = screenHeightLogical - statusBarHeight
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            statusBarHeight = 0
            height = screenHeightLogical
        }

        return RealtimeDeviceInfo.ViewSafeArea(
                left = 0,
                top = statusBarHeight,
                right = screenWidthLogical,
                bottom = screenHeightLogical,
                width = screenWidthLogical,
                height = height
        )
    }

}
