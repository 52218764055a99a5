/*
 * Opens HTTPS connections ahead of time to hosts listed under "pre_hosts" in the app's domain map.
 * preConnect first checks a count read from settings, then the app's request type, and only then
 * passes the hosts to PreConnectManager.
 */
package com.tt.miniapp.net.preconnect

import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestHelper
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.appbase.network.preconnect.PreConnectManager
import com.bytedance.bdp.appbase.service.protocol.domains.DomainService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.service.netconfig.AppbrandNetConfigService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

object TTRequestPreConnect {
    /**
     * Read once, on the first preConnect call, and kept for the life of the object.
     */
    private val preConnectCount: Int
            by lazy {
                SettingsDAO.getInt(
                        BdpManager.getInst().getService(BdpContextService::class.java).hostApplication, 0,
                        Settings.PRE_CONNECT_INFO, Settings.PreConnectInfo.COUNT)
            }

    fun preConnect(appContext: BdpAppContext) {
        // Zero or a negative count turns pre-connecting off.
        if (preConnectCount <= 0) {
            return
        }
        val requestType = BdpManager.getInst().getService(AppbrandNetConfigService::class.java)
                .getTTRequestType(appContext.applicationContext, appContext.appInfo.appId)
        // Any request type other than OK skips pre-connecting.
        if (requestType != BdpRequestType.OK) return
        context@ run {
            val domainMap = appContext.getService(DomainService::class.java).getDomainMap()
            domainMap?.get("pre_hosts")?.let { hosts ->
                PreConnectManager.preConnect(hosts.take(preConnectCount).map { "https://$it" },
                        true, CpRequestHelper.isEnableCpHttp2())
            }
        }
    }
}
