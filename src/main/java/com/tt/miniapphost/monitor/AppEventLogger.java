package com.tt.miniapphost.monitor;

import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.base.monitor.BdpAppMonitor;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monitoring events of the mini-program runtime (service name + status code, or category/metric/extra), sent to
 * {@link BdpAppMonitor} with the app they concern; the schema and meta info given name it when no context does.
 */
public class AppEventLogger {

    private static AppInfo appInfo(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo) {
        if (appContext != null) {
            return appContext.getAppInfo();
        }
        if (schemaInfo == null && metaInfo == null) {
            return null;
        }
        AppInfo info = new AppInfo();
        info.setSchemeInfo(schemaInfo);
        info.setMetaInfo(metaInfo);
        return info;
    }

    private static JSONObject with(JSONObject extra, String key, Object value) {
        JSONObject json = extra != null ? extra : new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** A status-rate event: the service's status code with extra data. */
    public static void logEvent(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service, int status, JSONObject extra) {
        BdpAppMonitor.statusRate(appInfo(appContext, schemaInfo, metaInfo), service, status, extra);
    }

    /** A status given as a message rather than a code. */
    public static void logEvent(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service, String status, JSONObject extra) {
        BdpAppMonitor.event(appInfo(appContext, schemaInfo, metaInfo), service, null, null, with(extra, "status", status));
    }

    /** An event with category, metric and extra data. */
    public static void logEvent(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service,
                                JSONObject category, JSONObject metric, JSONObject extra) {
        BdpAppMonitor.event(appInfo(appContext, schemaInfo, metaInfo), service, category, metric, extra);
    }

    /** A status-rate event with category data besides the extra. */
    public static void logEvent(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service, int status,
                                JSONObject category, JSONObject extra) {
        BdpAppMonitor.statusRate(appInfo(appContext, schemaInfo, metaInfo), service, status, with(extra, "category", category));
    }

    public static void monitor(BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo, String service, int status, JSONObject extra) {
        logEvent(appContext, schemaInfo, metaInfo, service, status, extra);
    }

    /** Events are sent as they are logged; nothing is held back. */
    public static void flush() {
    }
}
