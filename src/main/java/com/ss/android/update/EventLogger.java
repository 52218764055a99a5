/*
 * EventParamsBuilder gathers a call's parameters into one JSON object. log then adds the event
 * number to it and hands it to AppLog with the update controller's context.
 */
package com.ss.android.update;

import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the update flow's events to AppLog as "upgrade_event", the event number in "event_id". */
public class EventLogger {
    public static void log(int eventId, String label, JSONObject params) {
        // The caller's own object gets the event_id key, so a built params object reused for a
        // second call carries the second number.
        JSONObject json = params != null ? params : new JSONObject();
        try {
            json.put("event_id", eventId);
        } catch (JSONException ignored) {
        }
        AppLog.onEvent(UpdateController.getInstance().getContext(), "event_v3", "upgrade_event", label, 0, 0, json);
    }

    public static class EventParamsBuilder {
        private final JSONObject json = new JSONObject();

        public static EventParamsBuilder create() {
            return new EventParamsBuilder();
        }

        public EventParamsBuilder put(String key, Object value) {
            // A value JSONObject rejects, such as a NaN or infinite double, is dropped, and the
            // chain goes on.
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public JSONObject build() {
            return json;
        }
    }
}
