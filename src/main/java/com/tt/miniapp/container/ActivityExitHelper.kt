/*
 * Maps the container activity's numeric exit types to decisions: whether to finish it, whether to
 * remove its task, and whether the exit is silent. It then performs the chosen exit.
 * getCorrectExitType rewrites a swipe close in the host stack to 200, the predicates classify the
 * codes, and exitApp applies the resulting flags to the Activity.
 */
package com.tt.miniapp.container

import android.app.Activity
import com.bytedance.bdp.appbase.base.log.BdpLogger

/**
 * Helper for handle [MiniAppContainerActivity]'s exit
 */
object ActivityExitHelper {

    private const val TAG = "ActivityExitHelper"

    /**
     * 获取隐式退出阶段的退出类型
     */
    fun getSilentExitType(exitType: Int): Int {

        // Code 1 returns early because isRemoveTask(1) is true, and the general mapping would
        // otherwise turn it into 203.
        if (exitType == 1) {
            return exitType
        }

        val isFinishApp = isFinishApp(exitType)
        val isRemoveTask = isRemoveTask(exitType)

        // Worked cases: 3 is a user close, so it maps to 101; 202 finishes and removes the task,
        // giving 203; 200 finishes without removal, giving 201.
        val resType = if (isFinishApp) {
            if (isRemoveTask) {
                203
            } else {
                201
            }
        } else {
            101
        }
        return resType
    }

    /**
     * 是否finish掉应用
     */
    fun isFinishApp(exitType: Int): Boolean {
        // Every code outside 2, 3, 100 and 101 counts as finishing, including 1000.
        return !isUserCloseApp(exitType)
    }

    /**
     * 根据退出事件判断是否是用户Close引起的退出
     */
    fun isUserCloseApp(exitType: Int): Boolean {
        return exitType == 2 || exitType == 3 || exitType == 100 || exitType == 101
    }

    /**
     * silent close
     */
    fun isSilentClose(exitType: Int): Boolean {
        return exitType == 3 || exitType == 101 || exitType == 201 || exitType == 203 || exitType == 1
    }

    /**
     * 是否移除任务栈
     */
    fun isRemoveTask(exitType: Int): Boolean {
        return exitType == 1 || exitType == 202 || exitType == 203
    }

    /**
     * isAbnormalExit 判断是否是 ABNORMAL exit事件
     */
    fun isAbnormalExit(exitType: Int):Boolean{
        return  exitType == 1000;
    }

    fun getCorrectExitType(exitType: Int, isSwipeCloseApp: Boolean, isInHostStack: Boolean):Int {
        var correctExitType = exitType

        // Code 1 is kept unchanged even for a swipe close in the host stack.
        if (isInHostStack && isSwipeCloseApp && exitType != 1) {
            correctExitType = 200
        }
        BdpLogger.i(TAG, "getCorrectExitType exitType:", exitType,"correctExitType:",  correctExitType)
        return correctExitType
    }

    fun exitApp(
        activity: Activity?,
        isFinishApp: Boolean,
        isRemoveTask: Boolean,
        isInHostStack: Boolean
    ){
        if(activity==null) return;

        BdpLogger.i(TAG, "finish isFinishApp:", isFinishApp,
                "isRemoveTask:", isRemoveTask, "isInHostStack:", isInHostStack)
        // Host stack takes precedence over both flags: the activity is only finished, never
        // task-removed or moved to the back.
        if (isInHostStack) {
            activity?.finish()
            BdpLogger.d(TAG, "Activity finish activity isInHostStack:", activity)
        } else if (isFinishApp) {
            if (isRemoveTask) {
                activity?.finishAndRemoveTask()
                BdpLogger.d(TAG, "Activity finishAndRemoveTask activity:", activity)
            } else {
                activity?.finish()
                BdpLogger.d(TAG, "Activity finish activity:", activity)
            }
        } else {
            // 退到后台
            try {
                activity?.moveTaskToBack(true)
            } catch (e: Exception) {
                BdpLogger.e(TAG, "onActivityExit", e)
            }
            BdpLogger.d(TAG, "moveTaskToBack activity:", activity)
        }
    }
}
