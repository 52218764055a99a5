/*
 * Lazily supplies the JS runtime for an app context, plus the bridge and API runtime reached
 * through it. Until initJsRuntime has run, jsRuntime returns null. After that, it returns the
 * runtime that initJsRuntime was given, or, if that was null, takes one from JsRuntimeCache using
 * the package file DAO, the base bundle and the remote-debug flag. Taking a runtime sets
 * load-state flags, binds the context and schedules a JSC-ready timeline report. onDestroy queues
 * Sonic teardown on the JS thread, then releases the runtime.
 */
package com.tt.miniapp.jsbridge

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.tt.miniapp.component.SonicEnvService
import com.tt.miniapp.debug.RemoteDebugManager
import com.tt.miniapp.report.pagetimeline.PageTimeline

class JsRuntimeService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    /**
     * Set either by initJsRuntime or by the first lazy take from the cache.
     */
    private var mJsRuntime: JsRuntime? = null
    /**
     * Becomes true on the first initJsRuntime call, even when that call passes null.
     */
    private var hasInit: Boolean = false

    val jsRuntime: JsRuntime?
        get() {

            if (mJsRuntime != null) {
                return mJsRuntime
            }

            if (!hasInit) return null

            // When the file DAO can't be loaded this returns null without caching anything, so a
            // later call tries again.
            val miniAppFileDao = appContext.getService(PkgSources::class.java).loadMiniAppFileDao().getOrNull() ?: return null
            synchronized(this) {
                // Checked again under the lock so that concurrent callers take only one runtime
                // from the cache.
                if (mJsRuntime == null) {
                    val jsRuntime = JsRuntimeCache.takeJsRuntime(
                            miniAppFileDao,
                            appContext.getService(MiniAppBaseBundleService::class.java).baseBundle,
                            appContext.getService(RemoteDebugManager::class.java).isRemoteDebug()
                    )

                    // A non-empty predefinePkgRoot map marks that predefined JS code was used.
                    if (jsRuntime.predefinePkgRoot.isNotEmpty()) {
                        appContext.getService(LoadStateManager::class.java).usePredefineJsc = 1
                    }
                    if (jsRuntime.isJscReady()) {
                        appContext.getService(LoadStateManager::class.java).isPreloadJsSdk = 1
                    }

                    jsRuntime.bindAppContext(appContext)
                    mJsRuntime = jsRuntime
                    val coldRouteId = appContext.getService(LaunchScheduler::class.java).coldRouteId
                    reportJscPoint(coldRouteId, jsRuntime)
                    return jsRuntime
                }
            }

            return mJsRuntime
        }

    val jsBridge: JsBridge?
        get() {
            val runtime = this.jsRuntime
            return runtime?.jsBridge
        }

    val jSCoreApiRuntime: IApiRuntime?
        get() {
            val jsBridge = this.jsBridge
            return jsBridge?.getJSCoreApiRuntime()
        }

    @Synchronized
    fun initJsRuntime(jsRuntime: JsRuntime?) {
        // Only the first call counts; later calls are ignored even if they pass a different
        // runtime.
        if (hasInit) {
            return
        }

        mJsRuntime = jsRuntime
        hasInit = true
    }

    private fun reportJscPoint(coldRouteId: String, runtime: TMARuntime) {
        // Read before waiting, so the report says whether the SDK was ready when the runtime was
        // taken.
        val isJsSdkReady = runtime.isJscReady()
        runtime.jscReady()
                .postOnCPU()
                .lock(runtime)
                .certain { event, e ->
                    val error = event ?: e
                    if (error == null) {
                        var preDefine = 0
                        var preDefineDuration = 0L
                        // Sums the first and second values across entries; for example, entries
                        // (1, 30) and (2, 50) give a count of 3 and a duration of 80.
                        for (entry in runtime.predefinePkgRoot.entries) {
                            preDefine += entry.value.first
                            preDefineDuration += entry.value.second
                        }
                        appContext.getService(PageTimeline::class.java).jscReady(
                                coldRouteId,
                                runtime.jsCoreLoadDuration,
                                runtime.predefineJsExeDurationMs,
                                preDefine.toLong(),
                                preDefineDuration,
                                isJsSdkReady,
                                preDefine > 0
                        )
                    }
                    // Passes the failure, or null, on down the chain; the timeline is only told on
                    // success.
                    error
                }
                .unlock(runtime)
                .start()
    }

    override fun onDestroy() {
        if (mJsRuntime != null) {
            // Sonic teardown is queued on the JS thread before release is called.
            mJsRuntime!!.executeInJsThread("destroySonicApp") {
                appContext.getService(SonicEnvService::class.java).destroySonicApp()
            }
        }

        if (mJsRuntime != null) {
            mJsRuntime!!.release()
        }
    }
}
