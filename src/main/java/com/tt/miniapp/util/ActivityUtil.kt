package com.tt.miniapp.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context

/** The mini-app activity stack among the host's tasks: mini-app activities live in com.tt.miniapp. */
object ActivityUtil {
    private fun tasks(context: Context) = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks

    private fun ActivityManager.AppTask.isMiniApp() =
        taskInfo.topActivity?.className?.startsWith("com.tt.miniapp") == true

    @JvmStatic
    fun isMiniAppStackAtTop(context: Context): Boolean = tasks(context).firstOrNull()?.isMiniApp() == true

    /** Brings the task of the mini app to the front; appId is the mini app the caller left. */
    @JvmStatic
    fun moveMiniAppActivityToFront(activity: Activity, appId: String) {
        tasks(activity).firstOrNull { it.isMiniApp() }?.moveToFront()
    }
}
