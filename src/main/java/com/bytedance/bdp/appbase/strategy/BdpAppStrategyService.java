package com.bytedance.bdp.appbase.strategy;

import android.content.Context;

import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.service.IBdpService;

import org.json.JSONObject;

/**
 * On-device strategies: inference tasks (such as whether to preload) and page-consistency
 * evaluation.
 */
public interface BdpAppStrategyService extends IBdpService {
    void init(Context context);

    /** The client strategy settings ("bdp_client_ai_config"); null when none are set. */
    void setStrategyConfig(JSONObject config);

    /** input: the task's input features (may be null). */
    void inference(TaskConfig taskConfig, TaskResultCallback callback, JSONObject input);

    void evaluateConsistency(String spuId, SchemaInfo schemaInfo, TaskConfig taskConfig, long timestamp, JSONObject kvJSONObject);
}
