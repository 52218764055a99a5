/*
 * Shows popup tasks one at a time on the UI thread, ordered in a PriorityQueue by the tasks' own
 * comparison. When the queue switch is off, tasks are shown at once; otherwise they are queued and
 * only the head is shown. Each queued task gets the shared dismiss listener, which drops it and
 * shows the next head when it was the head.
 */
package com.tt.miniapp.popup

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.thread.ThreadUtil
import com.tt.miniapphost.util.ElapsedTimer
import java.util.PriorityQueue

/**
 * 权重排序,优先级排序弹窗服务
 *
 */
class BdpPopupService(ctx: BdpAppContext) : ContextService<BdpAppContext>(ctx) {

  companion object {
    private const val TAG = "bdp.popup.service"
    const val TAG_PREFIX = "bdp.popup"
  }

  /**
   * Null until the settings read finishes; whichever of that read or isSwitchOn sets it first
   * wins, so an earlier submit fixes the switch to off for this service.
   */
  @Volatile
  private var mSwitchOn: Boolean? = null

  private val mQueue: PriorityQueue<IPopupTask> = PriorityQueue<IPopupTask>()

  private var mShowingTask: IPopupTask? = null

  init {
    BdpPool.runOnAsyncIfMain {
      val switchOn = SettingsDAO.getInt(
          ctx.applicationContext, 0, Settings.BDP_GAME_LIVE_CONFIG,
          Settings.BdpGameLiveConfig.DIALOG_QUEUE_SWITCH
      ) != 0
      BdpLogger.d(TAG, "switchOn?$switchOn,mSwitchOn?${mSwitchOn.toString()}")
      if (mSwitchOn == null) {
        mSwitchOn = switchOn
      }
    }
  }

  private val mTaskDismissListener = object : OnPopupTaskDismissListener {
    override fun onTaskDismiss(task: IPopupTask) {
      if (mShowingTask == task) {
        mShowingTask = null
      }
      // Only a dismissed head advances the queue; a lower task is just removed, leaving the screen
      // unchanged.
      val top: IPopupTask? = mQueue.peek()
      if (top == task) {
        BdpLogger.d(TAG, "onDismiss Poll And Trigger Show:", top)
        mQueue.poll()
        showTopTask(mQueue.peek())
      } else {
        BdpLogger.d(TAG, "onDismiss Remove:", task)
        mQueue.remove(task)
      }
    }
  }

  override fun onDestroy() {
    // Only drops queued tasks; a popup already on screen is left as is.
    mQueue.clear()
  }

  private fun isSwitchOn(): Boolean {
    val switchOn = mSwitchOn
    if (switchOn == null) {
      mSwitchOn = false
      return false
    }
    return switchOn
  }

  private fun showTopTask(task: IPopupTask?) {
    if (task == null) return
    task.onShow()
    // Set after onShow, so a task's first onShow sees true and later ones re-show it.
    task.firstShow = false
    mShowingTask = task
  }

  fun submit(task: IPopupTask?) {
    if (task == null) return
    if (ThreadUtil.isUIThread()) {
      addInUiThread(task)
    } else {
      ThreadUtil.runOnUIThread(Runnable {
        addInUiThread(task)
      })
    }
  }

  private fun addInUiThread(task: IPopupTask) {
    if (!isSwitchOn()) {
      task.onShow()
      return
    }
    // Stamped before add so the value is in place when the queue compares the task.
    task.timestamp = ElapsedTimer.uptimeNow()
    if (mQueue.add(task)) {
      task.bindServiceListener(mTaskDismissListener)
      BdpLogger.d(TAG, "addInUiThread:", task)
      val top = mQueue.peek()
      // The new task is the head when it is alone or comes before the old head; then the showing
      // task is hidden and the new head shown.
      if (mQueue.size == 1 || top == task) {
        mShowingTask?.onHide()
        showTopTask(top)
        BdpLogger.d(TAG, "addInUiThread Trigger Show:", if (mQueue.size == 1) "showNow" else "refresh")
      } else {
        // 顶部 task 未正常展示
        if (!top.isShowing()) {
          BdpLogger.e(TAG, "addInUiThread Top Not Showing:", top)
          // 顶部task 未正常展示
          mTaskDismissListener.onTaskDismiss(top)
        }
      }
    }
  }
}
