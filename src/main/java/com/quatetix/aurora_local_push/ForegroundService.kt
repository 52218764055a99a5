/*
 * Runs a foreground service whose notification is built from the title, content, icon and
 * activityName extras that LocalPushPlugin puts on the start intent. Each override first passes
 * its arguments to PatchProxy.proxy with its own id; when the result reports isSupported, the
 * override returns that result and skips its own body. The notification stays up until the service
 * is destroyed.
 */
package com.quatetix.aurora_local_push

import android.app.Service
import android.content.Intent
import android.os.IBinder

class ForegroundService : Service() {
    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    /**
     * Returning null means the service cannot be bound, so it is reached only through start and
     * stop calls.
     */
    override fun onBind(intent: Intent): IBinder? {
        val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(intent), this, changeQuickRedirect, false, 491)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as IBinder?
        }
        return null
    }

    override fun onDestroy() {
        val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 492)
        if (patchProxyResult.isSupported) {
            return
        }
        // Passing true removes the notification along with the foreground state.
        stopForeground(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(intent, flags, startId), this, changeQuickRedirect, false, 493)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        // A sticky restart after the process was killed brings no intent, so there is no
        // notification to show.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        val icon = intent.getStringExtra("icon")
        val activityName = intent.getStringExtra("activityName")

        val notification = LocalPushHelper.buildNotification(this, title,
                content, icon,activityName)
        // A service started with startForegroundService on Android 8 and later must call
        // startForeground soon after it starts. A repeated start reuses the same id, so the shown
        // notification is replaced rather than a second one added.
        startForeground(1538, notification)

        return super.onStartCommand(intent, flags, startId)
    }
}
