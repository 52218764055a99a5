/*
 * Adds log as another name for the inherited category, metric and extra logEvent; every other
 * method is inherited unchanged from the monitor logger this class extends.
 */
package com.tt.miniapphost.report;

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

import org.json.JSONObject;

/**
 * The runtime's monitoring events as the thread monitor names them; see {@link com.tt.miniapphost.monitor.AppEventLogger}.
 */
public class AppEventLogger extends com.tt.miniapphost.monitor.AppEventLogger {

    /**
     * Arguments pass straight through in the same order, so category comes before metric and extra
     * here.
     */
    public static void log(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service,
                           JSONObject category, JSONObject metric, JSONObject extra) {
        logEvent(appContext, schemaInfo, metaInfo, service, category, metric, extra);
    }
}
