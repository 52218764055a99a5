/*
 * Reports two analytics events about strategy runs, page consistency detection and strategy
 * inference results, each built and flushed on an IO pool task so callers never wait on it. Both
 * report methods follow the same path: the shared mute check may drop the event, otherwise a
 * BdpAppEvent builder is filled with strategy, success, error and duration fields plus any extra
 * kvOnlyJson entries. Duration is computed inside the task, so it also counts time spent queued on
 * the pool.
 */
package com.bytedance.bdp.appbase.strategy

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import org.json.JSONObject

internal object StrategyEventHelper {
  private const val TAG = "StrategyEventHelper"

  fun reportConsistencyResult(
    startMs: Long,
    success: Boolean,
    rulesVersion: String?,
    spuId: String?,
    schemaInfo: SchemaInfo?,
    metaInfo: MetaInfo?,
    error: StrategyError?,
    errMsg: String?,
    failedRules: JSONObject?,
    pitayaPackageInfo: PitayaPackageInfo?,
    kvOnlyJson: JSONObject?
  ) {
    BdpPool.execute(BdpTask.TaskType.IO) {
      // The status text only feeds the mute log line; the event itself reports the outcome through
      // success.
      val status = "not consistent"
      val eventName = "mp_page_consistency_detection"

      // return@execute only ends this pool task, so nothing is reported for this call.
      if (isMuteWithLog(status, eventName, startMs, error)) return@execute

      val strategy = pitayaPackageInfo?.strategy

      // strategy falls back to the package name when the package has no strategy, and
      // strategy_enable is 1 only when a strategy exists and is enabled; error_msg joins summary
      // and errMsg with "; ", so a null part shows as the text null.
      BdpAppEvent.Builder(eventName, schemaInfo, metaInfo)
        .kv("strategy", strategy?.name ?: pitayaPackageInfo?.name)
        .kv("strategy_enable", if (strategy != null && strategy.enable) 1 else 0)
        .kv("success", if (success) 1 else 0)
        .kv("check_rules_version", rulesVersion)
        .kv("spu_id", spuId)
        .kv("failed_rules", failedRules)
        .kv("local_time_ms", System.currentTimeMillis())
        .kv("schema", schemaInfo?.toSchema())
        .kv("error_domain", error?.domain)
        .kv("error_code", error?.code)
        .kv("error_subcode", error?.subCode)
        .kv("error_msg", "${error?.summary}; $errMsg")
        .kv("error_stacks", error?.stacks)
        .kv("duration", System.currentTimeMillis() - startMs)
        .addKVJsonObject(kvOnlyJson)
        .build()
        .flush()
    }
  }

  fun reportInferenceResult(
    startMs: Long,
    result: String,
    success: Boolean,
    taskConfig: TaskConfig,
    schemaInfo: SchemaInfo?,
    metaInfo: MetaInfo?,
    error: StrategyError?,
    pitayaOutputJson: JSONObject?,
    pitayaPackageInfo: PitayaPackageInfo?,
    pitayaInputJson: JSONObject?,
    kvOnlyJson: JSONObject?
  ) {
    BdpPool.execute(BdpTask.TaskType.IO) {
      val eventName = "mp_strategy_inference_result"

      // Here the caller's result string is logged when muted, unlike the fixed status used for
      // consistency reports.
      if (isMuteWithLog(result, eventName, startMs, error)) return@execute

      val strategy = pitayaPackageInfo?.strategy

      // Unlike the consistency event, this one carries the inference input and output JSON, and
      // error_msg holds only the error summary.
      BdpAppEvent.Builder(eventName, schemaInfo, metaInfo)
        .kv("strategy", strategy?.name ?: pitayaPackageInfo?.name)
        .kv("strategy_enable", if (strategy != null && strategy.enable) 1 else 0)
        .kv("result", result)
        .kv("success", if (success) 1 else 0)
        .kv("error_domain", error?.domain)
        .kv("error_code", error?.code)
        .kv("error_subcode", error?.subCode)
        .kv("error_msg", error?.summary)
        .kv("error_stacks", error?.stacks)
        .kv("input", pitayaInputJson)
        .kv("output", pitayaOutputJson)
        .kv("duration", System.currentTimeMillis() - startMs)
        .addKVJsonObject(kvOnlyJson)
        .build()
        .flush()
    }
  }

  // Reporting is skipped when the strategy method is not implemented.
  private fun isMuteWithLog(status: String, eventName: String, startMs: Long, error: StrategyError?): Boolean {
    // Matching is by code, so any error carrying the same code as METHOD_NOT_IMPLEMENTED is muted
    // and only a warning with the elapsed time is logged.
    if (error?.code == StrategyError.ErrorCode.METHOD_NOT_IMPLEMENTED.code) {
      BdpLogger.w(
        TAG,
        "[result: $status, duration: ${System.currentTimeMillis() - startMs}ms]",
        "stop report $eventName for $error"
      )
      return true
    }
    return false
  }
}
