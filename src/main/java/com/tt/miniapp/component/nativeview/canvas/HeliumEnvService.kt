/*
 * Sets up a HeliumApp on the JS thread and reuses it on later calls. initHelium runs its setup
 * inside a JS scope while holding a lock. The setup creates the app, wires reporting, cameras,
 * native library loading, settings, media and the JS handler, then evaluates setupEngine and
 * reports to the InitCallback. Only after that success are activity callbacks registered, and they
 * pause and resume the app on the JS thread. A failed setup clears heliumApp and the ready flag,
 * so a later call can retry.
 */
package com.tt.miniapp.component.nativeview.canvas

import android.app.Activity
import android.os.Bundle
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.media.BdpMediaLoader
import com.he.Helium
import com.he.HeliumApp
import com.he.SlardarMonitor
import com.he.jsbinding.JsContext
import com.he.jsbinding.JsScopedContext
import com.tt.miniapp.base.activity.ActivityServiceInterface
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.jsbridge.JsRuntimeService
import com.tt.miniapphost.AppBrandLogger
import com.tt.miniapphost.monitor.MiniAppEventReporter
import org.json.JSONObject

class HeliumEnvService(context: MiniAppContext) : ContextService<MiniAppContext>(context) {

    companion object {
        const val TAG = "HeliumEnvService"
    }

    /**
     * Serializes initHelium scopes, so two callers cannot build two apps or see a half-built one.
     */
    private val lock = Any()

    /**
     * Called from the JS-thread scope, or from the caller's thread when lookup or posting fails.
     * Exactly one of the two methods fires per initHelium call.
     */
    interface InitCallback {
        fun onReady(heliumApp: HeliumApp?)
        fun onFail(e: Exception)
    }

    var heliumApp: HeliumApp? = null
        private set
    /**
     * Set true only after setup and the setupEngine eval succeed. Set false on any caught setup
     * failure.
     */
    var isHeliumReady: Boolean = false
        private set
    /**
     * The camera factory appends every camera that Helium asks for.
     */
    val heliumCameras = ArrayList<HeliumCameraImpl>()

    private fun registerActivityCallbacks(bdpAppContext: BdpAppContext) {
        val activityService =
            bdpAppContext.getService(ActivityServiceInterface::class.java)
        activityService.registerActivityLifecycleCallbacks(object : ActivityServiceInterface.OwnerLifecycleCallbacks() {
            // The lifecycle service sees the owner as released once a failed setup has nulled
            // heliumApp.
            override fun isOwnerReleased(): Boolean {
                return heliumApp == null
            }

            override fun getOwner(): Any? {
                return heliumApp
            }

            override fun onActivityResumed(activity: Activity?) {
                val runtimeManager = bdpAppContext.getService(JsRuntimeService::class.java)
                val jsRuntime = runtimeManager.jsRuntime!!

                // pause() and resume() run inside a JS scope on the JS thread.
                jsRuntime.runOnJsThread(object :JsContext.ScopeCallback{
                    override fun run(context: JsScopedContext) {
                        heliumApp!!.resume()
                    }

                })
            }

            override fun onActivityPaused(activity: Activity?) {
                val runtimeManager = bdpAppContext.getService(JsRuntimeService::class.java)
                val jsRuntime = runtimeManager.jsRuntime!!
                jsRuntime.runOnJsThread(object :JsContext.ScopeCallback{
                    override fun run(context: JsScopedContext) {
                        heliumApp!!.pause()
                    }

                })
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity?) {
            }

            override fun onActivityStopped(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

        })
    }


    /**
     * The callback may be null. Results are then simply dropped.
     */
    fun initHelium(callback: InitCallback?) {
        var scopeCallback = object :JsContext.ScopeCallback{
            override fun run(context: JsScopedContext) {
                synchronized(lock) {
                    // Later calls after a success return the same app at once. Re-setup and
                    // re-registration of callbacks are skipped.
                    if (isHeliumReady && heliumApp != null) {
                        callback?.onReady(heliumApp)
                        return
                    }

                    try {
                        heliumApp = HeliumApp(appContext.applicationContext)

                        SlardarMonitor.setMonitor(object : SlardarMonitor.IReportMonitor {
                            override fun event(service: String?, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
                                MiniAppEventReporter.report(appContext, null, null, service, category, metric, extra)
                            }

                        })
                        // The app is handed to Helium before platform hooks are set and before
                        // setup() runs.
                        Helium.setupGame(heliumApp)

                        heliumApp!!.setPlatformCameraFactory(object :HeliumApp.PlatformCameraFactory{
                            override fun createPlatformCamera(): HeliumCameraImpl {
                                val cameraImpl = HeliumCameraImpl(appContext)
                                heliumCameras.add(cameraImpl)
                                return cameraImpl
                            }

                        })

                        heliumApp!!.setLoadSoInHostCallback(HeliumLoadSoInHostCallback)

                        val runtimeManager = appContext.getService(JsRuntimeService::class.java)
                        // The JS runtime is used as the settings source. A null jsRuntime throws
                        // here, which the catch below turns into onFail.
                        heliumApp!!.settingsProvider = runtimeManager.jsRuntime!!
                        heliumApp!!.mediaLoader = BdpMediaLoader(appContext)
                        heliumApp!!.setup()

                        val js = runtimeManager.jsRuntime!!
                        heliumApp!!.handler = js.jsHandler()
                    } catch (e: Exception) {
                        AppBrandLogger.error(TAG, e)
                        heliumApp = null
                        isHeliumReady = false
                        callback?.onFail(e)
                        return
                    }

                    // The engine script runs only after native setup succeeded. The ready flag
                    // flips afterwards, so no caller sees ready before it.
                    context.eval("setupEngine();", null)
                    isHeliumReady = true
                    callback?.onReady(heliumApp)

                    // onReady fires before this, and both happen while the lock is still held.
                    registerActivityCallbacks(appContext)
                }
            }

        }
        try {
            val runtimeManager = appContext.getService(JsRuntimeService::class.java)
            val js = runtimeManager.jsRuntime!!
            // Already on the JS thread the scope runs synchronously. Otherwise it is queued and
            // the callback fires later.
            if (js.isJsThread) {
                js.runOnCurrentThread(scopeCallback)
            } else {
                js.runOnJsThread(scopeCallback)
            }
        } catch (e: Exception) {
            callback?.onFail(e)
        }
    }
}
