/*
 * Creates and keeps one SonicApp for this app context, building it on the JS thread against the
 * runtime's JS environment and reporting the result through OnInitListener. initSonic queues a
 * callback that, under a lock, either hands back a ready instance or builds a new one, registers
 * services through BdpSonicInitService, bootstraps it, and then hooks activity pause and resume so
 * the instance is paused and resumed on the JS thread. sonicApp and isSonicReady are the shared
 * state: destroySonicApp and onDestroy clear readiness, and a null sonicApp makes the lifecycle
 * callback's shouldUnregister return true.
 */
package com.tt.miniapp.component

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import com.bytedance.bdp.app.miniapp.bdpservice.sonic.BdpSonicInitService
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.sonic.base.SonicApp
import com.bytedance.sonic.base.service.io.ResourceLoader
import com.bytedance.sonic.base.service.frame.ChoreographerFrameService
import com.bytedance.sonic.base.service.frame.FrameService
import com.bytedance.sonic.camera.CameraService
import com.bytedance.sonic.canvas.SonicCanvasService
import com.he.jsbinding.JsEngine
import com.he.jsbinding.JsScopedContext
import com.tt.miniapp.base.activity.ActivityServiceInterface
import com.tt.miniapp.component.nativeview.canvas.SonicCameraImpl
import com.tt.miniapp.jsbridge.JsRuntimeService

class SonicEnvService(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    /**
     * Lock held around the check-or-create step in initSonic.
     */
    private val mSonicInitSyncObj = Any()
    private var mSonicSwitch: Boolean? = null
    var sonicApp: SonicApp? = null
        private set
    /**
     * True only after a bootstrap succeeds; set back to false by a failed init, destroySonicApp
     * and onDestroy.
     */
    var isSonicReady: Boolean = false
        private set
    var sonicCameraList: ArrayList<SonicCameraImpl> = ArrayList()
        set(value) {
            field = value
        }

    /**
     * Clears readiness but leaves sonicApp set, so a later initSonic takes the creation branch
     * again.
     */
    override fun onDestroy() {
        isSonicReady = false
        sonicCameraList.clear()
    }

    /**
     * Does nothing while sonicApp is null, so it only has an effect after initSonic has created
     * the instance.
     */
    fun registerDefaultService() {
        sonicApp?.registerService(ResourceLoader::class.java, SonicLoaderServiceImpl(appContext))
        sonicApp?.registerService(FrameService::class.java, ChoreographerFrameService())
        sonicApp?.registerService(SonicCanvasService::class.java, SonicCanvasService())
        sonicApp?.registerService(CameraService::class.java, SonicCameraServiceImpl(appContext))
    }

    fun destroySonicApp() {
        // Setting sonicApp to null afterwards also makes the lifecycle callback's shouldUnregister
        // return true.
        sonicApp?.destroy()
        sonicApp = null
        isSonicReady = false
    }

    /**
     * Called once after each successful creation in initSonic.
     */
    private fun setupSonicAppLifeCycle(context: BdpAppContext) {
        context.getService(ActivityServiceInterface::class.java)
            .registerActivityLifecycleCallbacks(object :
                ActivityServiceInterface.ActivityLifecycleCallbacks {
                override fun uniquelyIdentify(): Any? {
                    // The callback is identified by the SonicApp instance it serves.
                    return sonicApp
                }

                override fun shouldUnregister(): Boolean {
                    return sonicApp == null
                }

                override fun onActivityPaused(activity: Activity) {
                    // Only the context's current activity drives pause; pause is posted to the JS
                    // thread, the same thread that created the instance.
                    if (activity == context.currentActivity) {
                        context.getService(JsRuntimeService::class.java).jsRuntime?.executeInJsThread("setupSonicAppLifeCycle onActivityPaused") {
                            sonicApp?.pause()
                        }
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    if (activity == context.currentActivity) {
                        context.getService(JsRuntimeService::class.java).jsRuntime?.executeInJsThread("setupSonicAppLifeCycle onActivityResumed") {
                            sonicApp?.resume()
                        }
                    }
                }

                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

                override fun onActivityDestroyed(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }
            })
    }

    /**
     * For example, the first call builds and bootstraps a SonicApp, and a second call after that
     * success gets the same instance through onSuccess at once. If jsRuntime is null, nothing is
     * scheduled and the listener is never called.
     */
    fun initSonic(onInitListener: OnInitListener?) {
        val scopeCallback = object : JsEngine.ScopeCallback {
            override fun run(context: JsScopedContext) {
                synchronized(mSonicInitSyncObj) {
                    // Both flags are checked because onDestroy can clear readiness while sonicApp
                    // is still set.
                    if (isSonicReady && sonicApp != null) {
                        if (onInitListener != null) {
                            onInitListener.onSuccess(sonicApp)
                        }
                    } else {
                        try {
                            sonicApp = SonicApp()
                            val sonicAppService = BdpManager.getInst().getService(BdpSonicInitService::class.java)
                            sonicAppService.registerServices(sonicApp!!, appContext)
                            // A missing runtime makes this !! throw inside the try, so it is
                            // reported through onFail.
                            val runtime = appContext.getService(JsRuntimeService::class.java).jsRuntime!!
                            // A failed cast to ContextWrapper also lands in the catch below.
                            sonicApp!!.bootstrap(runtime.jsEnv, appContext.applicationContext as ContextWrapper)
                        } catch (exception: Exception) {
                            BdpLogger.e(TAG, exception)
                            // Resetting the state lets the next initSonic call try again from
                            // scratch.
                            sonicApp = null
                            isSonicReady = false
                            onInitListener?.onFail(exception)
                            // Leaves run early, so listener success and lifecycle registration are
                            // skipped.
                            return
                        }
                        isSonicReady = true
                        onInitListener?.onSuccess(sonicApp)
                        // Lifecycle hooks are registered only after the listener has been told of
                        // success.
                        setupSonicAppLifeCycle(appContext)
                    }
                }
            }
        }
        try {
            val runtime = appContext.getService(JsRuntimeService::class.java).jsRuntime
            runtime?.runOnJsThread("initSonic", scopeCallback)
        } catch (exception: Exception) {
            // This catch only covers the runtime lookup and scheduling; errors inside the callback
            // are handled there.
            onInitListener?.onFail(exception)
        }
    }

    interface OnInitListener {
        fun onSuccess(sonicApp: SonicApp?)
        fun onFail(exception: Exception?)
    }

    companion object {
        const val TAG = "sonicEnvService"
    }
}
