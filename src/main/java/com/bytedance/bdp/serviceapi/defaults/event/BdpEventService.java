/*
 * Sends analytics events to the host, either as a name with JSON params or as a category, tag,
 * label, two longs and extra JSON.
 */
package com.bytedance.bdp.serviceapi.defaults.event;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import org.json.JSONObject;

/**
 * Reports events through the host's analytics.
 */
public interface BdpEventService extends IBdpService {
    void sendEventV3(String eventName, JSONObject params);

    void sendEventV1(String category, String tag, String label, long value, long extValue, JSONObject extra);
}
