/*
 * Collects runtime performance data for a mini app: memory and CPU through polling tasks on a
 * background handler, frame rate through a main-thread Choreographer task, and long-task and FPS
 * entries that WebViews report through an injected PerformanceObserver. Monitoring works only when
 * this instance wins a random sampling draw against filterRate or debug mode is on. It moves
 * through the state machine below, and release is terminal. Every task result goes through the
 * inner listener into update, which keeps the latest value of each kind, hands it to the packer
 * and notifies registered listeners on a CPU pool thread.
 */
package com.tt.miniapp.monitor.performance

import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.Choreographer
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.event.BdpAppEvent
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.thread.HandlerThreadUtil
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.AppConfig
import com.tt.miniapp.debug.PerformanceService
import com.tt.miniapp.entity.PerformanceEntity
import com.tt.miniapp.event.Event
import com.tt.miniapp.monitor.performance.task.BaseMonitorTask
import com.tt.miniapp.monitor.performance.task.CpuMonitorTask
import com.tt.miniapp.monitor.performance.task.FpsMonitorTask
import com.tt.miniapp.monitor.performance.task.MemoryMonitorTask
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PerfMonitor(@JvmField val appContext: BdpAppContext) {

    /**
     * The value string is what tasks receive as the collection scene, and SCROLL.value is also
     * sent as the "state" field of WebView FPS events.
     */
    enum class MonitorScene(val value: String) {
        DEFAULT("default"),
        SCROLL("scroll"),
        SCROLL_X_SCREEN("xscreen"),
        NAVIGATE_TO("route:navigateTo");
    }

    companion object {
        private const val TAG = "PerfMonitor"

        //状态机：
        //初始化->初始化完（等待监听）->开始监听->停止监听->释放resource
        private const val MONITOR_STATE_INIT = 0
        private const val MONITOR_STATE_INITIALIZED = 1
        private const val MONITOR_STATE_MONITORING = 2
        private const val MONITOR_STATE_STOP = 3
        /**
         * Once release sets this state, checkState returns false for good, so later start, observe
         * and FPS calls all return early.
         */
        private const val MONITOR_STATE_RELEASE = 4

    }

    /**
     * Starts at MONITOR_STATE_INIT. Every transition happens while holding the lock on this
     * instance.
     */
    private var mMonitorState = 0
    private var mDebugMode: Boolean = false
    private var mInnerListener: InnerPerformanceListener? = null
    private var mHandler: Handler? = null
    /**
     * Guarded by its own lock, because initIfNeeded fills it, a task posted by startMonitor
     * iterates it, and release clears it.
     */
    private val mPollingTaskList = mutableListOf<BaseMonitorTask>()
    /**
     * Created lazily by addMonitorListener. It is copy-on-write so that update can iterate it on a
     * pool thread while listeners are added or removed.
     */
    private var mListeners: CopyOnWriteArrayList<PerfMonitorListener>? = null
    /**
     * Assigned asynchronously on the main thread, so it can still be null right after initIfNeeded
     * returns. Callers therefore reach it with ?. inside runOnMain.
     */
    private var mFpsMonitorTask: FpsMonitorTask? = null
    private var mPerformanceEntity : PerformanceEntity? = null
    private var mSettingsEntity : PerformanceSettingEntity? = null

    /**
     * Counts scroll FPS collections started per WebView hash, under its own lock. Each count is
     * capped at scrollViewCollectCountThreshold.
     */
    private val mScrollFpsCollectCount = HashMap<Int, Int>()

    /**
     * Drawn once in init and never changed afterwards.
     */
    private var mHitSample = false

    /**
     * Holds the durations of longtask entries that arrive between startLongTaskMonitor and
     * stopLongTaskMonitor.
     */
    private val mLongTaskList = mutableListOf<PerformanceService.LongTaskEntity>()

    /**
     * Volatile because handleLongTaskEntity reads it without a lock while the start and stop calls
     * write it.
     */
    @Volatile
    private var mLongTaskMonitoring = false

    /**
     * Per-view progress: fpsCount is the number of scroll FPS events sent, longTaskCount the
     * number of fling reports, and release is set once the observer has been told to disconnect.
     */
    inner class WebPerfRecord(
            @JvmField var fpsCount :Int = 0,
            @JvmField var longTaskCount : Int = 0,
            @JvmField var release : Boolean = false
    )

    /**
     * Keyed by the view's hashCode(), so repeated calls for the same view find the same record.
     */
    private val mWebPerfRecord = ConcurrentHashMap<Int,WebPerfRecord>()
    private var mPacker : PerfDataPacker? = null

    /**
     * Set by startPageRender and read by completePageRender, both under the instance lock.
     */
    private var mLastRouteRender: PerformanceEntity.RouteRenderInfo? = null

    /**
     * Called from inside other synchronized(this) blocks, which works because JVM monitors are
     * reentrant.
     */
    @Synchronized
    private fun checkState() = (mHitSample || mDebugMode) && mMonitorState != MONITOR_STATE_RELEASE

    /**
     * Stops monitoring only when the instance is not sampled, because a sampled instance keeps
     * monitoring outside debug mode. The stop runs before the flag is cleared, so checkState
     * inside stopMonitor still passes.
     */
    fun closeDebugMode() {
        if (!mHitSample){
            stopMonitor()
        }
        mDebugMode = false
    }

    /**
     * The flag is set first so that checkState inside startMonitor and initIfNeeded lets an
     * unsampled instance start.
     */
    fun openDebugMode() {
        mDebugMode = true
        startMonitor()
    }

    fun getLastPerformanceLog(): PerformanceEntity?{
        return mPerformanceEntity
    }

    fun isHitSample(): Boolean {
        return mHitSample
    }

    /**
     * Runs initIfNeeded first so that the handler and the polling tasks exist. Only an instance
     * that is already monitoring returns early, so a stopped instance can start again, and
     * initIfNeeded does not rebuild anything because the state is no longer INIT. Each polling
     * task then gets one collect(DEFAULT) on the background handler.
     */
    fun startMonitor() {
        initIfNeeded()
        synchronized(this) {
            if (mMonitorState == MONITOR_STATE_MONITORING) {
                return
            }

            if (!checkState()) return

            mMonitorState = MONITOR_STATE_MONITORING
        }
        mHandler?.post {

            synchronized(mPollingTaskList) {
                for (task in mPollingTaskList) {
                    task.collect(MonitorScene.DEFAULT)
                }
            }
        }
    }

    /**
     * Only a monitoring instance can stop. Clearing every callback and message on mHandler drops
     * any collect runs that are still queued there.
     */
    fun stopMonitor() {
        synchronized(this) {
            if (mMonitorState != MONITOR_STATE_MONITORING) {
                return
            }

            if (mMonitorState == MONITOR_STATE_STOP) {
                return
            }

            if (!checkState()) return

            mMonitorState = MONITOR_STATE_STOP

        }
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Hops to the main thread because the FPS task was built there around the main Choreographer.
     */
    fun stopMonitorFps(){
        if (!checkState()) return
        BdpPool.runOnMain {
            mFpsMonitorTask?.stopMonitor()
        }
    }

    /**
     * Lazily parses the BDP_MONITOR_CONFIG setting and caches it. A missing setting becomes an
     * empty JSONObject, so PerformanceSettingEntity.create still gets an input and produces its
     * defaults.
     */
    private fun getSettingConfig(): PerformanceSettingEntity {

        var config = mSettingsEntity

        if (null == config){
            val context = BdpManager.getInst().getService(BdpContextService::class.java).hostApplication

            val setting = SettingsDAO.getJSONObject(context, Settings.BDP_MONITOR_CONFIG)
                ?: JSONObject()
            config = PerformanceSettingEntity.create(setting)
            mSettingsEntity = config
        }
        return config
    }

    /**
     * nextInt(100) returns 0..99. With filterRate 0.05 the bound is 5.0, so the values 0..4 hit,
     * about 5% of instances. filterRate 0 never hits and 1 always hits.
     */
    private fun initHitSample(){
        val filterRate = getSettingConfig().filterRate
        val value = Random().nextInt(100)
        BdpLogger.d(TAG, "filterRate:$filterRate")
        mHitSample = value < 100 * filterRate
    }

    /**
     * The packer and the foreground/background hooks exist only when the instance is sampled or
     * alert collection is enabled. Otherwise mPacker stays null and every mPacker?. call does
     * nothing. Even with the hooks registered, onForeground starts monitoring only if checkState
     * passes.
     */
    init {
        initHitSample()

        if (mHitSample || getSettingConfig().enableCollectAlert){

            mPacker = PerfDataPacker(appContext,getSettingConfig(),mHitSample)
            appContext.getService(ForeBackgroundService::class.java)
                    .registerForeBackgroundListener(object : ForeBackgroundService.DefaultForeBackgroundListener() {
                        override fun onForeground() {
                            startMonitor()
                        }

                        // Polling stops first, then FPS, and the packer flushes what it has
                        // buffered.
                        override fun onBackground() {
                            stopMonitor()
                            stopMonitorFps()
                            mPacker?.flushAll()
                        }
                    })
        }

    }

    /**
     * The state changes under the lock, so a second or concurrent release returns at once. The
     * cleanup afterwards runs outside that lock, and its failures are logged rather than thrown.
     */
    fun release() {

        synchronized(this) {

            if (mMonitorState == MONITOR_STATE_RELEASE) {
                return
            }

            mMonitorState = MONITOR_STATE_RELEASE
        }

        try {

            mHandler?.removeCallbacksAndMessages(null)
            synchronized(mScrollFpsCollectCount){
                mScrollFpsCollectCount.clear()
            }
            synchronized(mPollingTaskList) {
                mPollingTaskList.clear()
            }
            mWebPerfRecord.clear()
        } catch (e: Exception) {
            BdpLogger.e(TAG, "release monitor fail:", e)
        }
    }

    /**
     * Proceeds only from INIT with checkState true. The transition to INITIALIZED inside the lock
     * means only one caller gets past it, so the null checks below run without the lock.
     */
    private fun initIfNeeded() {

        synchronized(this) {

            if (!checkState()) {
                BdpLogger.d(TAG, "unsatisfied state")
                return
            }

            if (mMonitorState != MONITOR_STATE_INIT) {
                BdpLogger.d(TAG, "monitor has init")
                return
            }

            mMonitorState = MONITOR_STATE_INITIALIZED
        }

        if (mHandler == null) {

            // Polling runs on the shared background HandlerThread's looper, off the main thread.
            mHandler = Handler(HandlerThreadUtil.getBackgroundHandlerThread().looper)
        }

        if (mInnerListener == null) {
            mInnerListener = object : InnerPerformanceListener {

                override fun onPerfData(perfData: Any?) {
                    update(perfData)
                }
            }
        }
        synchronized(mPollingTaskList) {

            if (mPollingTaskList.isEmpty()) {

                // Both polling tasks share the handler, the collection frequency and the inner
                // listener, so every result they produce reaches update.
                val memoryTask = MemoryMonitorTask(
                    appContext,
                    mHandler!!,
                    getSettingConfig().collectFrequency
                )
                memoryTask.setMonitorListener(mInnerListener)

                val cpuMonitorTask =
                    CpuMonitorTask(appContext, mHandler!!,getSettingConfig().collectFrequency)
                cpuMonitorTask.setMonitorListener(mInnerListener)

                mPollingTaskList.add(memoryTask)
                mPollingTaskList.add(cpuMonitorTask)
            }
        }

        if (mFpsMonitorTask == null){

            // Choreographer.getInstance() belongs to the calling thread's looper, so the task is
            // built on the main thread to get the main choreographer.
            BdpPool.runOnMain {

                val task = FpsMonitorTask(appContext, Choreographer.getInstance(), getSettingConfig().fpsConfig.monitorFrameCount, mPacker)
                task.setMonitorListener(mInnerListener)
                mFpsMonitorTask = task

            }
        }

    }

    /**
     * The array's JSON text, for example ["longtask","FPSInfo"], is inlined as entryTypes. The
     * script stores the observer in the global __tt_pref_observer, which disconnectWebView later
     * refers to, and sends each entry as a JSON string to
     * window.__ttPerfBridge__.onPerformanceEntryReceived.
     */
    private fun generateInjectScript(array: JSONArray) : String{

        return "var __tt_pref_observer = new PerformanceObserver(function(list, obj) {" +
                "var entries = list.getEntries();" +
                " for (var i=0; i < entries.length; i++) { " +
                "window.__ttPerfBridge__.onPerformanceEntryReceived(JSON.stringify(entries[i]))" +
                "}});__tt_pref_observer.observe({entryTypes: $array});"
    }

    /**
     * Entries are dropped unless a fling window is open. Only the duration is kept, and optLong
     * gives 0 when it is missing.
     */
    private fun handleLongTaskEntity(json :JSONObject) {

        if (!mLongTaskMonitoring) return

        synchronized(mLongTaskList){

            val entity = PerformanceService.LongTaskEntity(json.optLong("duration"))
            mLongTaskList.add(entity)
        }
    }

    @Synchronized
    fun addMonitorListener(listener: PerfMonitorListener) {
        if (mListeners == null) {
            mListeners = CopyOnWriteArrayList()
        }
        mListeners?.add(listener)
    }

    /**
     * Alert records go to the packer only when alert collection is enabled, and they are dropped
     * if no packer was created.
     */
    fun recordDialogShow(entity: PerformanceService.DialogShowEntity){
        if (!getSettingConfig().enableCollectAlert)return
        mPacker?.offerDialogInfo(entity)
    }

    @Synchronized
    fun removeMonitorListener(listener: PerfMonitorListener) {
        mListeners?.remove(listener)
    }

    /**
     * Replaces any pending render record. elapsedRealtime is monotonic, so the later difference
     * with completeRenderTime does not depend on wall-clock changes.
     */
    @Synchronized
    fun startPageRender(pagePath: String) {
        mLastRouteRender = PerformanceEntity.RouteRenderInfo().apply {
            this.pagePath = pagePath
        }
        mLastRouteRender?.startRenderTime = SystemClock.elapsedRealtime()
    }

    /**
     * Only a matching path gets a completion time and is reported through update, and the record
     * stays set afterwards. A path mismatch discards the pending record instead.
     */
    @Synchronized
    fun completePageRender(pagePath: String) {
        val render = mLastRouteRender
        if (render != null && TextUtils.equals(render.pagePath, pagePath)) {
            render.completeRenderTime = SystemClock.elapsedRealtime()
            update(render)
        } else {
            mLastRouteRender = null
        }
    }

    /**
     * Returns early once a view's record is marked released, so the disconnect script runs at most
     * once per recorded view. A view that has no record is still sent the script.
     */
    fun disconnectWebView(webView: WebView) {

        if (!checkState()){
            return
        }

        val record = mWebPerfRecord[webView.hashCode()]
        if (null != record && record.release){
            return
        }

        val errorProcessor: Flow.(Throwable) -> Unit = {
            BdpLogger.d(
                    TAG,
                    "disconnect WebView error",
                    it
            )
        }

        Chain.create().runOnMain().map {

            if (null != record){
                record.release = true
            }

            webView.evaluateJavascript("if(__tt_pref_observer){__tt_pref_observer.disconnect()}", ValueCallback<String> {
                BdpLogger.d(
                    TAG,
                    "disconnect result: $it"
                )
            })
        }
        .catchJava(Throwable::class.java, ICnCall<Throwable,Unit>{ e: Throwable, flow: Flow ->
            errorProcessor.invoke(
                flow,
                e
            )
        }).start()

    }

    /**
     * Works in two steps on the main thread. First it asks the page for
     * PerformanceObserver.supportedEntryTypes and suspends the chain until the evaluateJavascript
     * callback resumes it with the JSON result. Then it keeps only longtask and FPSInfo, compared
     * case-insensitively; for example, ["longtask","mark"] injects ["longtask"]. Nothing is
     * injected if neither type is supported. A non-array result such as "null" makes JSONArray
     * throw, and that error only ends up in the log.
     */
    fun observeWebView(webView: WebView) {

        if (!checkState()) return

        val errorCallback: Flow.(Throwable) -> Unit = {
            BdpLogger.e(
                TAG,
                "eval script error",
                it
            )
        }

        Chain.create().runOnMain().map {

            val suspendChain = suspendChain<String>()
            webView.evaluateJavascript("PerformanceObserver.supportedEntryTypes", ValueCallback<String> {
                suspendChain.resume(it)
            })
            suspendChain.suspend()

        }.map { javascriptResult: String ->

                val injectEntryTypes = JSONArray()
                val javascriptOb = JSONArray(javascriptResult)
                val len = javascriptOb.length()
                for (i in 0 until len) {
                    val entryType = javascriptOb.optString(i)
                    if ("longtask".equals(entryType, ignoreCase = true) || "FPSInfo".equals(
                            entryType,
                            ignoreCase = true
                        )
                    ) {
                        injectEntryTypes.put(entryType)
                    }

                }
                if (injectEntryTypes.length() > 0) {
                    webView.evaluateJavascript(
                        generateInjectScript(injectEntryTypes), ValueCallback<String> {
                            BdpLogger.d(
                                TAG,
                                "eval performance observer result $it"
                            )
                        })
                }} .catchJava(Throwable::class.java, ICnCall<Throwable,Unit>{ e: Throwable, flow: Flow ->
                errorCallback.invoke(
                    flow,
                    e
                )
            }).start()
    }

    /**
     * Creates the view's record if needed. The fling window opens only while this view's fling
     * report count is below the threshold. The flag itself is shared, not per view.
     */
    fun startLongTaskMonitor(view: View) {

        val hashCode = view.hashCode()
        var record = mWebPerfRecord[hashCode]
        if (null == record){
            record = WebPerfRecord()
            mWebPerfRecord[hashCode] = record
        }

        if (record.longTaskCount < getSettingConfig().fpsConfig.scrollViewCollectCountThreshold){
            mLongTaskMonitoring = true
        }
    }

    /**
     * A view counts as finished only when both its FPS events and its fling reports have reached
     * the threshold. An unknown hash is never finished.
     */
    private fun isWebPerfCollectCompleted(hash : Int) : Boolean{
        val record = mWebPerfRecord[hash]
        if (null != record){
            val scrollViewCollectCountThreshold = getSettingConfig().fpsConfig.scrollViewCollectCountThreshold
            return record.fpsCount >= scrollViewCollectCountThreshold && record.longTaskCount >= scrollViewCollectCountThreshold
        }
        return false
    }

    /**
     * Only "scrolling" FPS entries count, and each WebView sends at most the threshold number of
     * events. A missing field is reported as -1.0, and the entry's loss_frame_rate is sent under
     * frame_loss_rate.
     */
    private fun handleFpsEntity(webView: WebView, entity: JSONObject) {

        if (!TextUtils.equals(entity.optString("type"),"scrolling")) return

        val hashCode = webView.hashCode()
        var record = mWebPerfRecord[hashCode]
        if (null == record){
            record = WebPerfRecord()
            mWebPerfRecord[hashCode] = record
        }

        if (  record.fpsCount >= getSettingConfig().fpsConfig.scrollViewCollectCountThreshold) return

        record.fpsCount++

        Event.builder("mp_fps_monitor", appContext, null, null)
            .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                override fun lazyParams() {
                    kv("state", MonitorScene.SCROLL.value)
                    kv("max_fps", entity.optDouble("max_fps",-1.0))
                    kv("min_fps", entity.optDouble("min_fps",-1.0))
                    kv("avg_fps", entity.optDouble("avg_fps",-1.0))
                    kv("frame_loss_rate", entity.optDouble("loss_frame_rate",-1.0))
                    kv("type", "webview")
                }
            }).flush()
    }

    /**
     * Once a view is finished, the next entity it delivers disconnects its observer instead of
     * being handled. Entry types other than the two below are ignored.
     */
    fun onReceiveWebPerfEntity(webView: WebView, entity: JSONObject) {

        if (!checkState())return

        if (isWebPerfCollectCompleted(webView.hashCode())){
            disconnectWebView(webView)
            return
        }

        when(entity.optString("entryType")){
            "longtask" ->{
                handleLongTaskEntity(entity)
            }
            "FPSInfo" ->{
                handleFpsEntity(webView,entity)
            }
        }
    }

    /**
     * Only SCROLL with a hash is rate-limited. For example, with a threshold of 3 the first three
     * scroll starts for a WebView proceed and the fourth returns. Other scenes and a null hash are
     * never limited.
     */
    fun startMonitorFps(webViewHash: Int?, scene: MonitorScene) {
        if (!checkState()) return
        if (null != webViewHash && MonitorScene.SCROLL == scene){
            synchronized(mScrollFpsCollectCount){
                val collectCount = mScrollFpsCollectCount[webViewHash] ?: 0
                if (collectCount >= getSettingConfig().fpsConfig.scrollViewCollectCountThreshold){
                    return
                }
                mScrollFpsCollectCount[webViewHash] = collectCount + 1
            }
        }

        BdpPool.runOnMain {
            mFpsMonitorTask?.startMonitor(scene)
        }
    }

    /**
     * Closes the window opened by startLongTaskMonitor and does nothing if none is open. A report
     * snapshots and clears the list under its lock, so entries that arrive later are not counted
     * twice.
     */
    fun stopLongTaskMonitor(view: View,duration : Long) {
        if (!mLongTaskMonitoring) return
        mLongTaskMonitoring = false

        BdpLogger.d(TAG, "fling duration",duration)
        // Short flings and flings with no long tasks report nothing, and their entries are
        // discarded.
        if (duration >= getSettingConfig().flingTimeUnit && !mLongTaskList.isEmpty() ) {
            val record = mWebPerfRecord[view.hashCode()]
            record?.let { it.longTaskCount++ }

            val target : List<PerformanceService.LongTaskEntity>
            synchronized(mLongTaskList){
                target = ArrayList(mLongTaskList)
                mLongTaskList.clear()
            }

            val size = target.size
            var totalDuration = 0L
            target.forEach {
                totalDuration += it.duration
            }
            Event.builder("mp_webview_long_task_monitor", appContext, null, null)
                .lazyParamsBuilder(object : BdpAppEvent.LazyParamsBuilder() {
                    override fun lazyParams() {
                        // Scales the count to one fling time unit. For example, 4 entries over a
                        // 2000 ms fling with a unit of 1000 give 4 * 1000 / 2000 = 2.0.
                        kv("count_per_unit", size * 1.0f * getSettingConfig().flingTimeUnit/duration)
                        // Integer average. For example, 250 and 131 give 381 / 2 = 190. The
                        // non-empty check above keeps size above zero.
                        kv("avg_duration", totalDuration/size)
                        val pagePath = appContext.getService(MiniAppViewService::class.java)?.viewWindowRoot?.currentPagePath ?: ""
                        kv("page_path", AppConfig.cutHtmlSuffix(pagePath))
                    }
                }).flush()
        } else {
            synchronized(mLongTaskList){
                mLongTaskList.clear()
            }
        }
    }

    /**
     * Synchronized so that stores into the shared PerformanceEntity do not interleave. Route
     * render info is stored but not given to the packer, and any other type changes nothing but
     * still notifies listeners. Listeners receive the same mutable entity on a pool thread, so
     * they may see values stored after this call.
     */
    @Synchronized
    private fun update(perfData: Any?) {

        if (mPerformanceEntity == null) {
            mPerformanceEntity = PerformanceEntity()
        }

        when(perfData){
            is PerformanceEntity.MemoryInfo->{
                mPerformanceEntity?.memoryInfo = perfData
                mPacker?.offerMemoryInfo(perfData)
            }
            is PerformanceEntity.CpuInfo->{
                mPerformanceEntity?.cpuInfo = perfData
                mPacker?.offerCpuInfo(perfData)
            }
            is PerformanceEntity.FpsInfo->{
                mPerformanceEntity?.fpsInfo = perfData
                mPacker?.offerFpsInfo(perfData)
            }
            is PerformanceEntity.RouteRenderInfo->{
                mPerformanceEntity?.routerRenderInfo = perfData
            }
        }

        if (mListeners?.isNotEmpty() == true) {

            BdpPool.execute(BdpTask.TaskType.CPU) {
                mListeners?.forEach {

                    it.onPerformanceMonitor(mPerformanceEntity!!)
                }
            }
        }

        BdpLogger.d(TAG, "performance data:", perfData?.toString() ?: "")
    }


    /**
     * Connects the monitor tasks to update. The runtime type of perfData decides which slot it
     * fills.
     */
    interface InnerPerformanceListener {
        fun onPerfData(perfData: Any?)
    }
}
