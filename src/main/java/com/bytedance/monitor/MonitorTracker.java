/*
 * Counts monitoring events per category and stage on one handler thread and reports them through a
 * ReportSender. The public record methods only post messages, and handleMessage applies them to
 * counters: an array indexed by Category ordinal of maps from Stage ordinal to Stats2, so those
 * maps change only on the handler's looper. init must come first, since it supplies the context
 * and posts the restore of stored counters and install time. An applied record arms a check 10
 * seconds later. Once a day has passed since the last reset, that check sends a report and clears
 * the counters if the send succeeds, then writes them to the FileRecordStore.
 */
package com.bytedance.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.List;

public class MonitorTracker implements Handler.Callback {
    /**
     * Each guarded method passes this field to PatchProxy.proxy with its own number. When
     * isSupported is true, the method returns at once, with proxy.result where it returns a value,
     * instead of running its body.
     */
    public static ChangeQuickRedirect patchRedirect = null;
    /**
     * Number of categories, which fixes the length of counters.
     */
    static final int typeCount = Category.values().length;
    private final String appId;
    private Context context;
    /**
     * Time of the last daily reset, saved with the records and restored from them; periodicCheck
     * compares the clock against it.
     */
    private long lastResetTime;
    private final Handler handler;
    /**
     * A null entry means the category has no counts yet; applyMessage creates its map on first
     * use.
     */
    private HashMap[] counters = new HashMap[typeCount];
    /**
     * Stays 0 until restoreData loads it, so the pre-install drop check in recordCountOrDuration
     * cannot match before then: with installTime 0, pastMillis > 0 and pastMillis < 0 never both
     * hold.
     */
    private long installTime = 0;
    private volatile ReportSender reporter = null;
    /**
     * Set when a periodic check is queued and cleared when it runs, so a burst of records arms
     * only one timer.
     */
    private boolean reportScheduled = false;
    private FileRecordStore storage = null;

    /**
     * Per-stage tally holding a count, a summed duration and a creation time. The creation time
     * decides whether a today bucket belongs to an earlier day, and a totalDuration of -1 marks a
     * bucket last fed by a plain count.
     */
    static class Stats2 {
        int count;
        long timestamp = System.currentTimeMillis();
        long totalDuration;

        public Stats2() {
        }

        public Stats2(long ts) {
            this.timestamp = ts;
        }
    }

    private void periodicCheck() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6968).isSupported || this.context == null) {
            return;
        }
        long ts = System.currentTimeMillis();
        // counters are cleared at most once a day and only after a successful report
        if (Math.abs(ts - this.lastResetTime) >= 86400000 && reportPending()) {
            this.lastResetTime = ts;
            this.counters = new HashMap[typeCount];
        }
        // Cleared before saving so the next applied record arms a new check.
        this.reportScheduled = false;
        saveData();
    }

    @Override
    public boolean handleMessage(Message msg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 6965);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // 1: restore, 2: count, 3: duration, 4: periodic check, 5: count without daily accumulation
        switch (msg.what) {
            case 1:
                restoreData();
                return true;
            case 2:
            case 3:
                applyMessage(msg, false);
                return true;
            case 4:
                periodicCheck();
                return true;
            case 5:
                applyMessage(msg, true);
                return true;
            // Unknown codes are still reported as handled, so the Handler's own handleMessage
            // never runs.
            default:
                return true;
        }
    }

    private void saveData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6970).isSupported) {
            return;
        }
        // The store is created lazily here or in restoreData, whichever runs first, from the
        // context and appId.
        if (this.storage == null) {
            this.storage = new FileRecordStore(this.context, this.appId);
        }
        this.storage.delete();
        this.storage.saveRecords(this.lastResetTime, StatsConverter.toJsonObjects(this.counters));
    }

    private void restoreData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6958).isSupported || this.context == null) {
            return;
        }
        if (this.storage == null) {
            this.storage = new FileRecordStore(this.context, this.appId);
        }
        FileRecordStore.StoredRecords jsonRecords = this.storage.loadRecords();
        // The in-memory counters may already hold records that were posted before init, so they go
        // to StatsConverter.mergeMaps along with the stored ones.
        this.counters = StatsConverter.mergeMaps(StatsConverter.fromJsonObjects(jsonRecords.jsonObjects), this.counters);
        // Taking back the saved reset time makes the one-day wait in periodicCheck carry across
        // restarts of the tracker.
        this.lastResetTime = jsonRecords.lastReportTs;
        loadInstallTime();
    }

    public MonitorTracker(Looper looper, ReportSender sender, String appId) {
        this.appId = appId;
        this.reporter = sender;
        if (looper == null) {
            HandlerThread workerThread = new HandlerThread("bd_monitor_wt");
            workerThread.start();
            looper = workerThread.getLooper();
        }
        // Passing this as the callback routes every message to handleMessage on that looper's
        // thread.
        this.handler = new Handler(looper, this);
    }

    /**
     * Gives the tracker the context its store and install time need, and posts the restore.
     */
    public void init(Context context) {
        this.context = context;
        this.handler.sendEmptyMessage(1);
    }

    private void loadInstallTime() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6963).isSupported) {
            return;
        }
        SharedPreferences sp = this.context.getSharedPreferences(this.appId + "monitor", Context.MODE_PRIVATE);
        this.installTime = sp.getLong("monitor_install_time3", 0L);
        long now = System.currentTimeMillis();
        // A missing (0), negative or future stored time is replaced by now and persisted; for
        // example, a value an hour ahead of the clock becomes the current time.
        if (this.installTime <= 0 || this.installTime > now) {
            this.installTime = now;
            sp.edit().putLong("monitor_install_time3", this.installTime).apply();
        }
        Log.d("Monitor", "loadInstallTimeOrSaveNow[:296]: mInstallTime = " + this.installTime);
    }

    private boolean reportPending() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6960);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        List<TraceEvent> reportDataLists = StatsConverter.parseRecords(this.counters);
        boolean ret = false;
        // Returns false when there is no reporter or parseRecords yields nothing, so periodicCheck
        // then keeps the counters; otherwise the sender's result decides.
        if (this.reporter != null && reportDataLists.size() != 0) {
            Log.i("Monitor", "[report]: reportDataLists:" + reportDataLists.size());
            ret = this.reporter.send(reportDataLists);
        }
        return ret;
    }

    /**
     * Moves stale today totals into the old buckets for every category, but only for init and
     * success, the only stages with _today and _old variants. A today bucket stamped before today
     * is merged with the old one via StatsConverter.mergeStats, and its slot gets a fresh Stats2
     * stamped now.
     */
    private void rollOverCounters() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6969).isSupported) {
            return;
        }
        Category[] categories = Category.values();
        Stage[] mainStages = {Stage.init, Stage.success};
        for (Category category : categories) {
            HashMap categoryCounter = this.counters[category.ordinal()];
            if (categoryCounter != null) {
                for (Stage recordStage : mainStages) {
                    Stage todayStage = Stage.getTodayStage(recordStage);
                    Stage oldStage = Stage.getOldStage(recordStage);
                    if (todayStage != null && oldStage != null) {
                        Stats2 todayStats = (Stats2) categoryCounter.get(todayStage.ordinal());
                        Stats2 oldStats = (Stats2) categoryCounter.get(oldStage.ordinal());
                        // move yesterday's counts into the "old" bucket
                        if (todayStats != null && !DayBoundary.isTodayOrLater(todayStats.timestamp)) {
                            Stats2 mergedStats = StatsConverter.mergeStats(todayStats, oldStats);
                            categoryCounter.put(Integer.valueOf(oldStage.ordinal()), mergedStats);
                            Stats2 freshStats = new Stats2();
                            categoryCounter.put(Integer.valueOf(todayStage.ordinal()), freshStats);
                        }
                    }
                }
            }
        }
    }

    public void recordOnce(Category category, Stage stage) {
        if (PatchProxy.proxy(new Object[]{category, stage}, this, patchRedirect, false, 6966).isSupported) {
            return;
        }
        recordCount(category, stage, 1);
    }

    public void recordCount(Category category, Stage stage, int count) {
        // Null arguments and counts of zero or less are dropped before anything is posted.
        if (PatchProxy.proxy(new Object[]{category, stage, Integer.valueOf(count)}, this, patchRedirect, false, 6971).isSupported || category == null || stage == null || count <= 0) {
            return;
        }
        this.handler.obtainMessage(2, category.ordinal(), stage.ordinal(), Integer.valueOf(count)).sendToTarget();
    }

    /**
     * Runs on the handler thread for codes 2, 3 and 5. stageChanged is true only for code 5, which
     * skips accumulate; the count and duration updates below apply to codes 2 and 3.
     */
    private void applyMessage(Message msg, boolean stageChanged) {
        if (PatchProxy.proxy(new Object[]{msg, Byte.valueOf(stageChanged ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6964).isSupported) {
            return;
        }
        // The check needs the context because it saves through the store. Removing any queued code
        // 4 first keeps a single check pending.
        if (this.context != null && !this.reportScheduled) {
            this.reportScheduled = true;
            this.handler.removeMessages(4);
            this.handler.sendEmptyMessageDelayed(4, 10000);
        }
        int category = msg.arg1;
        int stage = msg.arg2;
        HashMap categoryCounter = this.counters[category];
        if (categoryCounter == null) {
            categoryCounter = new HashMap(4);
            this.counters[category] = categoryCounter;
        }
        Stats2 stats = (Stats2) categoryCounter.get(stage);
        if (stats == null) {
            stats = new Stats2();
        }
        // Besides the stage's own bucket, init and success also feed their _today bucket.
        if (!stageChanged) {
            accumulate(stage, categoryCounter, msg);
        }
        // A count adds msg.obj and sets totalDuration to -1, while a duration adds its millis and
        // counts one event. For example, two recordDuration calls of 250 ms on a fresh bucket give
        // count 2 and totalDuration 500.
        if (msg.what == 2) {
            stats.count += ((Integer) msg.obj).intValue();
            stats.totalDuration = -1L;
        } else if (msg.what == 3) {
            stats.totalDuration += ((Long) msg.obj).longValue();
            stats.count++;
        }
        categoryCounter.put(Integer.valueOf(stage), stats);
    }

    /**
     * Despite the name, only counts are posted; pastMillis is when the events happened, and zero
     * or less means now. Before installTime, only the _drop stage is posted, with code 5. On an
     * earlier day after install, code 5 goes to the _old stage and then to the stage itself.
     * Otherwise the stage gets code 2, and stages without the needed variant, such as f_net, fall
     * through to that last rule.
     */
    public void recordCountOrDuration(Category category, Stage stage, int count, long pastMillis) {
        if (PatchProxy.proxy(new Object[]{category, stage, Integer.valueOf(count), Long.valueOf(pastMillis)}, this, patchRedirect, false, 6961).isSupported || category == null || stage == null || count <= 0) {
            return;
        }
        boolean needDemote = false;
        // events from before the install time go to the "drop" bucket
        if (pastMillis > 0 && pastMillis < this.installTime) {
            Stage dropStage = Stage.getDropStage(stage);
            if (dropStage != null) {
                this.handler.obtainMessage(5, category.ordinal(), dropStage.ordinal(), Integer.valueOf(count)).sendToTarget();
                return;
            }
        }
        // Example: init with a pastMillis from yesterday, after install, posts code 5 for init_old
        // and then code 5 for init.
        if (pastMillis > 0 && !DayBoundary.isTodayOrLater(pastMillis)) {
            Stage oldStage = Stage.getOldStage(stage);
            if (oldStage != null) {
                this.handler.obtainMessage(5, category.ordinal(), oldStage.ordinal(), Integer.valueOf(count)).sendToTarget();
                needDemote = true;
            }
        }
        if (!needDemote) {
            this.handler.obtainMessage(2, category.ordinal(), stage.ordinal(), Integer.valueOf(count)).sendToTarget();
        } else {
            this.handler.obtainMessage(5, category.ordinal(), stage.ordinal(), Integer.valueOf(count)).sendToTarget();
        }
    }

    /**
     * Adds the message to the _today bucket of init or success and returns at once for any other
     * stage; f_net, for example, looks up f_net_today, finds null and does nothing. A today bucket
     * from an earlier day first triggers rollOverCounters over all categories, and the new bucket
     * then replaces the fresh one the rollover stored.
     */
    private void accumulate(int stage, HashMap<Integer, Stats2> categoryCounter, Message msg) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(stage), categoryCounter, msg}, this, patchRedirect, false, 6959).isSupported) {
            return;
        }
        Stage recordStage = Stage.fromOrdinal(stage);
        Stage todayStage = Stage.getTodayStage(recordStage);
        Stage oldStage = Stage.getOldStage(recordStage);
        if (todayStage == null || oldStage == null) {
            return;
        }
        Stats2 todayStats = categoryCounter.get(todayStage.ordinal());
        if (todayStats == null) {
            todayStats = new Stats2();
        }
        if (!DayBoundary.isTodayOrLater(todayStats.timestamp)) {
            rollOverCounters();
            todayStats = new Stats2();
        }
        if (msg.what == 2) {
            todayStats.count += ((Integer) msg.obj).intValue();
            todayStats.totalDuration = -1L;
        } else if (msg.what == 3) {
            todayStats.totalDuration += ((Long) msg.obj).longValue();
            todayStats.count++;
        }
        categoryCounter.put(Integer.valueOf(todayStage.ordinal()), todayStats);
    }

    public void recordDuration(Category category, Stage stage, long duration) {
        // Durations of zero or less are ignored, along with null arguments.
        if (PatchProxy.proxy(new Object[]{category, stage, Long.valueOf(duration)}, this, patchRedirect, false, 6962).isSupported || category == null || stage == null || duration <= 0) {
            return;
        }
        this.handler.obtainMessage(3, category.ordinal(), stage.ordinal(), Long.valueOf(duration)).sendToTarget();
    }

    /**
     * Variant lookups append _today, _old or _drop to a stage's name, so only init and success
     * have variants.
     */
    public enum Stage {
        monitor_default,
        init,
        f_block,
        f_cache,
        f_filter,
        f_db_insert,
        f_db_delete,
        f_to_pack,
        success,
        f_net,
        f_to_bytes,
        f_to_bytes_null,
        f_to_bytes_compress,
        f_to_bytes_encrypt,
        f_send_check,
        f_split_terminate,
        f_filter_terminate,
        f_congestion_control,
        f_backoff_ratio,
        f_device_none,
        f_resp_error,
        f_load,
        f_not_init,
        f_no_session,
        s_rt_net,
        f_rt_to_bytes,
        f_size_limit,
        f_log_size_limit,
        f_overflow,
        f_log_overflow,
        f_stop,
        f_expire,
        f_no_network,
        f_exception,
        total_success,
        before_send,
        f_net_minus,
        f_net_zero,
        f_net_10,
        f_net_11,
        f_net_12,
        f_net_13,
        f_net_14,
        f_net_1xx,
        f_net_2xx,
        f_net_3xx,
        f_net_4xx,
        f_net_5xx,
        init_middle1,
        init_middle2,
        init_middle3,
        init_today,
        success_today,
        init_old,
        success_old,
        init_drop,
        success_drop,
        is_first_launch,
        repeat_first_launch;

        public static ChangeQuickRedirect patchRedirect;
        /**
         * Both maps are filled once in the static block; an unknown name or ordinal gives null.
         */
        private static HashMap<String, Stage> byName = new HashMap<>();
        private static HashMap<Integer, Stage> byOrdinal = new HashMap<>();

        static {
            Stage[] stages = values();
            for (Stage stage : stages) {
                byName.put(stage.name(), stage);
                byOrdinal.put(stage.ordinal(), stage);
            }
        }

        /**
         * Returns null instead of throwing for an ordinal outside the enum.
         */
        public static Stage fromOrdinal(int ordinal) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(ordinal)}, null, patchRedirect, true, 6954);
            if (proxy.isSupported) {
                return (Stage) proxy.result;
            }
            return byOrdinal.get(ordinal);
        }

        public static Stage getDropStage(Stage stage) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stage}, null, patchRedirect, true, 6957);
            if (proxy.isSupported) {
                return (Stage) proxy.result;
            }
            if (stage == null) {
                return null;
            }
            return fromName(stage.name() + "_drop");
        }

        public static Stage getTodayStage(Stage stage) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stage}, null, patchRedirect, true, 6956);
            if (proxy.isSupported) {
                return (Stage) proxy.result;
            }
            if (stage == null) {
                return null;
            }
            return fromName(stage.name() + "_today");
        }

        public static Stage getOldStage(Stage stage) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stage}, null, patchRedirect, true, 6951);
            if (proxy.isSupported) {
                return (Stage) proxy.result;
            }
            if (stage == null) {
                return null;
            }
            return fromName(stage.name() + "_old");
        }

        public static Stage fromName(String name) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, null, patchRedirect, true, 6953);
            if (proxy.isSupported) {
                return (Stage) proxy.result;
            }
            return byName.get(name);
        }
    }

    /**
     * Ordinals index counters, whose length is the number of constants here.
     */
    public enum Category {
        monitor_default,
        event,
        event_v3,
        log_data,
        item_impression,
        launch,
        terminate,
        real_event,
        pack,
        database,
        register,
        active,
        config,
        ab_config;

        public static ChangeQuickRedirect patchRedirect;
    }
}
