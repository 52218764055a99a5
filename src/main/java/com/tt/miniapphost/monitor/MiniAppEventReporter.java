package com.tt.miniapphost.monitor;

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

import org.json.JSONObject;

/**
 * Monitor events of the canvas environment, given as (category, metric, extra); sent through {@link AppEventLogger}.
 */
public class MiniAppEventReporter {
    public static void report(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service,
                              JSONObject category, JSONObject metric, JSONObject extra) {
        AppEventLogger.logEvent(appContext, schemaInfo, metaInfo, service, category, metric, extra);
    }
}
