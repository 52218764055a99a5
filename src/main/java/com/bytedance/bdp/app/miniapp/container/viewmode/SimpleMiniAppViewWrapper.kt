/*
 * Hosts one mini app inside a FrameLayout. loadMiniApp asks the platform service to open a schema,
 * and its status listener stores the launched instance and tells the owner through FinishListener
 * when the app errors or finishes. The owner forwards back, pause, resume and destroy events,
 * which reach the instance only after onLaunchFinish has stored it; before that they do nothing.
 */
package com.bytedance.bdp.app.miniapp.container.viewmode

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.Keep

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.core.AbsBdpAppStatusListener
import com.bytedance.bdp.bdpbase.core.BdpError
import com.bytedance.bdp.bdpbase.core.BdpStartUpParam
import com.bytedance.bdp.bdpbase.core.IBdpAppInstance
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.platform.BdpPlatformService

@Keep
class SimpleMiniAppViewWrapper : FrameLayout {
  companion object {
    private const val TAG: String = "SimpleMiniAppViewWrappe"
  }

  private var currentAppInstance: IBdpAppInstance? = null
  private var finishListener: FinishListener? = null

  constructor(context: Context, attr: AttributeSet?) : super(context, attr)

  @Keep
  public fun loadMiniApp(schemaStr: String?, param: BdpStartUpParam?) {
    // Reloading destroys the previous instance and clears its views before the new schema is
    // opened.
    currentAppInstance?.let {
      it.onDestroy()
      removeAllViews()
    }

    BdpManager.getInst().getService(BdpPlatformService::class.java).open(
      schemaStr,
      param,
      object : AbsBdpAppStatusListener() {
        override fun onAppError(runtimeError: BdpError?) {
          BdpLogger.e(TAG, "appstarterror", runtimeError.toString())
          finishListener?.onFinish()
        }

        override fun onAppFinish(retCode: Int) {
          super.onAppFinish(retCode)
          finishListener?.onFinish()
          // Clearing the field after notifying makes later pause, resume and back calls no-ops,
          // and back then reports false.
          currentAppInstance = null
        }

        override fun onLaunchFinish(appInstance: IBdpAppInstance) {
          super.onLaunchFinish(appInstance)
          currentAppInstance = appInstance
          // The new instance is moved straight to started and resumed, because host onResume calls
          // made before it was stored never reached it.
          appInstance.onStart()
          appInstance.onResume()
        }

      })
  }

  public fun onBackPressed(): Boolean {
    currentAppInstance?.let {
      return it.onBackPressed()
    }
    return false
  }

  public fun onDestroy() {
    currentAppInstance?.onDestroy()
    // Dropping the listener stops later app callbacks from calling back into the owner.
    finishListener = null
  }

  public fun onPause() {
    currentAppInstance?.onPause()
  }

  public fun onResume() {
    currentAppInstance?.onResume()
  }

  public fun setAppFinishListener(listener: FinishListener?) {
    finishListener = listener
  }

  interface FinishListener {
    fun onFinish();
  }
}
