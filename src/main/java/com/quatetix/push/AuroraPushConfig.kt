/*
 * Supplies the push library with this app's settings by overriding the base class's hooks: a()
 * builds an identity from appInfo and host, others return the debug flag, a brand check and a
 * one-element list. b() and e() wrap the companion functions, so notification opens go to
 * AuroraPushPlugin.NotificationOpener and monitor events go to ALog and the push_monitor upload.
 * Most hooks first let PatchProxy take over the call through quickRedirect and return its result
 * instead.
 */
package com.quatetix.push

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.push.PushBody
import com.bytedance.push.interfaze.x
import com.ss.android.agilelogger.ALog
import com.ss.android.newmedia.redbadge.g_2
import org.json.JSONObject
import java.util.Locale

class AuroraPushConfig(
    app: Application,
    private val debugEnabled: Boolean,
    private val appInfo: com.bytedance.push.a_2,
    private val host: String
) : com.bytedance.push.c.a_2(app) {
    companion object {
        /**
         * Left null here and passed to every PatchProxy.proxy call in this class, both companion
         * and instance.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        private fun openNotification(context: Context, pushType: Int, body: PushBody?): JSONObject? {
            val result = PatchProxy.proxy(arrayOf<Any?>(context, pushType, body), null, quickRedirect, true, 1171)
            if (result.isSupported) {
                return result.result as JSONObject?
            }
            // Without a redirect, the open is passed on unchanged. That method posts delivery to
            // the main thread and returns null, so this also yields null unless it is redirected.
            return AuroraPushPlugin.NotificationOpener.openNotification(context, pushType, body)
        }

        private fun logMonitor(serviceName: String?, category: JSONObject?, metric: JSONObject?, extraLog: JSONObject?) {
            if (PatchProxy.proxy(arrayOf<Any?>(serviceName, category, metric, extraLog), null, quickRedirect, true, 1174).isSupported) {
                return
            }
            try {
                val tag = "push_monitor"
                val message = "serviceName=$serviceName, category=$category, metric=$metric, extraLog=$extraLog"
                ALog.i(tag, message)
                // put returns the same JSONObject, so every with... value is this one event.
                // org.json drops a key whose value is null, so a null category leaves out status,
                // push_type and category.
                val event = JSONObject()
                event.put("action", serviceName)
                val withStatus = event.put("status", category?.opt("status"))
                val withPushType = withStatus.put("push_type", category?.opt("pushType"))
                val withCategory = withPushType.put("category", category?.toString())
                val withMetric = withCategory.put("metric", metric?.toString())
                val withExtraLog = withMetric.put("extra_log", extraLog?.toString())
                com.ss.android.common.b.a_2.a("push_monitor", withExtraLog)
            } catch (e: Throwable) {
                ALog.e("push_monitor", "monitor upload error!", e)
            }
        }
    }

    override fun c(): Boolean {
        return debugEnabled
    }

    override fun a(): com.bytedance.push.c.b_2 {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 1170)
        if (result.isSupported) {
            return result.result as com.bytedance.push.c.b_2
        }
        return com.bytedance.push.c.b_2(appInfo, host, false)
    }

    override fun d(): List<com.ss.android.message.b_2>? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 1172)
        if (result.isSupported) {
            return result.result as List<com.ss.android.message.b_2>?
        }
        // Each call builds a new list holding one fresh g_2.
        val redBadge = g_2()
        return mutableListOf(redBadge)
    }

    override fun f(): Boolean {
        return false
    }

    override fun g(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, quickRedirect, false, 1173)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val locale = Locale.getDefault()
        // Lower-casing first makes the match case-insensitive: "Google" becomes "google" and
        // returns true, while any other brand returns false.
        val brand = Build.BRAND.lowercase(locale)
        return TextUtils.equals(brand, "google") || TextUtils.equals(brand, "android")
    }

    override fun h(): Boolean {
        return false
    }

    override fun b(): x {
        return x(Companion::openNotification)
    }

    override fun e(): com.bytedance.push.monitor.a_2 {
        return com.bytedance.push.monitor.a_2(Companion::logMonitor)
    }
}
