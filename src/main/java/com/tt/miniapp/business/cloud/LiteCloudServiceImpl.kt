package com.tt.miniapp.business.cloud

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.cloud.LiteCloudService

/**
 * Headers of requests to the mini app's cloud: the app's id and, once logged in on the
 * platform, its session.
 */
class LiteCloudServiceImpl(context: BdpAppContext) : LiteCloudService(context) {
    override val requestHeader: Map<String, String>
        get() {
            val header = HashMap<String, String>()
            appContext.appInfo.appId?.let { header["X-Tt-Appid"] = it }
            appContext.getService(SandboxAppService::class.java).getPlatformSession()?.let {
                if (it.isNotEmpty()) header["X-Tt-Session"] = it
            }
            return header
        }
}
