package com.bytedance.bdp.appbase.strategy

import android.content.Context
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import org.json.JSONObject

/**
 * On-device strategies need a strategy engine the host does not carry: every inference answers
 * "not implemented" and consistency evaluation does nothing.
 */
class BdpAppStrategyServiceImpl : BdpAppStrategyService {
    override fun init(context: Context) {
    }

    /** Kept for an engine to read; without one nothing uses it. */
    private var strategyConfig: JSONObject? = null

    override fun setStrategyConfig(config: JSONObject?) {
        strategyConfig = config
    }

    override fun inference(taskConfig: TaskConfig, callback: TaskResultCallback, input: JSONObject?) {
        callback.onResult(
            false,
            StrategyError(StrategyError.ErrorCode.METHOD_NOT_IMPLEMENTED.code, summary = "no strategy engine"),
            null,
            null
        )
    }

    override fun evaluateConsistency(
        spuId: String?,
        schemaInfo: SchemaInfo,
        taskConfig: TaskConfig,
        timestamp: Long,
        kvJSONObject: JSONObject
    ) {
    }
}
