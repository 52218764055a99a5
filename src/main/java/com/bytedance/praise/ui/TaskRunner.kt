/*
 * Passes each task the library asks to run straight to TaskExecutor.submit.
 */
package com.bytedance.praise.ui

import com.bytedance.praisedialoglib.config.IExecutor
import com.bytedance.praisedialoglib.thread.TaskExecutor

class TaskRunner : IExecutor {
  override fun execute(task: Runnable?) {
    TaskExecutor.submit(task)
  }
}
