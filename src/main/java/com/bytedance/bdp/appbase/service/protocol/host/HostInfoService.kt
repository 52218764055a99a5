/*
 * Reads host user and host app details from services obtained through BdpManager and maps them
 * into this module's own types. User info is fetched anew on every access, while host app info is
 * built once and then served from a per-instance cache. Both properties are open, so subclasses
 * can supply other values.
 */
package com.bytedance.bdp.appbase.service.protocol.host

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService

open class HostInfoService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Set on the first read of regularHostAppInfo and never cleared here, so later changes in host
     * info are not seen.
     */
    private var mCacheHostAppInfo: RegularHostAppInfo? = null

    open val hostAppUserInfo: HostAppUserInfo get() {
        val accountService: BdpAccountService = BdpManager.getInst().getService(BdpAccountService::class.java)
        with(accountService.getUserInfo()) {
            return HostAppUserInfo(
                userId = userId,
                secUid = secUID,
                sessionId = sessionId,
                isLogin = isLogin
            )
        }
    }

    open val regularHostAppInfo: RegularHostAppInfo get() {
        mCacheHostAppInfo?.let {
            return it
        }

        val infoService: BdpInfoService = BdpManager.getInst().getService(BdpInfoService::class.java)
        with(infoService.getHostInfo()) {
            mCacheHostAppInfo = RegularHostAppInfo(
                appID = appId,
                appName = appName,
                channel = channel,
                versionCode = versionCode,
                updateVersionCode = updateVersionCode,
                versionName = DevicesUtil.getVersion(appContext.applicationContext)
            )
        }
        // Cannot be null here, because the assignment just above always runs first.
        return mCacheHostAppInfo!!
    }

    override fun onDestroy() {}
}
