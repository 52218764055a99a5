/*
 * Connects a JsEngine-backed runtime to a mini-app context and reports its load timeline. create
 * builds the instance and records engine-creation points. bindAppContext then installs the
 * debugger and bridge, queues the config and environment script on the JS thread, and reports the
 * core-JS load result once jscReady settles. Timeline points gathered before an app context exists
 * wait in tlPointCache and are sent to MpTimeLineReporterService after prepareLoadMainJs
 * completes. initV8pipeId sets up the V8 pipe at most once, guarded by a lock and a -2 sentinel,
 * and tells JS the resulting id.
 */
package com.tt.miniapp.jsbridge

import android.content.Context
import android.util.Log
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleModel
import com.bytedance.bdp.app.miniapp.business.debug.contextservice.SwitchManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.ttwebview.TTWebShortCut
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.language.LocaleManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.he.jsbinding.JsEngine
import com.he.jsbinding.JsScopedContext
import com.he.jsbinding.LoadScriptSample
import com.tt.miniapp.JsRuntimeDebugger
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.monitor.thread.ThreadMonitor
import com.tt.miniapp.report.timeline.TLPoint
import com.tt.miniapp.report.timeline.TLPointCache
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.streamloader.FileAccessLogger
import com.tt.miniapp.util.JsRuntimeErrorReporter
import com.tt.miniapp.webbridge.ComponentIDCreator
import org.json.JSONObject
import java.util.Locale

/**
 * The constructor is private, so instances come only from create, which also stamps the
 * engine-creation timeline points.
 */
class TMARuntime private constructor(context: Context?, model: MiniAppBaseBundleModel?, val debug: Boolean) : JsRuntime(context, model) {
    private val mV8portLock = Any()
    private var mAppContext: BdpAppContext? = null

    @Volatile
    private var mV8portId = -2
    private var mBindFileDao: MiniAppFileDao? = null
    private var mDebugger: JsRuntimeDebugger? = null
    /**
     * Buffers TLPoints recorded before an app context is bound; prepareLoadMainJs later replays
     * them into the reporter service.
     */
    val tlPointCache = TLPointCache()

    /**
     * 记录小包root
     */
    val predefinePkgRoot = HashMap<String, Pair<Int, Long>>()

    /**
     * 预定义小包执行时长
     */
    var predefineJsExeDurationMs: Long = 0
    override fun getAppContext(): BdpAppContext? {
        return mAppContext
    }

    fun getBindFileDao(): MiniAppFileDao? {
        return mBindFileDao
    }

    override fun getDebugger(): JsRuntimeDebugger? {
        return mDebugger
    }

    override fun getV8pipeId(): Int {
        return mV8portId
    }

    override fun jscQuit() {
        ThreadMonitor.removeLooper(mAppContext, "JSC")
    }

    override fun loadCoreJsStart() {
        val builder = TLPoint("load_coreJs_begin")
        builder.extra = JSONObject().put("file_path", jsCoreFileName)
        tlPointCache.addPoint(builder)
    }

    /**
     * 初始化失败时 jscId 为 -1，不会通知 JS 侧
     */
    override fun initV8pipeId() {
        // With the AB switch off the id stays -2, so a later call can still initialise it if the
        // switch value were different.
        if (!v8PipeAb) {
            return
        }
        // Fast path: once the id has been decided, the pipe is never initialised again.
        if (mV8portId != -2) {
            return
        }
        // Debug runtimes never use the pipe and are marked -1 without touching the lock.
        if (debug) {
            BdpLogger.i("JsRuntime", "remoteDebug not generateV8PortIdIfNot")
            mV8portId = -1
            return
        }
        val supportTTWebView = V8PipeManager.supportV8Pipe()
        synchronized(mV8portLock) {
            // Second check under the lock, because another thread may have decided the id between
            // the first check and acquiring the lock.
            if (mV8portId != -2) {
                return
            }
            val v8pipeInterfaces = TTWebShortCut.getV8pipeInterfaces()
            // Requires TTWebView support and an interface array with more than three entries; only
            // the first three are passed to v8pipeInit.
            if (supportTTWebView && v8pipeInterfaces != null && v8pipeInterfaces.size > 3) {
                JsEngine.v8pipeInit(v8pipeInterfaces[0],
                        v8pipeInterfaces[1],
                        v8pipeInterfaces[2])
                BdpLogger.i("JsRuntime", "initV8Pipe success")
                mV8portId = ComponentIDCreator.create()
            } else {
                BdpLogger.i("JsRuntime", "initV8Pipe fail")
                mV8portId = -1
            }
        }
        // Only a positive id is sent to JS, so a failed setup (-1) stays silent, as the method's
        // own comment says.
        if (mV8portId <= 0) {
            return
        }
        BdpLogger.i("JsRuntime", "set initV8Pipe:$mV8portId")
        executeInJsThread("sendV8PortIdIfNot") { scopedContext: JsScopedContext ->
            val ttJsBridge = scopedContext.global().getObject("ttJSBridge")
            scopedContext.push("onJscPortReady")
            // For id 5 this pushes the JSON text {"jscId": 5} as the second argument to
            // subscribeHandler("onJscPortReady", ...).
            scopedContext.push(String.format("{\"jscId\": %s}", mV8portId))
            ttJsBridge.callMethod("subscribeHandler", 2)
        }
    }

    fun bindAppContext(appContext: BdpAppContext) {
        BdpLogger.d("JsRuntime", "bindAppContext")
        mAppContext = appContext
        val jsThreadDebugger = JsRuntimeDebugger(appContext, this)
        jsThreadDebugger.setup()
        mDebugger = jsThreadDebugger
        jsBridge.bindAppContext(appContext)
        // The config script is queued on the JS thread before the jscReady task below is started.
        prepareLoadMainJs(appContext)
        jscReady()
                .certain { event, err: Throwable? ->
                    var jscReadyErr: Throwable? = err
                    // A non-null event is treated as the failure and cast to Throwable, replacing
                    // err.
                    if (event != null) {
                        jscReadyErr = event as Throwable
                    }
                    if (jscReadyErr == null) {
                        // The JS looper is registered with ThreadMonitor as "JSC" only on success;
                        // jscQuit removes it under the same name.
                        val looper = jsHandler?.looper
                        if (looper != null) {
                            ThreadMonitor.addLooper(mAppContext, "JSC", looper)
                        }
                        val launchScheduler = mAppContext?.getService(LaunchScheduler::class.java)
                        launchScheduler?.onJsSdkLoaded(1)
                        InnerEventHelper.mpJsLoadResult(mAppContext, "success", jsCoreLoadDuration, "")
                    } else {
                        InnerEventHelper.mpJsLoadResult(mAppContext, "fail", jsCoreLoadDuration, Log.getStackTraceString(jscReadyErr))
                    }
                }
                .start()
    }

    @Synchronized
    fun bindMiniFileDao(fileDao: MiniAppFileDao) {
        // Binding the same DAO again is a no-op.
        if (mBindFileDao == fileDao) {
            return
        }
        // A DAO can be replaced only while no app context is bound; the first binding is always
        // accepted.
        if (mBindFileDao != null && mAppContext != null) {
            throw Exception("can not rebound fileDao, because has bound app context!")
        }
        mBindFileDao = fileDao
        jsLoader.bindFileDao(fileDao)
    }

    override fun onJsLoaded(sample: LoadScriptSample) {
        super.onJsLoaded(sample)
        val appContext = mAppContext
        if (appContext != null) {
            // offsetMs is sample.start minus the current time. For example, start 1000 and now
            // 1250 gives -250.
            val realTime = System.currentTimeMillis()
            BdpTask.Builder()
                    .trace("reportLoadScript path:" + sample.path + ",offsetMs:" + (sample.start - realTime) + ",loadDurMs:" + (sample.end - sample.start) + ".")
                    .onLogic()
                    .runnable {
                        // Runs as a logic task and records three timeline points from the sample's
                        // own timestamps: script begin, start of the code fetch from the package,
                        // and script end.
                        appContext.getService(FileAccessLogger::class.java).logFileAccess(sample.path, sample.start)
                        val reporterService = appContext.getService(MpTimeLineReporterService::class.java)
                        val extra = MpTimeLineReporterService.ExtraBuilder().kv("file_path", sample.path).build()
                        reporterService.addPoint("v8_load_script_begin", timelineType, sample.start, 0, extra, false)
                        reporterService.addPoint("get_file_content_from_ttpkg_begin", timelineType, sample.loadCodeStart, 0, extra, false)
                        reporterService.addPoint("v8_load_script_end", timelineType, sample.end, 0, extra, false)
                    }
                    .start()
        }
    }

    private fun prepareLoadMainJs(appContext: BdpAppContext) {
        exeInJs("prepareLoadTMAConfigJs", { scopedContext: JsScopedContext ->
            try {
                // Falls back to "{}" when the setting is missing, so the generated script still
                // contains a valid object literal.
                val tmaDynamicConfig = SettingsDAO.getJSONObject(context,
                        Settings.TT_TMA_DYNAMIC_CONFIG)?.toString() ?: "{}"
                // Sets nativeTMAConfig first, then sends onAppServiceReady with the serialized
                // runtime environment through ttJSBridge.subscribeHandler with two arguments.
                callTMAConfigReady(scopedContext,
                        appContext.getService(SwitchManager::class.java).isVConsoleSwitchOn,
                        appContext.getService(MpTimeLineReporterService::class.java).isJsEnableTrace,
                        LocaleManager.getInst().getCurrentLocale(context),
                        tmaDynamicConfig)
                val ttJsBridge = scopedContext.global().getObject("ttJSBridge")
                scopedContext.push("onAppServiceReady")
                scopedContext.pushSerialized(V8Serializer.serialize(V8Env.runtimeEnv(appContext)))
                ttJsBridge.callMethod("subscribeHandler", 2)
            } catch (e: Exception) {
                // Any failure in the script is wrapped as TMA_CONFIG_EXECUTE_ERROR and surfaces in
                // certain below.
                throw ErrorCodeEvent(ErrorCode.JSCORE.TMA_CONFIG_EXECUTE_ERROR, "prepareLoadMainJs", e)
            }
        }).certain { _, e: Throwable? ->
            if (e != null) {
                // Errors that are not already an ErrorCodeEvent are wrapped with the tag
                // "prepareLoadMainJs2". Either way, the result goes to setSetupError.
                val error = if (e is ErrorCodeEvent) e else ErrorCodeEvent(ErrorCode.JSCORE.TMA_CONFIG_EXECUTE_ERROR, "prepareLoadMainJs2", e)
                if (e is ErrorCodeEvent) {
                    setSetupError(error)
                } else {
                    setSetupError(error)
                }
            }
            // The cached points are flushed whether or not setup failed.
            val reporterService = appContext.getService(MpTimeLineReporterService::class.java)
            for (point in tlPointCache.getPoints()) {
                reporterService.addPoint(point.name, point.timestamp, point.cpuTime,
                        point.extra)
            }
        }.start()
    }

    override fun exeJscRunError(throwable: Throwable) {
        JsRuntimeErrorReporter.getInstance().report(mAppContext, "js context run fail: $throwable",
                "unCaughtScriptError")
    }

    override fun jscSetUp(scopedContext: JsScopedContext) {
    }

    override fun loadCoreJsEnd(throwable: Throwable?) {
        super.loadCoreJsEnd(throwable)
        // The end point is recorded only when the core JS loaded without error, while
        // loadCoreJsStart always records the begin point.
        if (throwable == null) {
            val builder = TLPoint("load_coreJs_end")
            builder.extra = JSONObject().put("file_path", jsCoreFileName)
            tlPointCache.addPoint(builder)
        }
    }

    private fun callTMAConfigReady(context: JsScopedContext, debug: Boolean, trace: Boolean,
                                   locale: Locale?, tmaDynamicConfig: String) {
        // The debug parameter here is the vConsole switch, not the runtime's debug property. With
        // debug false, V8, trace on, locale en and config {}, the script is nativeTMAConfig = {
        // platform: 'android', debug: false, isArrayBufferSupport: true, trace: 1, lang: 'en',
        // tmaDynamicConfig: {} }; TMAConfig.ready().
        val builder = StringBuilder()
        builder.append("nativeTMAConfig = { platform: 'android'")
        builder.append(", debug: ").append(debug)
        builder.append(", isArrayBufferSupport: ")
                .append(JsEngine.type === JsEngine.Type.V8)
        // Trace is written as 1 or 0, whereas debug is written as a boolean literal.
        builder.append(", trace: ").append(if (trace) 1 else 0)
        // When the locale is null the lang key is left out entirely.
        if (locale != null) {
            builder.append(", lang: '").append(locale.language).append('\'')
        }
        context.eval(builder.append(", tmaDynamicConfig: ").append(tmaDynamicConfig).append(" }; TMAConfig.ready()").toString(), null)
        // Pops one value off the scoped context after the eval.
        context.pop()
    }

    companion object {
        @JvmStatic
        fun create(context: Context, baseBundle: MiniAppBaseBundleModel, debug: Boolean): TMARuntime {
            // The begin and end points bracket only the constructor call, and both are stored with
            // addNoClearPoint rather than addPoint.
            val beg = TLPoint("create_jsEngine_begin")
            val runtime = TMARuntime(context, baseBundle, debug)
            val end = TLPoint("create_jsEngine_end")
            runtime.tlPointCache.addNoClearPoint(beg)
            runtime.tlPointCache.addNoClearPoint(end)
            return runtime
        }

        @JvmStatic
        val v8PipeAb: Boolean by lazy {
            val bdpContextService = BdpManager.getInst().getService(BdpContextService::class.java)
            SettingsDAO.getBoolean((bdpContextService as BdpContextService).hostApplication, false, Settings.BDP_ROUTE_OPT_AB, Settings.BdpRouteOptAb.V8PipePre)
        }
    }
}
