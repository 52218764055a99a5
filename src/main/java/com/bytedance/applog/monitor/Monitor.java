/*
 * Collects counts and durations per Key and State, saves them, and passes them to a ReportCallback
 * at most once a day. Public methods only post messages to a Handler, and handleMessage does every
 * update, load, save and report on that handler's looper, so dataMaps, cache and lastReportTime
 * are changed only on that thread. Calling init posts the load (message 1) and turns on reporting.
 * After that, a recorded message schedules a report check 10 seconds later unless one is already
 * pending. Counts for init and success are also split into today, old and drop buckets.
 */
package com.bytedance.applog.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

/*
* 统计监控类
* */

public class Monitor implements Handler.Callback {

    /**
     * There is one slot per Key, and dataMaps is indexed by Key.ordinal(), so the array length has
     * to match the enum size.
     */
    static final int keyCount = Key.values().length;
    private final String appId;
    private final Handler handler;
    /**
     * Set while message 4 is pending, so a burst of records posts only one report check;
     * reportIfDue clears it.
     */
    private boolean reportScheduled;
    /**
     * Time of the last successful report, restored from and saved with the cache. It is 0 until
     * loaded, so the first check always reports.
     */
    private long lastReportTime;
    private CacheStore cache;
    /**
     * Each key slot holds a map from State ordinal to MetricData; the whole array is replaced by
     * an empty one after a successful report.
     */
    private HashMap[] dataMaps = new HashMap[keyCount];
    /**
     * Stays 0 until loadData runs, so no positive timestamp is below it and addCountWithDuration
     * records no drop states before the load.
     */
    private long installTime = 0;
    private Context context;
    private volatile ReportCallback reportCallback;


    /**
     * @param appId：指定appId
     * @param looper：指定更新数据的线程looper，若传null会新建一个bd_monitor_wt的线程
     * @param callback：数据上报的回调，输出符合要求的数据
     * */

    public Monitor(Looper looper, ReportCallback callback, String appId) {
        this.appId = appId;
        reportCallback = callback;
        // A null looper starts a new HandlerThread named bd_monitor_wt, and its looper then runs
        // all updates.
        if (looper == null) {
            HandlerThread ht = new HandlerThread("bd_monitor_wt");
            ht.start();
            looper = ht.getLooper();
        }
        // This object is the callback, so every posted message is dispatched to handleMessage on
        // that looper.
        handler =  new Handler(looper, this);

    }

    /**
     * Gives the monitor the context its store, install time and report checks need, and posts the
     * load (message 1).
     */
    public void init(Context context) {
        this.context = context;
        handler.sendEmptyMessage(1);
    }

    /**
     * 统计状态定义及其组合：每个状态由前缀和后缀组成，用户可以获取该状态自增后的组合状态
     * 如：
     * f_cache
     * f_cache_today
     * f_cache_drop
     * f_cache_old
     * */
        public enum State {
        // placeholder for default state
        monitor_default,
        // Global / Intermediate state
        init,
        // f means failure state and s means transient successful state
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
        // Running state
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

        /**
         * Name lookups serve the suffix helpers below, and ordinal lookups turn the state id
         * carried in Message.arg2 back into a State.
         */
        private static HashMap<String, State> stateMap = new HashMap<String, State>();
        private static HashMap<Integer, State> stateIdMap = new HashMap<Integer, State>();
        static {
            State[] states = values();
            for (State state : states) {
                stateMap.put(state.name(), state);
                stateIdMap.put(state.ordinal(), state);
            }
        }

        public static State getStateByName(String name) {
            return stateMap.get(name);
        }

        public static State getStateById(int id) {
            return stateIdMap.get(id);
        }

        /**
         *  获取当前状态的当天统计组合
         *
         * */
        public static State getTodayState(State state) {
            if (state == null) {
                return null;
            }
            // Only init and success have _today, _old and _drop variants, so any other state
            // misses the lookup and gets null; for example, init gives init_today and f_cache
            // gives null.
            String curTodayStateName = state.name() + "_today";
            return getStateByName(curTodayStateName);
        }

        /**
         * 获取当前状态的非当天统计组合
         *
         * */
        public static State getOldState(State state) {
            if (state == null) {
                return null;
            }

            String oldTodayStateName = state.name() + "_old";
            return getStateByName(oldTodayStateName);

        }

        /**
         * 获取当前状态的因初始化过程丢弃统计组合
         *
         * */
        public static State getDropState(State state) {
            if (state == null) {
                return null;
            }

            String dropTodayStateName = state.name() + "_drop";
            return getStateByName(dropTodayStateName);

        }

    }


    /**
     * 统计的事件定义
     */
    public enum Key {
        // placeholder for default key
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
        ab_config
    }

    /**
     * One counter cell, holding the number of events, the sum of added values, and the creation
     * time used by the day checks.
     */
    static class MetricData {
        int count;
        /**
         * Set to -1 by count messages (2 or 5), which marks the cell as count-only; value messages
         * (3) add to it.
         */
        long total;
        long timestamp;

        public MetricData(long timestamp) {
            this.timestamp = timestamp;
        }

        public MetricData() {
            this.timestamp = System.currentTimeMillis();
        }
    }

    public void incrementCount(Key key, State state) {
        addCount(key, state, 1);
    }

    public void addCount(Key key, State state, int count) {
        // Null arguments and non-positive counts are dropped; the key and state ordinals travel in
        // arg1 and arg2, and the count is boxed in obj.
        if (key == null || state == null || count <= 0) {
            return;
        }
        // 2: add count
        Message msg = handler.obtainMessage(2, key.ordinal(), state.ordinal(), count);
        msg.sendToTarget();
    }

    /**
     *  增加统计数量，如果有耗时，则满足一定条件下会统计两个组合状态值
     *
     * */
    public void addCountWithDuration(Key key, State state, int count, long timestamp) {
        if (key == null || state == null || count <= 0 ) {
            return;
        }

        boolean isCached = false;
        // An event older than the install time goes only to the state's _drop bucket (init_drop or
        // success_drop) and skips all other counting; for states with no drop variant it falls
        // through.
        if (timestamp > 0 && timestamp < installTime) {
            State dropState = State.getDropState(state);
            if (dropState != null) {
                // 5: add count without daily statistics
                Message msg = handler.obtainMessage(5, key.ordinal(), dropState.ordinal(), count);
                msg.sendToTarget();
                return;
            }
        }

        // An event from an earlier day is also counted in the _old bucket, and its plain state is
        // then sent as message 5 so it does not raise the _today bucket; for example,
        // addCountWithDuration(event, init, 1, yesterday) posts 5 for init_old and 5 for init.
        if (timestamp > 0 && !DateUtils.isToday(timestamp)) {
            State oldState = State.getOldState(state);
            if (oldState != null) {
                isCached = true;
                Message cacheMessage = handler.obtainMessage(5, key.ordinal(), oldState.ordinal(), count);
                cacheMessage.sendToTarget();
            }
        }

        // record total
        if (isCached) {
            Message msg = handler.obtainMessage(5, key.ordinal(), state.ordinal(), count);
            msg.sendToTarget();
        } else {
            Message msg = handler.obtainMessage(2, key.ordinal(), state.ordinal(), count);
            msg.sendToTarget();
        }

    }

    /**
     * 增加值
     * */
    public void addValue(Key key, State state, long time) {
        if (key == null || state == null || time <= 0 ) {
            return;
        }
        // 3: add value
        Message msg = handler.obtainMessage(3, key.ordinal(), state.ordinal(), time);
        msg.sendToTarget();
    }

    /**
     * 数据记录工作
     *
     * */
    private void recordMessage(Message msg, boolean isDrop) {

        // The first record after init posts one report check 10 seconds later, and later records
        // rely on it until reportIfDue clears the flag.
        if (context != null && !reportScheduled) {
             reportScheduled = true;
            // 4: report, delayed by 10 seconds
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 10000L);
        }

        int key = msg.arg1;
        int state = msg.arg2;
        // Maps are created lazily, so a key with no records keeps a null slot.
        HashMap dataMap = dataMaps[key];
        if (dataMap == null) {
            dataMap = new HashMap(4);
            dataMaps[key] = dataMap;
        }
        MetricData data = (MetricData) dataMap.get(state);
        if (data == null) {
            data = new MetricData();
        }

        // Message 5 (a drop, an old bucket, or its paired total) skips the today bucket.
        if (!isDrop) {
            recordDailyState(state, dataMap, msg);
        }

        // For example, incrementCount(event, init) arrives as what=2, arg1=1, arg2=1, obj=1, so
        // entry 1 of dataMaps[1] gains count 1, its total becomes -1, and init_today also gains 1.
        if (msg.what == 2 || msg.what == 5) {
            data.count += (int)msg.obj;
            data.total = -1;
        } else if (msg.what == 3) {
            // A value message adds the time to total and counts it as one sample.
            data.total += (long) msg.obj;
            data.count += 1;
        }

        dataMap.put(state, data);

    }

    /**
     * 数据落盘
     * */
    private void saveData() {
        if (cache == null) {
            cache = new CacheStore(context, appId);
        }
        // The store is cleared before writing, so it holds only the latest snapshot with its
        // report time.
        cache.clear();
        cache.save(lastReportTime, MonitorUtils.serialize(dataMaps));
    }

    /**
     * 获取上次持久化的数据
     *
     * */
    private void loadData() {
        if (context == null) {
            return;
        }
        if (cache == null) {
            cache = new CacheStore(context, appId);
        }
        CacheStore.CacheResult result = cache.load();
        // The stored maps are combined with any counts recorded before this load ran.
        dataMaps = MonitorUtils.mergeMaps(
                MonitorUtils.deserialize(result.data), dataMaps);
        lastReportTime = result.reportTime;
        loadInstallTime();
    }

    /**
     * 加载或创建安装时间戳
     *
     * */
    private void loadInstallTime() {
        SharedPreferences sp = context.getSharedPreferences(appId + "monitor", Context.MODE_PRIVATE);
        installTime = sp.getLong("monitor_install_time3", 0);
        // A missing, non-positive or future install time is replaced by the current time and
        // written back, so a clock set backwards resets it.
        if (installTime <= 0 || installTime > System.currentTimeMillis()) {
            installTime = System.currentTimeMillis();
            sp.edit().putLong("monitor_install_time3", installTime).apply();
        }

        Log.d("Monitor", "loadInstallTimeOrSaveNow[:296]: mInstallTime = " + installTime);
    }

    /**
     * 统计当天和非当天数据, 例如：f_cache_today, f_cache_old
     *
     * */
    private void recordDailyState(int stateId, HashMap<Integer, MetricData> dataMap, Message msg) {
        // Only states with both _today and _old variants (init and success) get daily counting;
        // all other states return at the null check.
        Monitor.State State = Monitor.State.getStateById(stateId);
        Monitor.State todayState = Monitor.State.getTodayState(State);
        Monitor.State oldState = Monitor.State.getOldState(State);

        if (todayState == null || oldState == null) {
            return;
        }

        MetricData todayData = dataMap.get(todayState.ordinal());
        if (todayData == null) {
            todayData = new MetricData();
        }

        // The first record on a new day moves the today buckets for init and success into old for
        // every key, then starts a fresh today cell.
        if (!DateUtils.isToday(todayData.timestamp)) {
            rollOverStates();
            todayData = new MetricData();
        }


        if (msg.what == 2) {
            todayData.count += (int)msg.obj;
            todayData.total = -1;
        } else if (msg.what == 3) {
            todayData.total += (long) msg.obj;
            todayData.count += 1;
        }
        dataMap.put(todayState.ordinal(), todayData);
    }

    /**
     * 根据缓存的数据和回调
     *
     * */
    private boolean reportData() {
        // With no callback or nothing to send, the report counts as failed, so the data and
        // lastReportTime stay unchanged.
        List dataList = MonitorUtils.toReportList(dataMaps);
        if (reportCallback == null || dataList.size() == 0) {
            return false;
        }
        Log.i("Monitor", "[report]: reportDataLists:" + dataList.size());
        return reportCallback.onReport(dataList);
    }

    /**
     * 上报数据
     *
     * */
    private void reportIfDue() {
        if (context == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // report at most once a day
        if (Math.abs(now - lastReportTime) >= 86400000L) {
            boolean success = reportData();
            if (success) {
                lastReportTime = now;
                dataMaps = new HashMap[Monitor.keyCount];
            }
        }
        // The flag is cleared and the data is saved on every check, reported or not, so the next
        // record schedules another check.
        reportScheduled = false;
        saveData();
    }

    /**
     * 将非当天初始化跨天统计数据进行滚动
     *
     * */
    private void rollOverStates() {
        Monitor.Key[] keys = Monitor.Key.values();
        Monitor.State[] states = new Monitor.State[] { Monitor.State.init, Monitor.State.success };
        for (Monitor.Key key : keys) {
            HashMap<Integer, MetricData> dataMap = dataMaps[key.ordinal()];
            if (dataMap == null) {
                continue;
            }
            for (int i = 0; i < states.length; i++) {

                Monitor.State state = states[i];
                Monitor.State todayState = Monitor.State.getTodayState(state);
                Monitor.State oldState = Monitor.State.getOldState(state);
                if (todayState == null || oldState == null) {
                    continue;
                }
                MetricData todayData = dataMap.get(todayState.ordinal());
                MetricData oldData = dataMap.get(oldState.ordinal());
                // Only a today cell created on an earlier day is merged into old through
                // MonitorUtils.mergeData and then replaced by an empty cell.
                if (todayData != null && !DateUtils.isToday(todayData.timestamp)) {
                    MetricData mergeData = MonitorUtils.mergeData(todayData, oldData);
                    dataMap.put(oldState.ordinal(), mergeData);
                    MetricData newData = new MetricData();
                    dataMap.put(todayState.ordinal(), newData);
                }

            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4: // report
                reportIfDue();
                break;
            case 5: // add count without daily statistics
                recordMessage(msg, true);
                break;
            case 2: // add count
            case 3: // add value
                recordMessage(msg, false);
                break;
            case 1: // load cache
                loadData();
                break;
            default:
                break;
        }
        // Every message is reported as handled, including unknown codes.
        return true;
    }

}
