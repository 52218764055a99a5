/*
 * Creates and holds one Helium engine instance per app context, together with a readiness flag,
 * both guarded by a lock. initHelium builds a scope callback and runs it on the current JS
 * runtime. That callback constructs the HeliumApp and wires in monitoring, a camera factory, the
 * host library loader, settings and a media loader. It then calls setup(), evaluates setupEngine()
 * in the JS context, marks the engine ready, notifies the caller and links pause/resume to the
 * current activity. setGameHeliumApp lets a separate game path store its own instance, and
 * permission changes are forwarded only once an instance exists.
 */
package com.tt.miniapp.component

import android.app.Activity
import android.os.Bundle
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.media.MediaLoaderImpl
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc
import com.he.Helium
import com.he.HeliumApp
import com.he.SlardarMonitor
import com.he.jsbinding.JsContext
import com.tt.miniapp.JsRuntime
import com.tt.miniapp.base.activity.ActivityServiceInterface
import com.tt.miniapp.component.nativeview.canvas.HeliumCameraImpl
import com.tt.miniapp.context.AppContext
import com.tt.miniapp.jsbridge.JsRuntimeManager
import com.tt.miniapphost.HostLogger
import com.tt.miniapphost.monitor.MonitorReporter
import org.json.JSONObject

class HeliumEnvService constructor(appContext: AppContext) : ContextService<AppContext>(appContext) {
  /**
   * Set by initHelium on success or by setGameHeliumApp, and reset to null when initialization
   * throws; the lifecycle callbacks read it to decide whether their owner is released.
   */
  var heliumApp: HeliumApp? = null
    private set
  /**
   * True only after setup() and setupEngine() have both completed in initHelium, or when
   * setGameHeliumApp passes true.
   */
  var isHeliumReady = false
    private set
  /**
   * Guards heliumApp and isHeliumReady across initHelium's callback, setGameHeliumApp and the null
   * check in notifyBdpPermissionStatusChanged.
   */
  private val lock = Any()  // 同步锁

  /**
   * Filled by the camera factory installed in initHelium; this class only adds entries and never
   * removes them.
   */
  val heliumCameras: ArrayList<HeliumCameraImpl> = ArrayList<HeliumCameraImpl>()

  /**
   * Receives the outcome of initHelium: onReady with the instance, or onFail with the exception
   * raised during setup or while dispatching to the runtime.
   */
  interface InitCallback {
    fun onReady(heliumApp: HeliumApp?)
    fun onFail(e: Exception)
  }

  fun initHelium(@ParamDoc(desc = "") callback: InitCallback?) {
    // The body runs with a scoped JS context and holds lock throughout, so concurrent initHelium
    // calls are serialized and the second one sees the first one's result.
    val initCallback = JsContext.ScopeCallback { ctx ->
      synchronized(lock) {
        // Already initialized: the existing instance is reported without being rebuilt and without
        // registering lifecycle callbacks a second time.
        if (isHeliumReady && heliumApp != null) {
          callback?.onReady(heliumApp)
          return@ScopeCallback

        }
        try {
          heliumApp = HeliumApp(appContext.getApplicationContext())
          // Engine monitor events are forwarded to MonitorReporter under this app context, with no
          // extra parameters.
          SlardarMonitor.setMonitor(object : SlardarMonitor.IReportMonitor {
            override fun event(eventName: String, extra: JSONObject?, category: JSONObject?, metric: JSONObject?) {
              MonitorReporter.report(appContext, null, null, eventName, extra, category, metric)
            }
          })
          Helium.setupGame(heliumApp)
          // 注入自定义的相机实现，新建的相机会记录到 heliumCameras 中
          heliumApp!!.setPlatformCameraFactory(object : HeliumApp.PlatformCameraFactory {
            override fun createPlatformCamera(): HeliumCameraImpl {
              val heliumCamera = HeliumCameraImpl(appContext)
              heliumCameras.add(heliumCamera)
              return heliumCamera
            }
          })

          heliumApp!!.setLoadSoInHostCallback(HostSoLoader)
          heliumApp!!.settingsProvider = (appContext.getService<JsRuntimeManager>(JsRuntimeManager::class.java)).getCurrentRuntime()
          heliumApp!!.mediaLoader = MediaLoaderImpl(appContext)
          // setup() runs after the settings provider and media loader are assigned, and the
          // runtime handler is attached only after setup() returns.
          heliumApp!!.setup()
          heliumApp!!.handler = (appContext.getService<JsRuntimeManager>(JsRuntimeManager::class.java)).getCurrentRuntime().getHandler()
        } catch (e: Exception) {
          HostLogger.logError(TAG, e)
          // Clearing the instance on failure keeps the ready shortcut from firing, so a later
          // initHelium call rebuilds everything from scratch.
          heliumApp = null
          isHeliumReady = false
          callback?.onFail(e)
          return@ScopeCallback
        }

        // Reached only when native setup succeeded, and readiness is published only after this
        // evaluation.
        ctx.eval("setupEngine();",null)
        // 标记就绪并回调 Helium 实例
        isHeliumReady = true
        callback?.onReady(heliumApp)
        // Runs only on a fresh successful initialization, after onReady has already been
        // delivered.
        registerActivityCallbacks(appContext)
      }
    }
    try {
      val currentRuntime: JsRuntime = (appContext.getService<JsRuntimeManager>(JsRuntimeManager::class.java))
          .getCurrentRuntime()
      // If the caller is already on the JS thread, the callback runs at once; otherwise it is
      // handed to execute.
      if (currentRuntime.isJsThread()) {
        currentRuntime.executeInCurrentThread("initHelium", initCallback)
      } else {
        currentRuntime.execute("initHelium", initCallback)
      }
    } catch (e: Exception) {
      // Failures in obtaining the runtime or dispatching the callback are reported through onFail.
      callback?.onFail(e)
    }
  }

  /**
   * 当前页面暂停/恢复时，同步暂停/恢复 Helium
   */
  private fun registerActivityCallbacks(appContext: BdpAppContext) {
    val activityService = appContext.getService<ActivityServiceInterface>(ActivityServiceInterface::class.java)
    activityService.registerActivityLifecycleCallbacks(object : ActivityServiceInterface.LifecycleCallback {
      // Ties this callback to the current instance; once heliumApp is null, the activity service
      // sees the owner as released.
      override fun getOwner(): Any? {
        return heliumApp
      }

      override fun isOwnerReleased(): Boolean {
        return heliumApp == null
      }

      override fun onActivityResumed(activity: Activity) {
        // Activities other than the app's current one are ignored, so pause and resume follow only
        // that page.
        if (activity != appContext.currentActivity) {
          return
        }
        val runtime: JsRuntime = (appContext.getService<JsRuntimeManager>(JsRuntimeManager::class.java))
            .getCurrentRuntime()
        // Resume is scheduled on the JS runtime rather than run directly on the lifecycle thread;
        // pause below follows the same pattern.
        runtime.execute("onActivityResumed:" + activity.javaClass.getName(), JsContext.ScopeCallback { heliumApp!!.resume() })
      }

      override fun onActivityPaused(activity: Activity) {
        if (activity != appContext.currentActivity) {
          return
        }
        val runtime: JsRuntime = (appContext.getService<JsRuntimeManager>(JsRuntimeManager::class.java))
            .getCurrentRuntime()
        runtime.execute("onActivityPaused:" + activity.javaClass.getName(), JsContext.ScopeCallback {
          heliumApp!!.pause()
        })
      }

      override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
      }

      override fun onActivityStarted(activity: Activity) {
      }

      override fun onActivityStopped(activity: Activity) {
      }

      override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {
      }

      override fun onActivityDestroyed(activity: Activity) {
      }
    })
  }

  @MethodDoc(desc = "通知引擎权限变化")
  fun notifyBdpPermissionStatusChanged(
    @ParamDoc(desc = "权限信息")
    permission: BdpPermission,
    @ParamDoc(desc = "是否授权")
    granted: Boolean
  ) {
    // Only the null check holds the lock; the permission update itself is dispatched after the
    // lock is released.
    synchronized(lock) {
      if (heliumApp == null) {
        return
      }
    }
    val permissionCallback = PermissionStatusCallback(permission, granted)
    try {
      val currentRuntime: JsRuntime = (appContext.getService<JsRuntimeManager>(JsRuntimeManager::class.java))
          .getCurrentRuntime()
      if (currentRuntime.isJsThread()) {
        currentRuntime.executeInCurrentThread("notifyBdpPermissionStatusChanged", permissionCallback)
      } else {
        currentRuntime.execute("notifyBdpPermissionStatusChanged", permissionCallback)
      }
    } catch (e: Throwable) {
      // Dispatch errors are logged and dropped, and no caller is notified.
      BdpLogger.e(TAG, "execute notifyBdpPermissionStatusChanged error", e)
    }
  }

  @MethodDoc(desc = "设置小游戏的Helium实例对象 （由于目前小游戏有一套单独的初始化流程 先不改小游戏原有流程 将Helium对象设置进来 维护引用）")
  fun setGameHeliumApp(
      @ParamDoc(desc = "heliumApp实例") heliumApp: HeliumApp?,
      @ParamDoc(desc = "实例是否Ready") heliumReady: Boolean) {
    // Replaces whatever initHelium stored earlier, and registers no lifecycle callbacks for the
    // new instance.
    synchronized(lock) {
      this.heliumApp = heliumApp
      this.isHeliumReady = heliumReady
    }
  }



  companion object {
    const val TAG = "HeliumEnvService"
  }
}
