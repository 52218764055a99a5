/*
 * Runs a background thread that turns queued tasks and stored records into uploaded analytics
 * logs. The run loop takes tasks from the shared taskQueue first: session changes, batch requests
 * and packed items. When the queue is empty, it batches the current foreground session's events on
 * a timer and scans stored logs from the scanLogId cursor, sending one per pass. Every upload goes
 * through send and sendToUrl. They check the backoff controller, try each URL in turn and read the
 * server reply, which can change the batch interval, time sync, block lists and user info. The
 * loop sleeps on taskQueue's monitor, so it wakes only on a timeout, an interrupt or a notify on
 * that object.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.monitor.Category;
import com.bytedance.monitor.Stage;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.service.middleware.applog.AppLogService2;
import com.ss.android.common.applog.pack.PackItem;
import com.ss.android.common.log.Logger;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.deviceregister.base.HeaderHelper;
import com.ss.android.deviceregister.base.SpConfig;
import com.ss.android.deviceregister.store.DeviceStore;
import com.ss.android.deviceregister.store.crypto.aes.AesKeys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReaper extends Thread {

    /**
     * Methods that begin with a PatchProxy.proxy call return early when the proxy reports the call
     * as supported. Those that return a value hand back the proxied result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private final Context context;

    /**
     * Header shared by every outgoing log; writes to it and copies of it are made while holding
     * this object's lock, so copies never see a half-applied update.
     */
    private final JSONObject header;

    /**
     * Shared with producers; used both as the lock for adding and polling tasks and as the monitor
     * the run loop waits on.
     */
    private final LinkedList<Task2> taskQueue;

    /**
     * Read only under the taskQueue lock, at the top of the loop and right after a wait, so a stop
     * takes effect only at those points.
     */
    private final AtomicBoolean stopped;
    private final List<AppLog.EventCallback> eventCallbacks;
    /**
     * Filled with "block" entries from the server's blocklist.v1 array and cleared when a reply
     * carries no blocklist while control is enabled.
     */
    private final ConcurrentHashMap<String, String> blockedV1Events;
    private final ConcurrentHashMap<String, String> blockedV3Events;
    /**
     * Used only to reduce timestamps to a day string so checkHistoryTerminate can tell whether a
     * time falls on today.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * The run loop batches this session on the timer only when it is non-null, has a positive id
     * and is not background.
     */
    private Session currentSession;
    private final BackoffController backoffController;
    // Log id from which the next scan starts; a negative value pauses scanning.
    private long scanLogId = 0L;
    /**
     * Time the scan cursor was last reset; a paused scan (negative scanLogId) resumes only once
     * scanRetryInterval has passed since this.
     */
    private long lastScanResetTime = 0L;
    /**
     * Time of the last timer batch or session switch; the loop measures the next timer batch and
     * its wait from here.
     */
    private long lastBatchTime = 0L;
    /**
     * Current batch period in ms; a valid batch_event_interval from the server replaces it, and
     * run clamps it before use.
     */
    private AtomicLong batchInterval = new AtomicLong();
    /**
     * Value that batchInterval falls back to when a server reply holds no valid interval.
     */
    private volatile long defaultBatchInterval = 60000L;
    /**
     * A launch-only upload for a new session happens only while this is greater than zero.
     */
    private int sendLaunchMode = 1;
    /**
     * Launch time of the latest foreground session, persisted in shared preferences so it survives
     * restarts; used to detect a day change.
     */
    private volatile long lastSessionTime;
    /**
     * Latest server/local time pair; passed into packLog and replaced by sendToUrl whenever a
     * successful reply carries server_time.
     */
    private volatile JSONObject timeSync = null;
    /**
     * Milliseconds a paused scan waits before restarting from id 0.
     */
    private volatile long scanRetryInterval = 120000L;

    /**
     * Sets both fields, so any server-supplied interval is dropped until the next reply overrides
     * it again.
     */
    void setBatchInterval(long interval) {
        if (PatchProxy.proxy(new Object[]{new Long(interval)}, this, changeQuickRedirect, false, 47653).isSupported) {
            return;
        }
        this.defaultBatchInterval = interval;
        this.batchInterval.set(interval);
    }

    /**
     * Builds the thread with shared state from the caller and registers each current send URL with
     * a new backoff controller. updateSession runs here, so lastSessionTime is loaded before the
     * thread starts.
     */
    LogReaper(Context context, JSONObject header, LinkedList<Task2> taskQueue, AtomicBoolean stopped, List<AppLog.EventCallback> eventCallbacks, Session session, ConcurrentHashMap<String, String> blockedV1Events, ConcurrentHashMap<String, String> blockedV3Events) {
        super("LogReaper");
        this.context = context;
        this.header = header;
        this.taskQueue = taskQueue;
        this.stopped = stopped;
        this.eventCallbacks = eventCallbacks;
        updateSession(session);
        this.blockedV1Events = blockedV1Events;
        this.blockedV3Events = blockedV3Events;
        this.backoffController = new BackoffController(context);
        for (String url : AppLog.getSendUrls()) {
            this.backoffController.addUrl(url);
        }
    }

    /**
     * Loads the persisted foreground time first, so a null or background session keeps the
     * previous value. A foreground session overwrites it with its launchTime and persists it
     * asynchronously through apply().
     */
    private void updateSession(Session session) {
        if (PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 47651).isSupported) {
            return;
        }
        this.currentSession = session;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(SpConfig.getSpName(), 0);
        this.lastSessionTime = sharedPreferences.getLong("latest_forground_session_time", 0);
        Logger.i("updateSession last session time: " + this.lastSessionTime + ", " + (session == null ? "null" : session.toString()));
        if (session != null && !session.background) {
            this.lastSessionTime = session.launchTime;
            sharedPreferences.edit().putLong("latest_forground_session_time", this.lastSessionTime).apply();
        }
    }

    /**
     * Copies only the keys in HeaderUtils.headerKeys; a key missing from source gives null from
     * opt, and org.json's put with a null value removes that key from the header. A null source
     * throws inside the try and is only logged.
     */
    synchronized void updateHeader(JSONObject source) {
        if (PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 47660).isSupported) {
            return;
        }
        try {
            for (String key : HeaderUtils.headerKeys) {
                this.header.put(key, source.opt(key));
            }
        } catch (Exception e) {
            Logger.e("updateHeader exception: ", e);
        }
    }

    void setSendLaunchMode(int mode) {
        this.sendLaunchMode = mode;
    }

    /**
     * Also overwritten from server replies in sendToUrl.
     */
    void setTimeSync(JSONObject timeSync) {
        this.timeSync = timeSync;
    }

    /**
     * Packs the session the store returns for getSessionBefore(sessionId), then queues a BatchTask
     * carrying that session's id. The next pass therefore asks for the session before it, and the
     * chain ends when the store returns null or an id is not positive.
     */
    private void batchSession(long sessionId) {
        if (PatchProxy.proxy(new Object[]{new Long(sessionId)}, this, changeQuickRedirect, false, 47649).isSupported) {
            return;
        }
        if (sessionId <= 0L) {
            return;
        }
        Logger.d("try to batch session  id < " + sessionId);
        Session session = AppLogStore.getInstance(this.context).getSessionBefore(sessionId);
        if (session != null) {
            switchSession(session, null, false, 0L);
            BatchTask batchTask = new BatchTask();
            batchTask.sessionId = session.id;
            synchronized (this.taskQueue) {
                this.taskQueue.add(batchTask);
            }
        }
    }

    /**
     * Runs on the loop thread but holds this object's lock, so header updates from other threads
     * wait until the task finishes. Without consent the task is dropped, not re-queued.
     */
    private synchronized void processTask(Task2 task2) {
        if (PatchProxy.proxy(new Object[]{task2}, this, changeQuickRedirect, false, 47656).isSupported) {
            return;
        }
        if (task2 == null) {
            return;
        }
        if (AppLog.needsConsent() && !AppLog.hasConsent()) {
            return;
        }
        if (task2 instanceof SessionChange) {
            SessionChange sessionChange = (SessionChange) task2;
            // A batch-only change resumes packing lastSession from startIndex and never starts a
            // new session.
            if (sessionChange.batchOnly) {
                switchSession(sessionChange.lastSession, null, true, sessionChange.startIndex, false, true);
            } else {
                switchSession(sessionChange.lastSession, sessionChange.newSession, sessionChange.hasStartIndex, sessionChange.startIndex);
                updateSession(sessionChange.newSession);
                // Resetting the timer here keeps the interval batch in run from firing right after
                // a switch that has already packed events.
                this.lastBatchTime = System.currentTimeMillis();
            }
        } else if (task2 instanceof BatchTask) {
            batchSession(((BatchTask) task2).sessionId);
        } else if (task2 instanceof ConfigTask) {
            // A packed item is dispatched with its own copy of the header; a positive store id in
            // the returned pair means a log was stored and is sent at once.
            PackItem packItem = ((ConfigTask) task2).packItem;
            if (packItem != null) {
                JSONObject packHeader = new JSONObject();
                HeaderHelper.copy(this.header, packHeader);
                Pair pair = PackDispatcher.getInstance(this.context).dispatch(packItem, packHeader);
                if (pair != null) {
                    long logId = ((Long) pair.first).longValue();
                    String log = (String) pair.second;
                    if (logId > 0) {
                        trySendLog(log, logId);
                    }
                }
            }
        }
    }

    /**
     * Called at thread start and whenever a paused scan restarts.
     */
    private void refreshStore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47659).isSupported) {
            return;
        }
        AppLogStore.getInstance(this.context).prepare();
    }

    synchronized void refreshHeader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47646).isSupported) {
            return;
        }
        HeaderHelper.refresh(this.header);
    }

    /**
     * True only for a non-empty device_id in the header; any error while reading it counts as
     * absent.
     */
    private boolean hasDeviceId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47647);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        try {
            return !StringUtils.isEmpty(this.header.optString("device_id", ""));
        } catch (Throwable unused) {
            return false;
        }
    }

    // Packs and sends the events of lastSession; without lastSession, sends the launch of newSession.
    private void switchSession(Session lastSession, Session newSession, boolean hasStartIndex, long startIndex, boolean continueBatch, boolean batchOnly) {
        if (PatchProxy.proxy(new Object[]{lastSession, newSession, new Byte(hasStartIndex ? (byte) 1 : (byte) 0), new Long(startIndex), new Byte(continueBatch ? (byte) 1 : (byte) 0), new Byte(batchOnly ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 47657).isSupported) {
            return;
        }
        if (AppLog.needsConsent() && !AppLog.hasConsent()) {
            return;
        }
        // -1 means no pending id; otherwise it is saved, and the header gets the registered device
        // id if it has none yet.
        long pendingId = AppLog.getPendingId();
        if (pendingId != -1L) {
            DeviceStore.saveId(this.context, pendingId);
            if (!hasDeviceId()) {
                String deviceId = DeviceRegisterManager.getDeviceId();
                if (!NetworkUtils2.isBlank(deviceId)) {
                    synchronized (this) {
                        try {
                            this.header.put("device_id", deviceId);
                        } catch (Exception unused) {
                        }
                    }
                }
            }
        }
        AppLogStore store = AppLogStore.getInstance(this.context);
        if (lastSession == null && newSession == null) {
            return;
        }
        if (lastSession != null) {
            // eventIndex and packed are one-slot out-parameters; packLog writes the event index it
            // reached and the packed log text into them.
            long[] eventIndex = new long[1];
            eventIndex[0] = hasStartIndex ? startIndex : 0L;
            List<AppLog.EventCallback> callbacks = this.eventCallbacks;
            String[] packed = new String[1];
            JSONObject logHeader = new JSONObject();
            synchronized (this) {
                HeaderHelper.copy(this.header, logHeader);
            }
            AppLogService2 service = AppLog.getHeaderService();
            if (service != null) {
                service.appendHeader(logHeader);
            }
            long logId = store.packLog(lastSession, newSession, logHeader, hasStartIndex, eventIndex, packed, callbacks, continueBatch, this.timeSync);
            // A positive logId means packLog stored a log; zero or less means nothing was packed
            // and nothing is sent.
            if (logId > 0L) {
                String log = packed[0];
                // Continuation rule: when packing advanced past startIndex, a follow-up
                // SessionChange resumes from the new index. For example, startIndex 0 and
                // eventIndex[0] 200 queue a task starting at 200. The chain stops on a pass that
                // does not advance the index.
                if (eventIndex[0] > startIndex && (continueBatch || batchOnly)) {
                    SessionChange sessionChange = new SessionChange();
                    sessionChange.lastSession = lastSession;
                    sessionChange.hasStartIndex = true;
                    sessionChange.startIndex = eventIndex[0];
                    sessionChange.batchOnly = batchOnly;
                    synchronized (this.taskQueue) {
                        this.taskQueue.add(sessionChange);
                    }
                }
                // A log that holds only an earlier day's terminate is dropped here; otherwise the
                // terminate may be split off and log is replaced by the stripped text.
                if (AppLog.isTerminateSplitEnabled()) {
                    LogEntry logEntry = new LogEntry();
                    logEntry.id = logId;
                    logEntry.value = log;
                    logEntry.logType = 0;
                    boolean keep = checkHistoryTerminate(logEntry);
                    log = logEntry.value;
                    if (!keep) {
                        return;
                    }
                }
                if (NetworkUtils.isNetworkAvailable(this.context)) {
                    boolean success = false;
                    try {
                        Logger.i("switchSession begin to send batch logs");
                        // -1 means sending was disabled or refused by backoff; returning here
                        // skips onLogSent, so no outcome is recorded for this log.
                        int status = send(AppLog.getSendUrls(), log, true);
                        if (status == -1) {
                            return;
                        }
                        success = status == 200;
                        // A new session counts as launched only when the send succeeded and a
                        // device id is present.
                        if (success && newSession != null && hasDeviceId()) {
                            newSession.launchSent = true;
                            store.markLaunchSent(newSession.id);
                        }
                    } catch (Throwable th) {
                        Logger.e("switchSession send batch logs exception: ", th);
                    }
                    // Event indexes are parsed from the log before onLogSent, so they are still
                    // available for the expiry notification.
                    List<Long> eventIndexes = getEventIndexes(log);
                    EventMonitor.recordLog(log, success ? Stage.success : Stage.f_net);
                    // onLogSent reports whether the log has expired; a failed, expired log
                    // notifies listeners with its event indexes (code 3) and its terminate session
                    // ids (code 4).
                    boolean expired = store.onLogSent(logId, success);
                    if (!success && expired) {
                        LogNotifier.dispatch(3, 0, new Object[]{eventIndexes});
                        LogNotifier.dispatch(4, 0, new Object[]{getTerminateSessionIds(log)});
                        EventMonitor.recordLog(log, Stage.f_expire);
                    }
                    // If scanning is paused, the cursor is pointed at this failed log so the scan
                    // loop retries from here.
                    if (!success && this.scanLogId < 0L) {
                        this.scanLogId = logId;
                    }
                }
            }
        } else if (newSession != null && NetworkUtils.isNetworkAvailable(this.context) && this.sendLaunchMode > 0 && !newSession.background) {
            try {
                // A launch is never sent without a device id in the header.
                if (!hasDeviceId()) {
                    return;
                }
                JSONObject launchLog = new JSONObject();
                launchLog.put("magic_tag", "ss_app_log");
                JSONObject launchHeader = new JSONObject();
                synchronized (this) {
                    HeaderHelper.copy(this.header, launchHeader);
                }
                HeaderUtils.fillHeader(this.context, launchHeader);
                AppLogService2 service = AppLog.getHeaderService();
                if (service != null) {
                    service.appendHeader(launchHeader);
                }
                launchLog.put("header", launchHeader);
                JSONArray launchArray = new JSONArray();
                JSONObject launch = new JSONObject();
                launch.put("datetime", AppLog.formatDateTime(newSession.launchTime));
                launch.put("session_id", newSession.sessionId);
                launch.put("local_time_ms", newSession.launchTime);
                launch.put("tea_event_index", newSession.eventIndex);
                if (newSession.background) {
                    launch.put("is_background", true);
                }
                if (!TextUtils.isEmpty(AppLog.getAbSdkVersion())) {
                    launch.put("ab_sdk_version", AppLog.getAbSdkVersion());
                }
                launchArray.put(launch);
                launchLog.put("launch", launchArray);
                AppLog.fillLog(launchLog, true);
                EventMonitor.record(Category.launch, Stage.init);
                Logger.i("send launch: " + newSession.toString());
                // Only a 200 marks the launch sent and records it in sentLaunchIds; triedLaunchIds
                // below records every attempt, including refused ones.
                if (200 == send(AppLog.getSendUrls(), launchLog.toString(), true)) {
                    newSession.launchSent = true;
                    store.markLaunchSent(newSession.id);
                    store.sentLaunchIds.add(Long.valueOf(newSession.id));
                    EventMonitor.record(Category.launch, Stage.success);
                } else {
                    EventMonitor.record(Category.launch, Stage.f_net);
                }
                store.triedLaunchIds.add(Long.valueOf(newSession.id));
                EventMonitor.record(Category.launch, Stage.is_first_launch);
                if (EventSender.getInstance().isEnabled()) {
                    EventSender.getInstance().send("launch", launchArray);
                }
            } catch (Throwable th) {
                EventMonitor.record(Category.launch, Stage.f_exception);
                Logger.e("send launch exception: ", th);
            }
        }
    }

    // Moves a terminate of an earlier day out of the log into a log of its own.
    private boolean checkHistoryTerminate(LogEntry logEntry) {
        JSONArray terminates;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{logEntry}, this, changeQuickRedirect, false, 47644);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        String today = this.dayFormat.format(new Date(System.currentTimeMillis()));
        if (today.equals(this.dayFormat.format(Long.valueOf(this.lastSessionTime)))) {
            return true;
        }
        JSONObject log = null;
        try {
            log = new JSONObject(logEntry.value);
        } catch (JSONException unused) {
        }
        // Logs without a terminate array, or that fail to parse, are sent unchanged.
        if (log == null || log.isNull("terminate") || (terminates = log.optJSONArray("terminate")) == null || terminates.length() <= 0) {
            return true;
        }
        JSONObject terminate = terminates.optJSONObject(0);
        if (terminate == null) {
            return true;
        }
        String dateTime = terminate.optString("datetime");
        // Only the first terminate's datetime decides; a terminate dated today stays in the log.
        if (TextUtils.isEmpty(dateTime) || dateTime.startsWith(today)) {
            return true;
        }
        int duration = terminate.optInt("duration");
        long endTime;
        try {
            // End time is start plus duration in seconds. For example, a start of yesterday
            // 23:59:00 with duration 120 ends today at 00:01:00, so the terminate is kept. A parse
            // failure gives 0, which formats to a past day.
            endTime = duration * 1000L + AppLog.dateTimeFormat.parse(dateTime).getTime();
        } catch (ParseException e) {
            Logger.e("checkHistoryTerminate", e);
            endTime = 0L;
        }
        if (today.equals(this.dayFormat.format(new Date(endTime)))) {
            return true;
        }
        // Nothing but the stale terminate is left, so the whole log is filtered out.
        if (log.isNull("event") && log.isNull("event_v3") && log.isNull("log_data") && log.isNull("item_impression") && log.isNull("launch")) {
            EventMonitor.record(Category.pack, Stage.f_filter_terminate);
            return false;
        }
        // Strips the terminate array from the stored log and writes the whole array into a new log
        // of type 0. The new log carries the same header, _gen_time and any time_sync, so it is
        // sent later by the scan. Any failure here still returns true.
        try {
            AppLogStore store = AppLogStore.getInstance(this.context);
            log.remove("terminate");
            logEntry.value = log.toString();
            store.updateLog(logEntry.id, logEntry.value);
            JSONObject terminateLog = new JSONObject();
            terminateLog.put("terminate", terminates);
            terminateLog.put("magic_tag", "ss_app_log");
            if (!log.isNull("time_sync")) {
                terminateLog.put("time_sync", log.optJSONObject("time_sync"));
            }
            terminateLog.put("header", log.optJSONObject("header"));
            terminateLog.put("_gen_time", log.optLong("_gen_time"));
            store.insertLog(terminateLog.toString(), 0);
            EventMonitor.record(Category.pack, Stage.f_split_terminate);
            return true;
        } catch (Throwable th) {
            Logger.e("checkHistoryTerminate", th);
            return true;
        }
    }

    // Sends the next stored log; returns false when there is nothing to scan.
    private boolean scanLog() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47645);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (AppLog.needsConsent() && !AppLog.hasConsent()) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            return false;
        }
        // Restarts a paused scan once scanRetryInterval has passed. For example, with the default
        // 120000 ms, a pause at time t resets the cursor to 0 and prepares the store at t + 120001
        // or later.
        if (this.scanLogId < 0 && System.currentTimeMillis() - this.lastScanResetTime > this.scanRetryInterval) {
            this.scanLogId = 0;
            refreshStore();
            this.lastScanResetTime = System.currentTimeMillis();
        }
        if (this.scanLogId < 0) {
            return false;
        }
        AppLogStore store = AppLogStore.getInstance(this.context);
        // A null entry means nothing is left at or after the cursor, so scanning pauses until the
        // retry interval passes.
        LogEntry logEntry = store.queryLog(this.scanLogId);
        if (logEntry == null) {
            this.scanLogId = -1;
            return false;
        }
        // When the store returns a higher id than asked for, the cursor jumps to that id;
        // otherwise it steps one past it. For example, cursor 0 and entry 5 set the cursor to 5.
        if (this.scanLogId < logEntry.id) {
            this.scanLogId = logEntry.id;
        } else {
            this.scanLogId++;
        }
        // An empty entry is skipped without sending; true keeps the run loop scanning.
        if (logEntry.value == null || logEntry.value.length() == 0) {
            return true;
        }
        if (AppLog.isTerminateSplitEnabled() && !checkHistoryTerminate(logEntry)) {
            return true;
        }
        int status;
        boolean success;
        try {
            // Only type 0 entries go over the network; other types are treated as sent with status
            // 200.
            if (logEntry.logType == 0) {
                logScanEntry(logEntry);
                status = send(AppLog.getSendUrls(), logEntry.value, true);
            } else {
                status = 200;
            }
            success = status == 200;
        } catch (Throwable th) {
            Logger.e("scanLog send exception: ", th);
            status = 0;
            success = false;
        }
        // A refused send returns without recording an outcome. The cursor has already moved on, so
        // this entry is tried again only after the scan restarts.
        if (status == -1) {
            return true;
        }
        EventMonitor.recordLog(logEntry.value, success ? Stage.success : Stage.f_net);
        List<Long> eventIndexes = null;
        if (logEntry.logType == 0) {
            eventIndexes = getEventIndexes(logEntry.value);
        }
        String value = logEntry.value;
        boolean expired = store.onLogSent(logEntry.id, success);
        if (!success && expired && logEntry.logType == 0) {
            if (eventIndexes != null) {
                LogNotifier.dispatch(3, 0, new Object[]{eventIndexes});
            }
            LogNotifier.dispatch(4, 0, new Object[]{getTerminateSessionIds(value)});
            EventMonitor.recordLog(value, Stage.f_expire);
        }
        return true;
    }

    /**
     * Collects tea_event_index from every event_v3 item, then every event item. A null log gives
     * an empty list. A parse error or an item lacking the index stops collection but keeps the
     * indexes already gathered.
     */
    static List<Long> getEventIndexes(String log) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{log}, null, changeQuickRedirect, true, 47658);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        ArrayList<Long> eventIndexes = new ArrayList<>();
        if (log != null) {
            try {
                JSONObject logJson = new JSONObject(log);
                JSONArray eventsV3 = logJson.optJSONArray("event_v3");
                if (eventsV3 != null) {
                    int length = eventsV3.length();
                    for (int i = 0; i < length; i++) {
                        eventIndexes.add(Long.valueOf(eventsV3.getJSONObject(i).getLong("tea_event_index")));
                    }
                }
                JSONArray events = logJson.optJSONArray("event");
                if (events != null) {
                    int length = events.length();
                    for (int i = 0; i < length; i++) {
                        eventIndexes.add(Long.valueOf(events.getJSONObject(i).getLong("tea_event_index")));
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return eventIndexes;
    }

    /**
     * Collects the non-empty session_id of each terminate item; a null or unparsable log gives an
     * empty list, and an error part-way keeps the ids already found.
     */
    static List<String> getTerminateSessionIds(String log) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{log}, null, changeQuickRedirect, true, 47652);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        ArrayList<String> sessionIds = new ArrayList<>();
        if (log != null) {
            try {
                JSONArray terminates = new JSONObject(log).optJSONArray("terminate");
                if (terminates != null) {
                    int length = terminates.length();
                    for (int i = 0; i < length; i++) {
                        String sessionId = terminates.getJSONObject(i).optString("session_id", "");
                        if (!TextUtils.isEmpty(sessionId)) {
                            sessionIds.add(sessionId);
                        }
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return sessionIds;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47643).isSupported) {
            return;
        }
        Logger.i("LogReaper start");
        // Both timers start now, so the first timer batch waits a full interval and a paused scan
        // waits a full retry interval.
        refreshStore();
        this.lastScanResetTime = System.currentTimeMillis();
        this.lastBatchTime = System.currentTimeMillis();
        int scanCount = 0;
        Task2 task2 = null;
        while (true) {
            // A task is fetched under the lock; the stop flag is checked only here and after a
            // wait, so tasks still queued at a stop are left unprocessed.
            if (task2 == null) {
                synchronized (this.taskQueue) {
                    if (this.stopped.get()) {
                        break;
                    }
                    if (!this.taskQueue.isEmpty()) {
                        task2 = this.taskQueue.poll();
                    }
                }
            }
            // Tasks take priority: after each one the loop starts over without batching or
            // scanning.
            if (task2 != null) {
                processTask(task2);
                task2 = null;
                continue;
            }
            // Clamp rule: a value of zero or less disables the timer, and values from 1 to 9999
            // are raised to 10000. For example, 3000 becomes 10000, while 60000 stays.
            long interval = this.batchInterval.get();
            if (interval < 10000) {
                if (interval <= 0) {
                    interval = 0;
                } else {
                    interval = 10000;
                }
            }
            Session session = this.currentSession;
            long sessionId = (session != null && !session.background) ? session.id : 0L;
            long currentTimeMillis = System.currentTimeMillis();
            if (interval > 0 && sessionId > 0) {
                if (currentTimeMillis - this.lastBatchTime > interval) {
                    // With no network the timer is switched off for this pass, so the loop waits
                    // for a task instead of waking to retry; lastBatchTime is left unchanged.
                    if (!NetworkUtils.isNetworkAvailable(this.context)) {
                        interval = 0;
                    } else {
                        this.lastBatchTime = currentTimeMillis;
                        Logger.i("batch event by interval: " + interval);
                        // Both continuation flags are false, so a timer batch never queues a
                        // follow-up SessionChange.
                        switchSession(session, null, true, 0L, false, false);
                    }
                }
            } else {
                interval = 0;
            }
            // Each successful scan loops straight back to send the next entry. With control
            // enabled, the fifth consecutive scan pauses scanning by setting the cursor to -1, so
            // at most five entries go per wake-up.
            if (scanLog()) {
                if (!AppLog.isControlEnabled() || ++scanCount <= 4) {
                    continue;
                }
                this.scanLogId = -1;
            }
            synchronized (this.taskQueue) {
                if (this.taskQueue.isEmpty()) {
                    try {
                        // Waits only for the rest of the interval. For example, an interval of
                        // 60000 with the last batch 45000 ms ago waits 15000. An elapsed time at
                        // or past the interval skips the wait; a negative one (clock moved back)
                        // or a lastBatchTime of 0 waits the full interval.
                        if (interval > 0) {
                            long now = System.currentTimeMillis();
                            long lastBatch = this.lastBatchTime;
                            long elapsed = now - lastBatch;
                            if (lastBatch != 0) {
                                if (elapsed < interval) {
                                    if (elapsed >= 0) {
                                        interval -= elapsed;
                                    }
                                } else {
                                    interval = 0;
                                }
                            }
                            Logger.v("wait for batch event " + interval);
                            if (interval != 0) {
                                this.taskQueue.wait(interval);
                            }
                        } else {
                            // With no timer the loop sleeps until a notify on taskQueue or an
                            // interrupt.
                            this.taskQueue.wait();
                        }
                    } catch (InterruptedException unused) {
                    }
                    if (this.stopped.get()) {
                        break;
                    }
                } else {
                    // A task arrived during batching or scanning, so it is taken without waiting;
                    // the scan counter still resets to 0 below.
                    task2 = this.taskQueue.poll();
                }
                scanCount = 0;
            }
        }
        Logger.d("LogReaper quit");
    }

    /**
     * Writes one info line for a scanned entry: id, retry count, retry time, create time, value
     * length, then a short summary of each JSON section present.
     */
    private void logScanEntry(LogEntry logEntry) {
        if (PatchProxy.proxy(new Object[]{logEntry}, this, changeQuickRedirect, false, 47648).isSupported) {
            return;
        }
        StringBuilder builder = new StringBuilder("scan log: ");
        if (logEntry == null) {
            builder.append("null");
        } else {
            builder.append(logEntry.id);
            builder.append(",");
            builder.append(logEntry.retryCount);
            builder.append(",");
            builder.append(logEntry.retryTime);
            builder.append(",");
            builder.append(logEntry.createTime);
            builder.append(";");
            String value = logEntry.value;
            if (TextUtils.isEmpty(value)) {
                builder.append(0);
            } else {
                builder.append(value.length());
                builder.append(";");
                JSONObject log = null;
                try {
                    log = new JSONObject(value);
                } catch (JSONException unused) {
                }
                if (log == null) {
                    builder.append("null");
                } else {
                    JSONArray terminates = log.optJSONArray("terminate");
                    if (terminates != null && terminates.length() > 0) {
                        for (int i = 0; i < terminates.length(); i++) {
                            JSONObject terminate = terminates.optJSONObject(i);
                            if (terminate != null) {
                                builder.append("terminate: ");
                                builder.append(terminate.optString("session_id"));
                                builder.append(",");
                                builder.append(terminate.optString("datetime"));
                                builder.append(",");
                                builder.append(terminate.optLong("local_time_ms"));
                                builder.append(",");
                                builder.append(terminate.optInt("duration"));
                                builder.append(";");
                            }
                        }
                    }
                    JSONArray events = log.optJSONArray("event");
                    if (events != null && events.length() > 0) {
                        builder.append("event: ");
                        builder.append(events.length());
                        builder.append(";");
                    }
                    JSONArray eventsV3 = log.optJSONArray("event_v3");
                    if (eventsV3 != null && eventsV3.length() > 0) {
                        builder.append("eventV3: ");
                        builder.append(eventsV3.length());
                        builder.append(";");
                    }
                    JSONArray launches = log.optJSONArray("launch");
                    if (launches != null && launches.length() > 0) {
                        for (int i = 0; i < launches.length(); i++) {
                            JSONObject launch = launches.optJSONObject(i);
                            if (launch != null) {
                                builder.append("launch: ");
                                builder.append(launch.optString("session_id"));
                                builder.append(",");
                                builder.append(launch.optString("datetime"));
                                builder.append(",");
                                builder.append(launch.optLong("local_time_ms"));
                                builder.append(",");
                                builder.append(launch.optBoolean("is_background"));
                                builder.append(";");
                            }
                        }
                    }
                    JSONArray logData = log.optJSONArray("log_data");
                    if (logData != null && logData.length() > 0) {
                        builder.append("misc: ");
                        builder.append(logData.length());
                        builder.append(";");
                    }
                    JSONArray impressions = log.optJSONArray("item_impression");
                    if (impressions != null && impressions.length() > 0) {
                        builder.append("impr: ");
                        builder.append(impressions.length());
                        builder.append(";");
                    }
                }
            }
        }
        Logger.i(builder.toString());
    }

    /**
     * The backoff check runs before any URL is tried; -1 from it, or while sendDisabled, means no
     * request is made. URLs are tried in order until one returns 200, and the last status is
     * returned. An exception from sendToUrl propagates at once, so the remaining URLs are not
     * tried.
     */
    private int send(String[] urls, String log, boolean encrypt) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urls, log, new Byte(encrypt ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 47642);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int status = AppLog.sendDisabled ? -1 : this.backoffController != null ? this.backoffController.checkBackoff(this.batchInterval.get()) : 0;
        if (-1 == status) {
            EventMonitor.record(Category.pack, Stage.f_backoff_ratio);
            return -1;
        } else if (urls == null || urls.length <= 0) {
            return status;
        } else {
            for (int i = 0; i < urls.length; i++) {
                status = sendToUrl(i, urls, log, encrypt);
                if (status == 200) {
                    return status;
                }
            }
            return status;
        }
    }

    /**
     * Continues batching into follow-up tasks (continueBatch true) but not in batch-only mode.
     */
    private void switchSession(Session lastSession, Session newSession, boolean hasStartIndex, long startIndex) {
        if (PatchProxy.proxy(new Object[]{lastSession, newSession, new Byte(hasStartIndex ? (byte) 1 : (byte) 0), new Long(startIndex)}, this, changeQuickRedirect, false, 47655).isSupported) {
            return;
        }
        switchSession(lastSession, newSession, hasStartIndex, startIndex, true, false);
    }

    /**
     * Returns 200 only for a reply whose magic_tag is "ss_app_log" and whose message is "success".
     * An empty reply gives 0, and a URL refused by congestion control gives -1. Any exception,
     * including an unparsable reply, is reported to the backoff controller and rethrown.
     */
    private int sendToUrl(int index, String[] urls, String log, boolean encrypt) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(index), urls, log, new Byte(encrypt ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 47650);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int status = 0;
        String url = urls[index];
        try {
            if (AppLog.isControlEnabled() && this.backoffController != null && !this.backoffController.isAllowed(url)) {
                if (AppLog.monitor != null) {
                    AppLog.monitor.report("service_monitor", "applog_send_tuibi", 0, null, null);
                }
                EventMonitor.record(Category.pack, Stage.f_congestion_control);
                return -1;
            }
            String requestUrl = NetworkUtils2.appendQuery(NetworkUtils2.addCommonParams(url, true), NetworkUtils2.extraParams);
            byte[] bytes = log.getBytes("UTF-8");
            // sendEncrypted gets a copy, so the fallback post below still has the original bytes.
            byte[] body = (byte[]) bytes.clone();
            Map<String, String> requestHeaders = AppLog.getRequestHeaders();
            String response;
            if (!StringUtils.isEmpty(requestUrl) && encrypt && this.context != null && AppLog.isEncryptEnabled()) {
                String[] cipherKeys = null;
                try {
                    JSONObject logJson = new JSONObject(log);
                    // The log's own key and iv are used for encryption when AesKeys accepts them.
                    // If the check itself throws, they are used anyway, and an unparsable log
                    // leaves cipherKeys null.
                    String[] candidateKeys = new String[]{logJson.optString("key"), logJson.optString("iv")};
                    try {
                        if (AesKeys.isValid(candidateKeys)) {
                            cipherKeys = candidateKeys;
                        }
                    } catch (Throwable th) {
                        cipherKeys = candidateKeys;
                    }
                } catch (Throwable th) {
                }
                try {
                    response = NetworkUtils2.sendEncrypted(requestUrl, body, this.context, false, cipherKeys, log, requestHeaders, false, true);
                } catch (RuntimeException e) {
                    EventMonitor.recordLog(log, Stage.f_to_bytes);
                    response = NetworkUtils2.post(requestUrl, bytes, true, "application/octet-stream;tt-data=b", false, requestHeaders, false, true);
                }
            } else {
                response = NetworkUtils2.post(requestUrl, bytes, true, "application/octet-stream;tt-data=b", false, requestHeaders, false, true);
            }
            if (response != null && response.length() != 0) {
                Logger.d("app_log response: " + response);
                JSONObject responseJson = new JSONObject(response);
                boolean success = "ss_app_log".equals(responseJson.optString("magic_tag")) && "success".equals(responseJson.optString("message"));
                if (success) {
                    try {
                        long serverTime = responseJson.optLong("server_time");
                        if (serverTime > 0) {
                            JSONObject serverTimeSync = new JSONObject();
                            serverTimeSync.put("server_time", serverTime);
                            // Server time is paired with local time in seconds, as the server's
                            // value is stored alongside it.
                            serverTimeSync.put("local_time", System.currentTimeMillis() / 1000);
                            this.timeSync = serverTimeSync;
                        }
                    } catch (Exception unused) {
                    }
                }
                if (AppLog.isUserInfoEnabled()) {
                    // These user fields are overwritten on every parsed reply, falling back to 0
                    // when the reply omits them.
                    AppLog.userId = responseJson.optLong("user_id");
                    AppLog.userType = responseJson.optInt("user_type");
                    AppLog.userIsLogin = responseJson.optInt("user_is_login");
                    AppLog.userIsAuth = responseJson.optInt("user_is_auth");
                }
                // The server sends seconds; for example, 30 becomes 30000 ms. An invalid or
                // missing value restores defaultBatchInterval.
                long serverInterval = responseJson.optLong("batch_event_interval", 0) * 1000;
                if (AppLog.isValidBatchInterval(serverInterval)) {
                    this.batchInterval.set(serverInterval);
                } else if (this.defaultBatchInterval != this.batchInterval.get()) {
                    this.batchInterval.set(this.defaultBatchInterval);
                }
                if (this.backoffController != null) {
                    this.backoffController.onResponse(responseJson);
                }
                try {
                    if (AppLog.isControlEnabled()) {
                        // With control enabled, a reply carrying a blocklist adds its v1 and v3
                        // event names, and a reply without one clears both maps. Names are only
                        // added here, never removed one by one.
                        if (responseJson.optJSONObject("blocklist") != null) {
                            Logger.d(responseJson.optJSONObject("blocklist").toString());
                            JSONArray blockedV1 = responseJson.optJSONObject("blocklist").optJSONArray("v1");
                            if (blockedV1 != null && blockedV1.length() > 0) {
                                int length = blockedV1.length();
                                for (int i = 0; i < length; i++) {
                                    String event = blockedV1.getString(i);
                                    if (!StringUtils.isEmpty(event)) {
                                        this.blockedV1Events.put(event, "block");
                                    }
                                }
                            }
                            JSONArray blockedV3 = responseJson.optJSONObject("blocklist").optJSONArray("v3");
                            if (blockedV3 != null && blockedV3.length() > 0) {
                                int length = blockedV3.length();
                                for (int i = 0; i < length; i++) {
                                    String event = blockedV3.getString(i);
                                    if (!StringUtils.isEmpty(event)) {
                                        this.blockedV3Events.put(event, "block");
                                    }
                                }
                            }
                        } else {
                            Logger.d("block list is empty");
                            if (!this.blockedV1Events.isEmpty()) {
                                this.blockedV1Events.clear();
                            }
                            if (!this.blockedV3Events.isEmpty()) {
                                this.blockedV3Events.clear();
                            }
                        }
                    }
                } catch (Throwable unused2) {
                }
                // Any parsed reply counts as a success for the backoff controller, even when the
                // message is not "success".
                if (AppLog.isControlEnabled() && this.backoffController != null) {
                    this.backoffController.onSuccess(index, urls);
                }
                if (success) {
                    status = 200;
                }
            }
            return status;
        } catch (Throwable th) {
            if (AppLog.isControlEnabled() && this.backoffController != null) {
                this.backoffController.onFailure(index, urls, th);
            }
            throw th;
        }
    }

    /**
     * Sends a freshly stored log once and records the outcome in the store; a refused send (-1)
     * returns without recording anything, and with no network nothing happens.
     */
    private void trySendLog(String log, long logId) {
        if (PatchProxy.proxy(new Object[]{log, new Long(logId)}, this, changeQuickRedirect, false, 47654).isSupported) {
            return;
        }
        boolean success = false;
        AppLogStore store = AppLogStore.getInstance(this.context);
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            try {
                Logger.i("begin to trySendLog");
                int status = send(AppLog.getSendUrls(), log, true);
                if (status == -1) {
                    return;
                }
                if (status == 200) {
                    success = true;
                }
            } catch (Throwable th) {
                Logger.e("trySendLog exception: ", th);
            }
            EventMonitor.recordLog(log, success ? Stage.success : Stage.f_net);
            LogEntry previous = store.queryLog(logId - 1L);
            boolean expired = store.onLogSent(logId, success);
            if (!success && expired) {
                EventMonitor.recordLog(previous.value, Stage.f_expire);
            }
        }
    }
}
