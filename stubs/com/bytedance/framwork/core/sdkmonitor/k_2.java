// Stand-in for the SDK monitor (outside SDK): one app id's monitor, under its short name. Each
// record goes at once to the app's APM agent (IApmAgent, when registered) as a monitor event, so
// there is no buffer to flush.
package com.bytedance.framwork.core.sdkmonitor;

import com.bytedance.news.common.service.manager.d_2;
import com.bytedance.services.apm.api.IApmAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class k_2 {
    /** Supplies what every record carries. */
    public interface a_2 {
        java.util.Map<String, String> getCommonParams();

        String getSessionId();
    }

    private final String aid;

    k_2(String aid) {
        this.aid = aid;
    }

    private void send(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        IApmAgent agent = d_2.a(IApmAgent.class);
        if (agent == null) return;
        JSONObject log = extra == null ? new JSONObject() : extra;
        try {
            log.put("sdk_aid", aid);
        } catch (JSONException ignored) {
            // aid is a plain string
        }
        agent.monitorEvent(service, category, metric, log);
    }

    private static JSONObject status(int status) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
        } catch (JSONException ignored) {
            // an int always fits
        }
        return json;
    }

    /** Flushes the buffer: nothing is buffered. */
    public void l() {
    }

    /** Flushes pending reports: nothing is pending. */
    public void m() {
    }

    /** A common log record. */
    public void a(String service, JSONObject log) {
        send(service, null, null, log);
    }

    /** A duration record. */
    public void a(String service, JSONObject vitals, JSONObject extra) {
        send(service, null, vitals, extra);
    }

    /** A status rate record. */
    public void a(String service, int status, JSONObject extra) {
        send(service, status(status), null, extra);
    }

    /** A monitor event. */
    public void a(String service, JSONObject log, JSONObject category, JSONObject metric) {
        send(service, category, metric, log);
    }

    /** A status and duration record. */
    public void a(String service, int status, JSONObject duration, JSONObject extra) {
        send(service, status(status), duration, extra);
    }

    /** An SLA record. */
    public void a(long sampleRate, long key, String service, String log, String code, int status, JSONObject vitals) {
        send(service, status(status), vitals, api(log, code));
    }

    /** An API error record. */
    public void b(long sampleRate, long key, String service, String log, String code, int status, JSONObject vitals) {
        send(service, status(status), vitals, api(log, code));
    }

    private static JSONObject api(String log, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("log", log);
            json.put("code", code);
        } catch (JSONException ignored) {
            // strings always fit
        }
        return json;
    }
}
