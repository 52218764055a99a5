/*
 * Supplies the host app's user and build information to the mini-app runtime. User info is read
 * fresh on each access from the context's UserInfoManager. Regular host info is assembled on first
 * access from BdpAppInfoUtil and the device version name, then kept in a field and returned on
 * later reads.
 */
package com.tt.miniapp.business.host

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.host.HostAppUserInfo
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.appbase.service.protocol.host.RegularHostAppInfo
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.tt.miniapp.manager.UserInfoManager

class HostInfoServiceImpl(context: BdpAppContext) :
    HostInfoService(context) {
    /**
     * Set on the first read of regularHostAppInfo and never cleared in this class, so later
     * changes to the source values are not seen through this instance.
     */
    private var mCacheHostAppInfo: RegularHostAppInfo? = null

    /**
     * Builds a new HostAppUserInfo on every read, so a login or logout shows up on the next
     * access.
     */
    override val hostAppUserInfo: HostAppUserInfo get() {
        val info = appContext.getService(UserInfoManager::class.java).hostClientUserInfo
        return HostAppUserInfo(info.userId, info.secUID, info.sessionId, info.isLogin)
    }

    override val regularHostAppInfo: RegularHostAppInfo get() {
        return if (null != mCacheHostAppInfo) mCacheHostAppInfo!!
        else {
            val appId =
                BdpAppInfoUtil.getInstance().appId
            val appName =
                BdpAppInfoUtil.getInstance().appName
            val channel =
                BdpAppInfoUtil.getInstance().channel
            val versionCode =
                BdpAppInfoUtil.getInstance().versionCode
            val updateVersionCode =
                BdpAppInfoUtil.getInstance().updateVersionCode
            val hostVersionName =
                DevicesUtil.getVersion(appContext.applicationContext)
            val info = RegularHostAppInfo(
                appId,
                appName,
                channel,
                versionCode,
                updateVersionCode,
                hostVersionName
            )
            mCacheHostAppInfo = info
            info
        }
    }
}
