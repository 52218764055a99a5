/*
 * Queues and dispatches boost requests so that at most one request per capability type holds the
 * running slot. request() checks the enabled and registered flags, then buildRequest turns a
 * CustomRequest into a BoostRequest with clamped fields. commitRequest either runs the request at
 * once through DirectRequestExecutor or adds it to the type's TreeSet; when shouldNotifyProvider
 * lets it pre-empt, dispatchNext polls the head and submits it to a two-thread executor. Timeouts,
 * cancels and completions clear the running slot under one ReentrantLock. customRequests maps each
 * live BoostRequest back to its CustomRequest so cancelCustomRequest can find it by identity.
 */
package android.ss.com.vboost.schedule;

import android.content.Context;
import android.ss.com.vboost.CapabilityType;
import android.ss.com.vboost.CoreCluster;
import android.ss.com.vboost.CustomRequest;
import android.ss.com.vboost.CustomScene;
import android.ss.com.vboost.FrequencyLevel;
import android.ss.com.vboost.VboostListener;
import android.ss.com.vboost.VibratorParam;
import android.ss.com.vboost.provider.BoostManager;
import android.ss.com.vboost.util.AppLogDispatcher;
import android.ss.com.vboost.util.BoostLog;
import android.util.SparseBooleanArray;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 优先队列调度，按照请求类型分别排队
 */
public class BoostScheduler {

    private static final String TAG = "f";
    /**
     * Set once by registerContext and never reset; while false, the public entry points log and
     * return null, false or nothing.
     */
    private static boolean registered = false;
    // 待执行的请求队列，按照请求类型存放
    private Map<CapabilityType, TreeSet<BoostRequest>> typeQueues;
    /**
     * Guards typeQueues and runningRequests, which are plain HashMaps; dispatchNext and
     * shouldNotifyProvider are only reached from methods that already hold it.
     */
    private final transient ReentrantLock lock;
    private final Condition notEmpty;
    // 正在执行的请求,按照请求类型存放
    private Map<CapabilityType, BoostRequest> runningRequests;

    /**
     * Two threads run TimeoutTask, ReleaseRequestTask and RtcEngineHolder work outside the
     * caller's thread.
     */
    private ScheduledExecutorService scheduler;

    //记录线程执行的customrequest和boostrequest
    private ConcurrentHashMap<BoostRequest, CustomRequest> customRequests;
    //记录定向调频的customrequest和boostrequest
    private ConcurrentHashMap<CustomRequest, BoostRequest> pendingCustomRequests;

    /**
     * Held weakly so the singleton scheduler does not keep the caller's listener reachable.
     */
    private WeakReference<VboostListener.VboostApplogListener> applogListener;

    /**
     * Scene ids added by allowScenes; it is not covered by lock, so every access synchronizes on
     * the array itself.
     */
    private SparseBooleanArray allowedScenes; //允许预设场景调频
    /**
     * Volatile so a change made on one thread is seen by request, cancelCustomRequest,
     * cancelByType and registerContext on others.
     */
    private volatile static boolean enabled = true; //vboost是否开启标记

    /**
     * @return 当前设备支持的所有类型集合
     */
    public Set<CapabilityType> getSupportedTypes() {
        // Before registration this returns null rather than an empty set, so callers must
        // null-check.
        if (!registered) {
            BoostLog.debug(TAG, "registerApplication must be called before!!!");
            return null;
        }
        return BoostManager.getInstance().getSupportedTypes();
    }

    /**
     * Holder idiom: the JVM builds the singleton lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private final static BoostScheduler instance = new BoostScheduler();

    }

    public static BoostScheduler getInstance() {
        return InstanceHolder.instance;
    }

    private BoostScheduler() {
        typeQueues = new HashMap<CapabilityType, TreeSet<BoostRequest>>();
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
        runningRequests = new HashMap<CapabilityType, BoostRequest>();
        scheduler = new ScheduledThreadPoolExecutor(2);
        customRequests = new ConcurrentHashMap<BoostRequest, CustomRequest>();
        pendingCustomRequests = new ConcurrentHashMap<CustomRequest, BoostRequest>();
        allowedScenes = new SparseBooleanArray();
    }

    public static void setEnabled(boolean isEnabled) {
        BoostScheduler.enabled = isEnabled;
    }

    /**
     * Arms a one-shot TimeoutTask after getTimeoutMs milliseconds. The future can only be stored
     * after schedule returns, and storing the task on the request lets the cancel paths reach
     * getFuture().cancel(true).
     */
    private void scheduleTimeout(BoostRequest request) {
        BoostLog.debug(TAG, "set timeout task");
        TimeoutTask timeout = new TimeoutTask(request);
        ScheduledFuture<Integer> future = scheduler.schedule(timeout, request.getTimeoutMs(), TimeUnit.MILLISECONDS);
        timeout.setFuture(future);
        request.setTimeoutTask(timeout);
    }


    /**
     * Ignored while disabled, so a later setEnabled(true) still needs another registerContext
     * call; only the first enabled call registers BoostManager.
     */
    public void registerContext(Context context) {
        if (enabled && !registered) {
            BoostLog.info(TAG, "register context.");
            BoostManager.register(context);
            registered = true;
        }
    }

    /**
     * Only USE_OURS requests longer than 50 ms get a timer. For example, a frequency request given
     * 20 ms is raised to 50 by buildRequest and gets none, while 51 ms does.
     */
    private boolean needsTimeout(BoostRequest request) {
        boolean useOurs = false;

        if (request.getReleaseMode() == ReleaseMode.USE_OURS && request.getTimeoutMs() > 50) {
            useOurs = true;
        }

        BoostLog.debug(TAG, "Should set timeout task:" + useOurs);
        return useOurs;
    }

    /**
     * the entrance of the capacity request
     */
    public Object request(CustomRequest customRequest) {
        // Returns null when disabled, unregistered or rejected by buildRequest. Otherwise it
        // returns commitRequest's result: the BoostRequest itself for ASYNC, or
        // DirectRequestExecutor's value for DIRECT.
        if (!enabled) {
            BoostLog.debug(TAG, "vboost not enable!");
            return null;
        }
        if (!registered) {
            BoostLog.debug(TAG, "registerApplication must be called before!!!");
            return null;
        }
        Object result = null;
        BoostRequest request = buildRequest(customRequest);
        if (request != null) {
            result = commitRequest(request);
            // Recorded after the commit so that cancelCustomRequest can later locate this request
            // by its CustomRequest.
            customRequests.put(request, customRequest);
            // A thread-bound request is parked under its CustomRequest, so a later request with
            // the same key reuses this BoostRequest in buildRequest instead of creating a new one.
            if (request.threadBound) {
                pendingCustomRequests.put(customRequest, request);
            }
        }
        return result;
    }

    private Object commitRequest(BoostRequest request) {
        Object result = request;
        BoostLog.debug(TAG, "commit request lock");
        lock.lock();
        try {
            // ASYNC requests wait in a per-type TreeSet ordered by BoostRequest's natural
            // ordering. add returns false for an element comparing equal to one already queued,
            // and then nothing is dispatched.
            if (request.mode == ExecutionMode.ASYNC) {
                TreeSet<BoostRequest> reqSet = typeQueues.get(request.capabilityType);
                if (reqSet == null) {
                    reqSet = new TreeSet<BoostRequest>();
                    typeQueues.put(request.capabilityType, reqSet);
                }
                boolean success = reqSet.add(request);
                BoostLog.debug(TAG, reqSet.toString());
                if (success) {
                    // dispatchNext polls the head of the set, which may be an earlier request that
                    // outranks the one just added.
                    if (shouldNotifyProvider(request)) {
                        dispatchNext(request.capabilityType);
                    }
                }
            } else {
                // A DIRECT request takes the running slot and executes synchronously while the
                // lock is held; completeDirectRequest is what clears the slot.
                runningRequests.put(request.capabilityType, request);
                result = DirectRequestExecutor.execute(request);
            }
        } finally {
            lock.unlock();
        }

        return result;
    }

    /**
     * Removes the request if it is still queued. If any request of the same type is running, its
     * timeout is cancelled, a release is submitted for it, and the running slot is cleared.
     */
    private void cancelRequest(BoostRequest request) {
        //如果要cancel的请求尚在队列中直接删除
        lock.lock();
        // The queued request's own timer is cancelled with it, because a timer left armed would
        // fire completeTimeoutRequest for a request that no longer exists.
        try {
            TreeSet<BoostRequest> reqSet = typeQueues.get(request.capabilityType);
            if (reqSet != null && reqSet.contains(request)) {
                reqSet.remove(request);
                //移除超时订阅
                TimeoutTask timeout = request.getTimeoutTask();
                if (timeout != null) {
                    timeout.getFuture().cancel(true);
                }
            }
            //有正在执行的请求时需要取消之前schedule的timeout task,再schedule一个release task
            if (runningRequests.get(request.capabilityType) != null) {
                BoostLog.debug(TAG, "cancel current executing request!");
                //移除超时订阅
                TimeoutTask timeout = runningRequests.get(request.capabilityType).getTimeoutTask();
                if (timeout != null) {
                    timeout.getFuture().cancel(true);
                }
                //schedule a new release task
                scheduler.submit(new ReleaseRequestTask(runningRequests.get(request.capabilityType)));
                customRequests.remove(runningRequests.get(request.capabilityType));
                runningRequests.remove(request.capabilityType);
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Each call replaces the weak reference and routes AppLogDispatcher events through
     * applogCallback.
     */
    public void setApplogListener(VboostListener.VboostApplogListener listener) {
        applogListener = new WeakReference<>(listener);
        AppLogDispatcher.setListener(applogCallback);
    }

    /**
     * Events are forwarded only while the weakly held listener is still reachable; otherwise they
     * are dropped.
     */
    private AppLogDispatcher.AppLogListener applogCallback = new AppLogDispatcher.AppLogListener() {
        @Override
        public void onEvent(String eventName,  JSONObject params, String eventHandleType, String category, String refKey) {
            if (applogListener != null && applogListener.get() != null) {
                applogListener.get().onInternalEventV3(eventName, params, eventHandleType, category, refKey);
            }
        }
    };

    /**
     * 提供一个指定内存地址的释放调频的接口
     */
    public void cancelCustomRequest(CustomRequest cr) {
        // Scans customRequests linearly, comparing values by reference, and handles only the first
        // match.
        if (enabled) {
            if (!registered) {
                BoostLog.debug(TAG, "registerApplication must be called before!!!");
                return;
            }
            BoostLog.debug(TAG, "cancel custom request " + customRequests.size());
            for (Map.Entry<BoostRequest, CustomRequest> entry : customRequests.entrySet()) {
                if (entry.getValue() == cr) {
                    BoostRequest request = entry.getKey();
                    // restore is set before cancelRequest and re-execution, so the provider treats
                    // the request as an undo rather than a new boost.
                    request.restore = true;
                    cancelRequest(request);
                    ReleaseMode mode = request.getReleaseMode();
                    // For USE_PROVIDERS and USER_CANCEL, the request itself is sent again as a
                    // release: inline for DIRECT, or as a ReleaseRequestTask for ASYNC. Other
                    // modes rely on the release cancelRequest submitted for the running request.
                    if (mode == ReleaseMode.USE_PROVIDERS || mode == ReleaseMode.USER_CANCEL) {
                        if (request.mode == ExecutionMode.DIRECT) {
                            DirectRequestExecutor.execute(request);
                        } else {
                            scheduler.submit(new ReleaseRequestTask(request));
                        }
                    }
                    // Removing from a ConcurrentHashMap during its iteration does not throw; the
                    // loop breaks straight after anyway.
                    customRequests.remove(entry.getKey());
                    break;
                }
            }

        }

    }

    /**
     * Polls the head of the type's queue, stamps its start time and arms its timer if needed. If
     * it may still pre-empt, it is submitted as an RtcEngineHolder and takes the running slot. A
     * polled request that fails these checks is not put back.
     */
    private void dispatchNext(CapabilityType type) {
        BoostLog.debug(TAG, "do request");
        String log = "doRequest:";
        TreeSet<BoostRequest> reqSet = typeQueues.get(type);
        log += reqSet == null ? "null" : reqSet.toString();
        BoostLog.debug(TAG, log);
        if (reqSet == null || reqSet.isEmpty()) {
            return;
        }
        BoostRequest request = reqSet.pollFirst();
        request.setStartTime(System.currentTimeMillis());
        //设置超时订阅
        if (needsTimeout(request)) {
            scheduleTimeout(request);
            request.timeoutMs = request.getTimeoutMs();
        }
        if (shouldNotifyProvider(request)) {
            // When nothing is running, shouldNotifyProvider passes even short requests, so this
            // branch drops a USE_OURS request of 50 ms or less and recurses to the next head. For
            // example, a 50 ms frequency request is discarded and never reaches the provider.
            if (request.getReleaseMode() == ReleaseMode.USE_OURS && request.getTimeoutMs() <= 50) {
                dispatchNext(request.capabilityType);
            } else {
                BoostLog.debug(TAG, "Async notify provider");
                scheduler.submit(new RtcEngineHolder(request));
                // The slot is set under the same lock as the poll, so a concurrent commit sees
                // this request as running.
                runningRequests.put(request.capabilityType, request);
            }
        }
    }

    /**
     * 判断请求是否有高优先级
     */
    private boolean shouldNotifyProvider(BoostRequest request) {
        // Nothing running for the type means any request may go immediately, including ones of 50
        // ms or less.
        BoostRequest top = runningRequests.get(request.capabilityType);
        boolean should = false;
        if (runningRequests == null || top == null) {
            should = true;
        } else {
            // LAGER pre-empts only with a higher FrequencyLevel ordinal and is false if either
            // level is null; SMALL needs a lower ordinal; LIFO always pre-empts; FIFO falls to
            // default and waits.
            switch (request.getQueuePolicy()) {
                case LAGER: //level大优先
                    should = (request.level != null && top.level != null)
                            && (request.level.ordinal() > top.level.ordinal());
                    break;
                case SMALL: //level小优先
                    should = request.level.ordinal() < top.level.ordinal();
                    break;
                case LIFO:
                    should = true;
                    break;
                default:
                    break;
            }
            //超时不超过50ms的请求不通知provider
            if (request.getReleaseMode() == ReleaseMode.USE_OURS || request.getReleaseMode()== ReleaseMode.USE_PROVIDERS) {
                // For example, a LIFO USE_OURS request of 50 ms sets should to true above but
                // still returns false here while another request runs.
                if (request.getTimeoutMs() <= 50) {
                    return false;
                }
            }
            BoostLog.debug(TAG, "Should notify provider:" + should);
        }
        return should;

    }

    /**
     * Only forgets the request and frees the slot; it does not dispatch the next queued request of
     * that type.
     */
    void completeDirectRequest(BoostRequest request) {
        BoostLog.debug(TAG, "completeDirectRequest to schedule next request.");
        lock.lock();
        try {
            customRequests.remove(request);
            runningRequests.remove(request.capabilityType);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drains the whole queue for the type, cancelling each timer, then releases and clears the
     * running request.
     */
    public void cancelByType(CapabilityType type) {
        if (enabled) {
            if (!registered) {
                BoostLog.debug(TAG, "registerApplication must be called before!!!");
                return;
            }
            BoostLog.debug(TAG, "cancel request by type");
            lock.lock();
            try {
                TreeSet<BoostRequest> reqSet = typeQueues.get(type);
                //把队列将该类型的请求都移除，并且cancel定时订阅
                if (reqSet != null) {
                    Iterator<BoostRequest> iterator = reqSet.iterator();
                    while (iterator.hasNext()) {
                        BoostRequest req = iterator.next();
                        TimeoutTask timeout = req.getTimeoutTask();
                        if (timeout != null) {
                            timeout.getFuture().cancel(true);
                        }
                        // Removal must go through the iterator; removing from the TreeSet directly
                        // during iteration would throw ConcurrentModificationException.
                        iterator.remove();
                        customRequests.remove(req);
                    }
                }
                BoostRequest request = runningRequests.get(type);
                if (request != null) {
                    TimeoutTask timeout = request.getTimeoutTask();
                    if (timeout != null) {
                        timeout.getFuture().cancel(true);
                    }
                    scheduler.submit(new ReleaseRequestTask(runningRequests.get(type)));
                    customRequests.remove(request);
                    runningRequests.remove(type);

                }
            } finally {
                lock.unlock();
            }
        }
    }

    private BoostRequest buildRequest(CustomRequest customRequest) {
        BoostRequest request;
        // Type indexes outside [TYPE_MIN, TYPE_MAX], or types the device does not support, yield
        // null and the request is dropped.
        if ((customRequest.type < CapabilityType.TYPE_MIN.getIndex())
                || (customRequest.type > CapabilityType.TYPE_MAX.getIndex())) {
            BoostLog.error(TAG, "capability out of range, must give a boost " +
                    "type for a request!!! request:" + customRequest.type);
            return null;
        } else if (!isSupported(CapabilityType.valueOf(customRequest.type))) {
            BoostLog.warn(TAG, "not support this capability!");
            return null;
        }

        // Removing the parked request means it is reused at most once, keeping its fields and any
        // armed timeout task.
        request = pendingCustomRequests.remove(customRequest);
        if (request == null) {
            request = new BoostRequest(CapabilityType.valueOf(customRequest.type));
            request.customRequest = customRequest;
        }
        // ASYNC is the default; the DIRECT-only types override it in the switch below.
        request.mode = ExecutionMode.ASYNC;
        switch (CapabilityType.valueOf(customRequest.type)) {
            //freq maxmin
            case CPU_FREQ_MAX:
            case GPU_FREQ_MAX:
            case BUS_FREQ_MAX:
            case CPU_FREQ_MIN:
            case GPU_FREQ_MIN:
            case BUS_FREQ_MIN:
            case UFS_FREQ_MAX:
            case UFS_FREQ_MIN:
                // Out-of-range levels are clamped rather than rejected: for example, 12 becomes
                // LEVEL_9 and -3 becomes LEVEL_0.
                if ((customRequest.level > FrequencyLevel.LEVEL_9.ordinal())
                        || (customRequest.level < FrequencyLevel.LEVEL_0.ordinal())) {
                    BoostLog.warn(TAG, "your request level is out of range:["
                            + FrequencyLevel.LEVEL_0.ordinal() + ","
                            + FrequencyLevel.LEVEL_9.ordinal() + "]");
                    //超出极限值则取最大值和最小值
                    if (customRequest.level > FrequencyLevel.LEVEL_9.ordinal()) {
                        request.level = FrequencyLevel.LEVEL_9;
                    }
                    if (customRequest.level < FrequencyLevel.LEVEL_0.ordinal()) {
                        request.level = FrequencyLevel.LEVEL_0;
                    }
                } else {
                    request.level = FrequencyLevel.valueOf(customRequest.level);
                }
                // A timeout of 20 becomes 50; because needsTimeout requires more than 50, such
                // requests get no timer.
                if (customRequest.timeout < 50) {
                    BoostLog.warn(TAG, "timeout must more than 50");
                    //调度只支持50ms以上
                    request.timeoutMs = 50;
                } else {
                    request.timeoutMs = customRequest.timeout;
                }
                break;
            case VIBRATE_ENHANCE:
                // The bundle is required. Keys it lacks read as Bundle defaults: 0, 0f or null.
                if (customRequest.bundle == null) {
                    return null;
                }
                request.vibratorParam = new VibratorParam();
                request.vibratorParam.scene_type = customRequest.bundle.getInt("scene_type");
                request.vibratorParam.intensity = customRequest.bundle.getFloat("intensity");
                request.vibratorParam.sharpness = customRequest.bundle.getFloat("sharpness");
                request.vibratorParam.duration = customRequest.bundle.getFloat("duration");
                request.vibratorParam.jsonFilePath = customRequest.bundle.getString("jsonFilePath");
                break;
            case CPU_AFFINITY:
                // A tid of 1 or less is rejected.
                if (customRequest.tid <= 1) {
                    BoostLog.warn(TAG, "your request tid is error");
                    return null;
                }
                request.tid = customRequest.tid;
                request.restore = customRequest.restore;
                request.threadBound = true;
                // The cluster is clamped to the index range of SILVER through SUPER, in the same
                // way as the levels.
                if ((customRequest.cluster > CoreCluster.SUPER.getIndex())
                        || (customRequest.cluster < CoreCluster.SILVER.getIndex())) {
                    BoostLog.warn(TAG, "your request cluster is out of range:["
                            + CoreCluster.SILVER.getIndex() + ","
                            + CoreCluster.SUPER.getIndex() + "]");
                    //超出极限值则取最大值和最小值
                    if (customRequest.cluster > CoreCluster.SUPER.getIndex()) {
                        request.cluster = CoreCluster.SUPER;
                    }
                    if (customRequest.cluster < CoreCluster.SILVER.getIndex()) {
                        request.cluster = CoreCluster.SILVER;
                    }
                } else {
                    request.cluster = CoreCluster.valueOf(customRequest.cluster);
                }
                request.mode = ExecutionMode.DIRECT;
                break;
            case TASK_PRIORITY:
                if (customRequest.tid <= 1) {
                    BoostLog.warn(TAG, "your request tid is error");
                    return null;
                }
                // The priority is checked against the FrequencyLevel range and stored clamped as
                // level, while the raw value is kept unchanged. For example, priority 15 gives
                // level LEVEL_9 and priority 15.
                if ((customRequest.priority > FrequencyLevel.LEVEL_9.ordinal())
                        || (customRequest.priority < FrequencyLevel.LEVEL_0.ordinal())) {
                    BoostLog.warn(TAG, "your request level is out of range:["
                            + FrequencyLevel.LEVEL_0.ordinal() + ","
                            + FrequencyLevel.LEVEL_9.ordinal() + "]");
                    //超出极限值则取最大值和最小值
                    if (customRequest.priority > FrequencyLevel.LEVEL_9.ordinal()) {
                        request.level = FrequencyLevel.LEVEL_9;
                    }
                    if (customRequest.priority < FrequencyLevel.LEVEL_0.ordinal()) {
                        request.level = FrequencyLevel.LEVEL_0;
                    }
                } else {
                    request.level = FrequencyLevel.valueOf(customRequest.priority);
                }
                request.tid = customRequest.tid;
                request.priority = customRequest.priority;
                request.restore = customRequest.restore;
                request.threadBound = true;
                request.mode = ExecutionMode.DIRECT;
                break;
            case PRESET_SCENE:
                // The scene must have been allowed through allowScenes and must also pass
                // CustomScene.isValidId.
                synchronized (allowedScenes) {
                    if(!allowedScenes.get(customRequest.scene.getId())
                    || CustomScene.isValidId(customRequest.scene.getId()) == false){
                        BoostLog.warn(TAG, "scene " + customRequest.scene.getDesc()
                                    + " is forbidden or invalid!!!");
                        return null;
                    }
                }
                BoostLog.debug(TAG, "request preset_scene " + customRequest.scene.getDesc());
                request.scene = customRequest.scene;
                request.mode = ExecutionMode.ASYNC;
                // A restore request runs as a one-shot DIRECT call. If it reused the BoostRequest
                // of a permanent boost from pendingCustomRequests, that request's 30 s timer is
                // cancelled here.
                if (customRequest.restore) { // 释放
                    BoostLog.debug(TAG, "restore scene " + request.scene.getDesc());
                    request.restore = true;
                    request.threadBound = false;
                    request.mode = ExecutionMode.DIRECT;
                    request.setReleaseMode(ReleaseMode.ONE_TIME);
                    TimeoutTask timeout = request.getTimeoutTask();
                    if (timeout != null) {
                        timeout.getFuture().cancel(true);
                    }
                } else if (customRequest.timeout > 0) {
                    request.restore = false;
                    request.timeoutMs = customRequest.timeout;
                    request.threadBound = false;
                    request.setReleaseMode(ReleaseMode.USE_OURS);
                } else { //永久调频，设置30s release订阅
                    request.restore = false;
                    // Thread-bound, so the BoostRequest is parked and a later restore with the
                    // same CustomRequest finds it.
                    request.threadBound = true;
                    request.timeoutMs = 30000;
                    request.setReleaseMode(ReleaseMode.USE_OURS);
                }
                break;
            case THUMB_FETCH:
                request.mode = ExecutionMode.DIRECT;
                break;
            default:
                break;
        }

        // Any type with a bundle carries it along as extras, not only VIBRATE_ENHANCE.
        if (customRequest.bundle != null) {
            request.extras = new RequestExtras();
            request.extras.bundle = customRequest.bundle;
        }
        return request;
    }

    /**
     * Ids are only ever added; nothing in the scheduler removes a scene once allowed.
     */
    public void allowScenes(HashSet<Integer>  sceneSet) {
        for(Integer id :sceneSet){
            synchronized (allowedScenes){
                allowedScenes.append(id, true);
            }
        }
    }


    /**
     * Returns false before registration, which also makes buildRequest reject every request.
     */
    public boolean isSupported(CapabilityType type) {
        if (!registered) {
            BoostLog.debug(TAG, "registerApplication must be called before!!!");
            return false;
        }
        return BoostManager.getInstance().isSupported(type);
    }

    /**
     * 请求执行超时
     *
     * @param request 当前超时请求
     */
    void completeTimeoutRequest(BoostRequest request, boolean calledFromTimeoutTask) {
        BoostLog.debug(TAG, "completeTimeoutRequest to schedule next request.");
        // When called from a TimeoutTask, the pending CustomRequest entry is dropped too. Other
        // callers act only on requests without a timer, so a request with a live timer waits for
        // it to fire.
        lock.lock();
        try {
            if (calledFromTimeoutTask) {
                pendingCustomRequests.remove(request.customRequest);
            }
            TimeoutTask timeout = request.getTimeoutTask();
            if (timeout == null || calledFromTimeoutTask) {
                customRequests.remove(request);
                BoostRequest running = runningRequests.get(request.capabilityType);
                // Another request holds the slot, so this one was pre-empted; its record is gone,
                // but the running request is left untouched.
                if (running != null && running != request) {
                    return;
                }
                runningRequests.remove(request.capabilityType);
                TreeSet<BoostRequest> reqSet = typeQueues.get(request.capabilityType);
                if (reqSet == null || reqSet.isEmpty()) {
                    return;
                }
                // The slot is free and the queue is non-empty, so the next head is dispatched
                // right away.
                dispatchNext(request.capabilityType);
            }
        } finally {
            lock.unlock();
        }

    }
}
