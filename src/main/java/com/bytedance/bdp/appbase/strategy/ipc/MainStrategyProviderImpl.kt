/*
 * Serves MainStrategyProvider calls by passing each one to in-process code. Policy checks go to
 * PageConsistencyCheckManager, and consistency evaluation goes to the BdpAppStrategyService
 * obtained from BdpManager.
 */
package com.bytedance.bdp.appbase.strategy.ipc

import com.bytedance.bdp.appbase.strategy.BdpAppStrategyService
import com.bytedance.bdp.appbase.strategy.PageConsistencyCheckManager
import com.bytedance.bdp.appbase.strategy.TaskConfig
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo

import org.json.JSONObject

class MainStrategyProviderImpl : MainStrategyProvider {
    override fun checkAndRequestPolicyIfNeed(spuId: String, schemaInfo: SchemaInfo) {
        PageConsistencyCheckManager.checkAndRequestPolicyIfNeed(spuId, schemaInfo)
    }

    override fun evaluateConsistency(
        spuId: String?,
        schemaInfo: SchemaInfo,
        taskConfig: TaskConfig,
        timestamp: Long,
        kvJSONObject: JSONObject
    ) {
        // The service is looked up again on every call rather than kept in a field.
        BdpManager.getInst().getService(BdpAppStrategyService::class.java).evaluateConsistency(spuId,
            schemaInfo, taskConfig, timestamp, kvJSONObject)
    }
}
