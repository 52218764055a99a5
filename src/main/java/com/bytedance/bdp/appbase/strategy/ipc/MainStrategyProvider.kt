package com.bytedance.bdp.appbase.strategy.ipc

import com.bytedance.bdp.appbase.strategy.TaskConfig
import com.bytedance.bdp.bdpbase.ipc.IpcInterface
import com.bytedance.bdp.bdpbase.ipc.annotation.OneWay
import com.bytedance.bdp.bdpbase.ipc.annotation.RemoteInterface
import com.bytedance.bdp.bdpbase.schema.SchemaInfo

import org.json.JSONObject

/**
 * The target names the class that carries out these calls, registered under the name
 * MainStrategyProvider.
 */
@RemoteInterface(target = MainStrategyProviderImpl::class, value = "MainStrategyProvider")
interface MainStrategyProvider : IpcInterface {
    /**
     * Checks the policy and requests it if needed.
     *
     * @param spuId         spu
     * @param schemaInfo    query
     */
    @OneWay
    fun checkAndRequestPolicyIfNeed(
        spuId: String,
        schemaInfo: SchemaInfo
    )

    /**
     * Evaluate the consistency of policies included in 'kvJSONObject'
     *
     * @param spuId             spu
     * @param schemaInfo        query
     * @param taskConfig        strategy key and entrance
     * @param timestamp         time of policy requesting
     * @param kvJSONObject      result of policy requesting
     */
    @OneWay
    fun evaluateConsistency(
        spuId: String?,
        schemaInfo: SchemaInfo,
        taskConfig: TaskConfig,
        timestamp: Long,
        kvJSONObject: JSONObject
    )
}
