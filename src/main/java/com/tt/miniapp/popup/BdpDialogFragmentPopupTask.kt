/*
 * Wraps a BdpDialogFragment as an IPopupTask so a popup queue can show, hide and re-show it. On
 * the first onShow it takes over the fragment's custom dismiss listener, so a dismissal tells the
 * bound service listener first and then the listener the fragment had before.
 */
package com.tt.miniapp.popup

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.dialog.BdpDialogFragment

/**
 * Dialog 优先级任务装饰类
 *
 */
open class BdpDialogFragmentPopupTask(
    private val dialogFragment: BdpDialogFragment,
    private val activity: FragmentActivity,
    override val priority: Int
) : IPopupTask {

  companion object {
    private const val TAG = "bdp.popup.task.bdp-dialog-fragment"
  }

  private var mOriginDismissListener: DialogInterface.OnDismissListener? = null
  private var mServiceDismissListener: OnPopupTaskDismissListener? = null

  override var timestamp: Long = 0
  /**
   * If showing throws, the task is handled as dismissed so the queue moves on instead of waiting
   * on a dialog that never appeared.
   */
  final override fun onShow() {
    if (firstShow) {
      handleDismissListener(dialogFragment)
    }
    try {
      onDialogShow(firstShow)
    } catch (e: Throwable) {
      callDismiss(dialogFragment.dialog)
      BdpLogger.e(TAG, "onDialogShow error", e)
    }
  }

  /**
   * The first show attaches the fragment through the activity's fragment manager; later shows
   * re-show the dialog that onHide hid.
   */
  open fun onDialogShow(isFirstShow: Boolean) {
    if (isFirstShow) {
      dialogFragment.show(activity.supportFragmentManager, "")
    } else {
      dialogFragment.dialog?.show()
    }
  }

  override fun onHide() {
    dialogFragment.dialog?.hide()
  }

  override fun isShowing(): Boolean {
    val dialog = dialogFragment.dialog ?: return false
    // Both checks are needed: the dialog must report showing and its window's decor view must
    // actually be shown.
    return dialog.isShowing && dialog.window?.decorView?.isShown == true
  }

  final override fun bindServiceListener(listener: OnPopupTaskDismissListener?) {
    mServiceDismissListener = listener
  }

  override var firstShow: Boolean = true

  private fun callDismiss(dialog: Dialog?) {
    // Restores the decor view's visibility before notifying the listeners.
    dialog?.window?.decorView?.visibility = View.VISIBLE
    mServiceDismissListener?.onTaskDismiss(this)
    mOriginDismissListener?.onDismiss(dialog)
  }

  private fun handleDismissListener(fragment: BdpDialogFragment) {
    mOriginDismissListener = fragment.customDismissListener
    fragment.setCustomDismissListener {
      callDismiss(fragment.dialog)
    }
  }
}
