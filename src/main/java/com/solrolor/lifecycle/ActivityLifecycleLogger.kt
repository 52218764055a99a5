/*
 * Logs every activity lifecycle callback in the application through ALog under the single tag
 * "ActivityLifecycle". Registration installs one anonymous callback object. Each of its handlers
 * describes the activity and passes the message to logLifecycleEvent, which writes it at info
 * level. Each registration adds another callback object, so registering twice logs every event
 * twice.
 */
package com.solrolor.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ss.android.agilelogger.ALog

object ActivityLifecycleLogger {

    @JvmStatic
    fun registerLifecycleCallbacks(application: Application) {
        // Call once, typically from Application.onCreate, so activities created earlier are not
        // missed.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The saved-state Bundle is printed through its toString and is null on a fresh
                // start.
                logLifecycleEvent("onActivityCreated: ${describeActivity(activity)} ;; $savedInstanceState")
            }

            override fun onActivityStarted(activity: Activity) {
                logLifecycleEvent("onActivityStarted: ${describeActivity(activity)}")
            }

            override fun onActivityResumed(activity: Activity) {
                logLifecycleEvent("onActivityResumed: ${describeActivity(activity)}")
            }

            override fun onActivityPaused(activity: Activity) {
                logLifecycleEvent("onActivityPaused: ${describeActivity(activity)}")
            }

            override fun onActivityStopped(activity: Activity) {
                logLifecycleEvent("onActivityStopped: ${describeActivity(activity)}")
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                logLifecycleEvent("onActivitySaveInstanceState: ${describeActivity(activity)} ;; $outState")
            }

            override fun onActivityDestroyed(activity: Activity) {
                logLifecycleEvent("onActivityDestroyed: ${describeActivity(activity)}")
            }
        })
    }

    /**
     * Public so other code can log activities in the same format.
     */
    @JvmStatic
    fun describeActivity(activity: Activity): String {
        return buildActivityDescription(activity)
    }

    @JvmStatic
    fun logLifecycleEvent(message: String) {
        writeLog(message)
    }

    private fun writeLog(message: String) {
        ALog.i("ActivityLifecycle", message)
    }

    private fun buildActivityDescription(activity: Activity): String {
        // For a finishing activity in task 12 this gives something like "X@1a2b(task: 12,
        // finishing)". Otherwise the word is empty, leaving "(task: 12, )".
        val finishing = if (activity.isFinishing) "finishing" else ""
        return "$activity(task: ${activity.taskId}, $finishing)"
    }
}
