package com.tt.miniapphost.eventlog;

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

import org.json.JSONObject;

/**
 * The runtime's monitoring events as the inner service names them; see {@link com.tt.miniapphost.monitor.AppEventLogger}.
 */
public class AppEventLogger extends com.tt.miniapphost.monitor.AppEventLogger {

    public static void reportEvent(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service, int status, JSONObject extra) {
        logEvent(appContext, schemaInfo, metaInfo, service, status, extra);
    }
}
