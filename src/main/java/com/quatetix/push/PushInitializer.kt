/*
 * Wires app startup to the push service. initialize fills an app identity from AppCommonContext
 * and hands the service an AuroraPushConfig. registerDeviceListener passes a DeviceListener to
 * e_2.a; any of its three callbacks leads through onRegistered to startAuroraPush, which logs a
 * monitor event and passes three ids from w to the service. The other functions forward host,
 * permission results and start requests, and each function first lets PatchProxy take over through
 * quickRedirect.
 */
package com.quatetix.push

import android.app.Application
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.ss.android.agilelogger.ALog
import com.ss.android.common.applog.w
import com.ss.android.deviceregister.e_2
import org.json.JSONObject

object PushInitializer {
    /**
     * All three overloads ignore their arguments and do the same thing, so the push start runs
     * again each time any of them fires.
     */
    private class DeviceListener : e_2.a_2 {
        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }

        override fun a(flag: Boolean) {
            if (PatchProxy.proxy(arrayOf<Any?>(flag), this, quickRedirect, false, 1151).isSupported) {
                return
            }
            PushInitializer.onRegistered(PushInitializer)
        }

        override fun a(first: String?, second: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(first, second), this, quickRedirect, false, 1149).isSupported) {
                return
            }
            PushInitializer.onRegistered(PushInitializer)
        }

        override fun a(firstFlag: Boolean, secondFlag: Boolean) {
            if (PatchProxy.proxy(arrayOf<Any?>(firstFlag, secondFlag), this, quickRedirect, false, 1150).isSupported) {
                return
            }
            PushInitializer.onRegistered(PushInitializer)
        }
    }

    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null
    /**
     * Keeps a reference to the registered listener for the lifetime of this object.
     */
    private var deviceListener: e_2.a_2? = null

    private fun createListener(): e_2.a_2 {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 1159)
        if (result.isSupported) {
            return result.result as e_2.a_2
        }
        return DeviceListener()
    }

    fun startPush() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 1154).isSupported) {
            return
        }
        com.bytedance.push.j_2.a().p().a()
    }

    private fun startAuroraPush() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 1155).isSupported) {
            return
        }
        try {
            ALog.i("push_monitor", "start_aurora_push")
            // Logging has its own try so a failed upload does not stop the ids below from reaching
            // the push service.
            com.ss.android.common.b.a_2.a("push_monitor", JSONObject().put("action", "start_aurora_push"))
        } catch (e: Throwable) {
            ALog.e("push_monitor", "start_aurora_push upload error!", e)
        }
        val firstId = w.a()
        val secondId = w.c()
        val thirdId = w.b()
        // The ids are passed in the order a(), c(), b(), which is not the order of their names.
        com.bytedance.push.b_2.a().a(firstId, secondId, thirdId)
    }

    fun registerDeviceListener() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 1158).isSupported) {
            return
        }
        val listener = createListener()
        deviceListener = listener
        e_2.a(listener)
    }

    fun onRegistered(initializer: PushInitializer) {
        if (PatchProxy.proxy(arrayOf<Any?>(initializer), null, quickRedirect, true, 1152).isSupported) {
            return
        }
        initializer.startAuroraPush()
    }

    fun setHost(host: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(host), this, quickRedirect, false, 1153).isSupported) {
            return
        }
        com.ss.android.pushmanager.a_2.b(host)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (PatchProxy.proxy(arrayOf<Any?>(requestCode, permissions, grantResults), this, quickRedirect, false, 1156).isSupported) {
            return
        }
        com.bytedance.push.b_2.a().d().a(requestCode, permissions, grantResults)
    }

    fun initialize(application: Application, debugEnabled: Boolean, host: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(application, debugEnabled, host), this, quickRedirect, false, 1157).isSupported) {
            return
        }
        // The cast throws if the service manager returns something other than an AppCommonContext.
        // c(...) and b(...) each appear twice, and each overload is picked by the type of its
        // argument.
        val appContext = com.bytedance.news.common.service.manager.d_2.a(AppCommonContext::class.java) as AppCommonContext
        val pushService = com.bytedance.push.b_2.a()
        val appInfo = com.bytedance.push.a_2()
        appInfo.a(appContext.aid)
        appInfo.c(appContext.appName)
        appInfo.b(appContext.channel)
        appInfo.c(appContext.updateVersionCode)
        appInfo.b(appContext.versionCode)
        appInfo.a(appContext.version)
        // The config is built after appInfo is filled and keeps that same appInfo for its a()
        // hook.
        pushService.a(AuroraPushConfig(application, debugEnabled, appInfo, host))
    }
}
