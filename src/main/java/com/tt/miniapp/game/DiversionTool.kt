package com.tt.miniapp.game

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.core.AppInfo
import org.json.JSONObject

/**
 * The traffic group the launch belongs to, read from the launch's bdp_log ("group_id") each time
 * the launch scheduler refreshes it; the cold launch options carry it to the mini app.
 */
class DiversionTool(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    var groupId: String? = null
        private set

    fun refreshData(appInfo: AppInfo) {
        groupId = try {
            JSONObject(appInfo.bdpLog).optString("group_id").takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }
}
