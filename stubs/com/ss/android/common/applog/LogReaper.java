// Stand-in for the AppLog SDK's log writer (the in-tree LogReaper.java is from another build): on
// each task and every batch interval it packs what the store holds, with the launches and
// terminates of session changes; once the header has a device id it posts the log to the send
// URLs and drops it from the store when the server answers with the magic tag.
package com.ss.android.common.applog;

import android.content.Context;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.common.log.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogReaper extends Thread {
    private final Context context;
    private final JSONObject header;
    private final LinkedList<Task2> taskQueue;
    private final AtomicBoolean stopped;
    private final List<AppLog.EventCallback> eventCallbacks;
    private volatile long batchInterval = 60000L;
    private volatile int launchEnabled = 1;
    private volatile JSONObject timeSync;
    private JSONArray launches = new JSONArray();
    private JSONArray terminates = new JSONArray();

    LogReaper(Context context, JSONObject header, LinkedList<Task2> taskQueue, AtomicBoolean stopped,
              List<AppLog.EventCallback> eventCallbacks, Session session,
              ConcurrentHashMap<String, String> blockListV1, ConcurrentHashMap<String, String> blockListV3) {
        super("LogReaper");
        this.context = context;
        this.header = header;
        this.taskQueue = taskQueue;
        this.stopped = stopped;
        this.eventCallbacks = eventCallbacks;
    }

    void setBatchInterval(long interval) {
        batchInterval = interval;
    }

    void setLaunchEnabled(int enabled) {
        launchEnabled = enabled;
    }

    void setServerTimeSync(JSONObject sync) {
        timeSync = sync;
    }

    void onHeaderChanged() {
    }

    /** A header that gains a device id wakes the writer, since logs wait for one. */
    void updateHeader(JSONObject source) {
        boolean hadId;
        synchronized (this) {
            hadId = hasDeviceId();
            try {
                for (String key : HeaderHelper.HEADER_KEYS) {
                    header.put(key, source.opt(key));
                }
            } catch (Exception e) {
                Logger.e("updateHeader exception: ", e);
            }
        }
        if (!hadId && hasDeviceId()) {
            synchronized (taskQueue) {
                taskQueue.notify();
            }
        }
    }

    private synchronized boolean hasDeviceId() {
        return header.optString("device_id", "").length() > 0;
    }

    @Override
    public void run() {
        while (!stopped.get()) {
            Task2 task;
            synchronized (taskQueue) {
                if (taskQueue.isEmpty()) {
                    try {
                        taskQueue.wait(batchInterval);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task = taskQueue.poll();
            }
            try {
                if (task instanceof SessionChange) {
                    onSessionChange((SessionChange) task);
                }
                sendStored();
            } catch (Throwable t) {
                Logger.e("LogReaper: ", t);
            }
        }
    }

    private void onSessionChange(SessionChange change) throws Exception {
        Session end = change.endSession;
        if (end != null && !change.flush && !end.nonPage) {
            JSONObject terminate = new JSONObject();
            terminate.put("session_id", end.uuid);
            terminate.put("duration", (end.pauseTime - end.timestamp) / 1000);
            terminate.put("datetime", AppLog.formatDate(end.pauseTime));
            terminates.put(terminate);
            for (AppLog.EventCallback callback : eventCallbacks) {
                callback.onSessionEnd(end.id, "terminate", terminate);
            }
        }
        Session start = change.startSession;
        if (start != null && launchEnabled > 0) {
            JSONObject launch = new JSONObject();
            launch.put("session_id", start.uuid);
            launch.put("local_time_ms", start.timestamp);
            launch.put("datetime", AppLog.formatDate(start.timestamp));
            launch.put("tea_event_index", start.eventIndex);
            launches.put(launch);
            for (AppLog.EventCallback callback : eventCallbacks) {
                callback.onSessionStart(start.id);
            }
        }
    }

    private void sendStored() throws Exception {
        String[] urls = AppLog.getSendUrls();
        if (urls == null || urls.length == 0 || !hasDeviceId() || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        AppLogStore store = AppLogStore.getInstance(context);
        JSONObject headerCopy;
        synchronized (this) {
            headerCopy = new JSONObject(header.toString());
        }
        AppLogStore.Packed packed = store.pack(headerCopy);
        if (packed == null && launches.length() == 0 && terminates.length() == 0) {
            return;
        }
        JSONObject log = packed != null ? packed.log : new JSONObject().put("magic_tag", "ss_app_log").put("header", headerCopy);
        if (launches.length() > 0) log.put("launch", launches);
        if (terminates.length() > 0) log.put("terminate", terminates);
        if (timeSync != null) log.put("time_sync", timeSync);
        byte[] body = log.toString().getBytes("UTF-8");
        for (String url : urls) {
            try {
                String response = NetworkUtils2.post(NetworkUtils2.addCommonParams(url, true), body, false,
                        "application/json; charset=utf-8", false, false, true);
                if ("ss_app_log".equals(new JSONObject(response).optString("magic_tag"))) {
                    if (packed != null) {
                        store.onSent(packed);
                    }
                    launches = new JSONArray();
                    terminates = new JSONArray();
                    return;
                }
            } catch (Exception e) {
                Logger.w("send log to " + url + " failed: " + e);
            }
        }
    }
}
