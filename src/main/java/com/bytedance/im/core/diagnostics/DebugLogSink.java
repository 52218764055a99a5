/*
 * Builds JSON diagnostic records for a request item and writes them out. Each static factory only
 * picks the record's name, which becomes both the log tag and the event name. The record is filled
 * with put or addParam, which return the record so calls can chain. It ends with flush or commit,
 * which write to the log only, or report or send, which write to the log and then to IMClient's
 * logger if one is set.
 */
package com.bytedance.im.core.diagnostics;

import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.internal.utils.IMLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Diagnostic records of requests: a record names the command, sequence id, outcome and log id,
 * takes extra fields with put, and goes to the log (flush/commit) or also to the app's logger as
 * an event (report/send).
 */
public final class DebugLogSink {
    private DebugLogSink() {
    }

    public static Record create(RequestItem item, boolean success) {
        return new Record("im_request", item, success);
    }

    public static Record event(RequestItem item, boolean success) {
        return new Record("im_event", item, success);
    }

    public static Record log(RequestItem item, boolean success) {
        return new Record("im_log", item, success);
    }

    public static Record logResponse(RequestItem item, boolean success) {
        return new Record("im_response", item, success);
    }

    public static Record begin(RequestItem item, boolean success) {
        return new Record("im_begin", item, success);
    }

    /**
     * Logs the throwable at error level under a fixed tag.
     */
    public static void log(Throwable e) {
        IMLog.e("DebugLogSink", "exception", e);
    }

    public static void logEvent(String name, JSONObject json, Object extra) {
        // When no logger is set, the event is dropped; a null json is sent as an empty object.
        ImLogger logger = IMClient.inst().getLogger();
        if (logger != null) {
            logger.logJson(name, json == null ? new JSONObject() : json);
        }
    }

    public static final class Record {
        private final String name;
        private final JSONObject json = new JSONObject();

        /**
         * success is always written; the other four fields are written only when item is non-null.
         * With org.json, a null value such as a missing log id removes the key instead of storing
         * it.
         */
        Record(String name, RequestItem item, boolean success) {
            this.name = name;
            put("success", success);
            if (item != null) {
                put("cmd", item.getCmd());
                put("seq_id", item.getSeqId());
                put("code", item.getCode());
                put("log_id", item.getResponseLogId());
            }
        }

        public Record addParam(String key, Object value) {
            return put(key, value);
        }

        public Record put(String key, Object value) {
            // A JSONException, for example from a NaN or infinite double, is swallowed, so the
            // field is left out and the chain goes on.
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public void flush() {
            IMLog.i(name, json.toString());
        }

        public void commit() {
            flush();
        }

        /**
         * Writes to the log first, so the record appears there even without a logger.
         */
        public void report() {
            flush();
            logEvent(name, json, null);
        }

        public void send() {
            report();
        }
    }
}
