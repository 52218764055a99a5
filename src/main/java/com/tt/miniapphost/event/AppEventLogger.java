/*
 * Exposes the monitor AppEventLogger's logEvent under two more names. Each forwards its arguments
 * unchanged.
 */
package com.tt.miniapphost.event;

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

import org.json.JSONObject;

/**
 * The runtime's monitoring events as the launch, status and host services name them; see
 * {@link com.tt.miniapphost.monitor.AppEventLogger}, which sends them.
 */
public class AppEventLogger extends com.tt.miniapphost.monitor.AppEventLogger {

    public static void sendEvent(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service,
                                 JSONObject category, JSONObject metric, JSONObject extra) {
        // This argument list picks the logEvent overload that has no status.
        logEvent(appContext, schemaInfo, metaInfo, service, category, metric, extra);
    }

    public static void reportStatus(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service, int status,
                                    JSONObject category, JSONObject extra) {
        // This one picks the overload that takes status between service and category.
        logEvent(appContext, schemaInfo, metaInfo, service, status, category, extra);
    }
}
