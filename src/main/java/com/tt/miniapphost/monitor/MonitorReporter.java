package com.tt.miniapphost.monitor;

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

import org.json.JSONObject;

/**
 * Monitor events of the canvas engine, given as (extra, category, metric); sent through {@link AppEventLogger}.
 */
public class MonitorReporter {
    public static void report(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String eventName,
                              JSONObject extra, JSONObject category, JSONObject metric) {
        AppEventLogger.logEvent(appContext, schemaInfo, metaInfo, eventName, category, metric, extra);
    }
}
