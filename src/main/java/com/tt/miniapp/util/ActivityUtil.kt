package com.tt.miniapp.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import com.bytedance.bdp.appbase.process.BdpProcessManager

/** The mini-app activity stack among the host's tasks: mini-app activities live in com.tt.miniapp. */
object ActivityUtil {
    private fun tasks(context: Context) = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).appTasks

    private fun ActivityManager.AppTask.isMiniApp() =
        taskInfo.topActivity?.className?.startsWith("com.tt.miniapp") == true

    @JvmStatic
    fun isMiniAppStackAtTop(context: Context): Boolean = tasks(context).firstOrNull()?.isMiniApp() == true

    /**
     * Brings the task of the mini app to the front; appId is the mini app the caller left, its task the one whose base is
     * the container its process recorded for it. True when one was moved.
     */
    @JvmStatic
    fun moveMiniAppActivityToFront(activity: Activity, appId: String): Boolean {
        val container = BdpProcessManager.getInstance().getProcessInfoWithApp(appId)?.getContainerClassNameForApp(appId) ?: return false
        val task = tasks(activity).firstOrNull { it.taskInfo.baseIntent.component?.className == container } ?: return false
        task.moveToFront()
        return true
    }

    /** The activity leaves (or the one started over it arrives) with no transition. */
    @JvmStatic
    fun changeToSilentHideActivityAnimation(activity: Activity) {
        activity.overridePendingTransition(0, 0)
    }

    /** An intent that brings the mini app forward without an animation (a silent launch). */
    @JvmStatic
    fun isMoveActivityToFrontSilentIntent(intent: Intent?): Boolean =
        intent != null && (intent.flags and Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0

    @JvmStatic
    fun setFullScreen(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** Whether the activity is the only one in its task. */
    @JvmStatic
    fun isTaskSingleActivity(activity: Activity): Boolean =
        tasks(activity).firstOrNull { it.taskInfo.taskId == activity.taskId }?.taskInfo?.numActivities?.let { it <= 1 } ?: true

    /** Whether the activity is on top of the host's task. */
    @JvmStatic
    fun isActivityAtHostStackTop(activity: Activity): Boolean =
        tasks(activity).firstOrNull { it.taskInfo.taskId == activity.taskId }?.taskInfo?.topActivity?.className == activity.javaClass.name
}
