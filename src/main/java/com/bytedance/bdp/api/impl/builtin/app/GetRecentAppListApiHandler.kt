/*
 * Answers getRecentAppList from the process-wide BdpAppHistoryService, and reports
 * feature-not-supported when no such service is registered. The service calls back with a list and
 * a fromCache flag; each entry is flattened into a JSON object, and the whole array is answered
 * with that flag.
 */
package com.bytedance.bdp.api.impl.builtin.app

import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.history.BdpAppHistoryService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import org.json.JSONArray
import org.json.JSONObject

/** getRecentAppList: the recently used mini programs from the host's history service. */
class GetRecentAppListApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsAsyncApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val history = BdpManager.getInst().getService(BdpAppHistoryService::class.java)
        if (history == null) {
            callbackFeatureNotSupport()
            return
        }
        // The context is cast to LifecycleOwner, so a context that does not implement it fails
        // here with a cast exception. A null list is answered as an empty appList, not as an
        // error.
        history.getRecentAppList(context as LifecycleOwner) { list, fromCache ->
            val apps = JSONArray()
            list?.forEach {
                apps.put(JSONObject().put("appId", it.appId).put("appName", it.appName).put("icon", it.icon)
                    .put("schema", it.schema).put("summary", it.summary).put("type", it.type)
                    .put("timestamp", it.timestamp))
            }
            callbackOk(SandboxJsonObject().put("appList", apps).put("fromCache", fromCache))
        }
    }
}
