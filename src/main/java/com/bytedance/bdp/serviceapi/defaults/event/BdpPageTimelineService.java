/*
 * Host service that records the stages of one launch. Every call takes the same routeId, so the
 * stages of a launch can be joined.
 */
package com.bytedance.bdp.serviceapi.defaults.event;

import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.event.BdpLoadFailedType;
import com.bytedance.bdp.serviceapi.defaults.event.BdpRouteType;

/**
 * Records the launch timeline in the main process.
 */
public interface BdpPageTimelineService extends IBdpService {
    void launchSuccess(String routeId);

    void bdpPluginReady(String routeId, long duration);

    void ttWebViewDownload(String routeId, long duration);

    void loadFailed(String routeId, BdpLoadFailedType type, String msg);

    void openActivity(String routeId, String startModel, BdpRouteType routeType);

    /**
     * Opens a route's timeline with its parsed schema and a timestamp; the other calls refer to
     * that route by routeId.
     */
    void routeStart(String routeId, SchemaInfo schemaInfo, long timestamp);

    void schemaError(String routeId, long timestamp, String schema);

    /**
     * Reports the success flag, duration and message of a schema replacement together with the
     * schema.
     */
    void schemaReplace(String routeId, boolean success, long duration, String msg, SchemaInfo schema);
}
