/*
 * Provides toast, modal and action-sheet UI for an app context, using whichever activity the
 * context reports as current. Toast calls are moved to the main thread through BdpPool and handed
 * to one lazily created ToastManager, with the current activity's decor view as the container. The
 * shorter overloads funnel into the masked variant with no mask. Modals and action sheets go to
 * the host's BdpHostBaseUIService and return a result that only reports whether an activity was
 * available.
 */
package com.bytedance.bdp.appbase.ui.contextservice

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.ui.toast.ToastManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowActionSheetCallback
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig

/*************************************
 * 包含常用的Toast, Modal, ActionSheet 等ui功能
 */
open class BasicUiService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

  /**
   * Created on the first toast call and then shared, so hideToast and getHasMask act on the same
   * manager that showed the toast.
   */
  private val toastManager: ToastManager by lazy {
    ToastManager()
  }

  open fun getContainerView(): ViewGroup? {
    // Returns null when there is no current activity, no window, or the decor view is not a
    // ViewGroup.
    val activity: Activity = appContext.currentActivity ?: return null
    val contentView: View = activity.window?.decorView ?: return null
    if (contentView is ViewGroup) {
      return contentView
    }
    return null
  }

  fun getHasMask(id: Int): Boolean {
    return toastManager.getHasMask(id)
  }

  open fun showToast(title: String) {
    // Duration 0 and a null icon are passed through unchanged to ToastManager.
    showToast(null, title, 0L, null)
  }

  open fun showToast(title: String, duration: Long) {
    showToast(null, title, duration, null)
  }

  open fun showToast(title: String, duration: Long, icon: String?) {
    showToast(null, title, duration, icon)
  }

  open fun showToast(
    mask_not_use: String?,
    title: String,
    duration: Long,
    icon: String?,
    mask: Boolean
  ) {
    // The activity and container are looked up inside the runnable, so they reflect the state when
    // it runs, not when the call was made. The application context is used when no activity is
    // current.
    BdpPool.runOnMain({
      toastManager.showToast(
        appContext.currentActivity ?: appContext.applicationContext,
        title,
        duration,
        icon,
        getContainerView(),
        mask
      )
    })
  }

  open fun showToast(
    title: String,
    duration: Long,
    icon: String?,
    activity: Activity?
  ) {
    BdpPool.runOnMain({
      // The caller's activity serves only as the context; the container still comes from the app
      // context's current activity, and no mask argument is given.
      toastManager.showToast(
        activity ?: appContext.applicationContext,
        title,
        duration,
        icon,
        getContainerView()
      )
    })
  }

  open fun showToast(mask_not_use: String?, title: String, duration: Long, icon: String?) {
    showToast(mask_not_use, title, duration, icon, false)
  }

  open fun hideToast() {
    BdpPool.runOnMain({
      toastManager.hideToast()
    })
  }

  open fun showActionSheet(
    title: String?,
    options: Array<out String>?,
    callback: BdpShowActionSheetCallback?
  ): BaseOperateResult? {
    val currentActivity: Activity? = appContext.currentActivity
    // OK only means the sheet was handed to the host service, not that the user picked an option.
    // With no activity, the callback is never invoked and an internal error is returned.
    if (currentActivity != null) {
      BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
        .showActionSheet(currentActivity, title, options, callback)
      return BaseOperateResult.createOK()
    } else {
      return BaseOperateResult.createInternalError("Activity is null, can't get current activity")
    }
  }

  open fun showModal(
    modalConfig: BdpModalConfig,
    callback: BdpShowModalCallback
  ): BaseOperateResult? {
    val currentActivity: Activity? = appContext.currentActivity
    if (currentActivity != null) {
      // Follows the same contract as showActionSheet: OK once the host service has the modal, an
      // internal error with no callback when there is no activity.
      BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
        .showModal(currentActivity, modalConfig, callback)
      return BaseOperateResult.createOK()
    } else {
      return BaseOperateResult.createInternalError("Activity is null, can't get current activity")
    }
  }

  override fun onDestroy() {
  }
}
