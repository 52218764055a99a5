/*
 * Top-level helpers over SettingsManager and ABTestExposer: they turn settings on, read the
 * current settings as JSON, report an A/B test exposure, and run a callback on the next settings
 * update. All four share the one file-level changeQuickRedirect. Each function first passes its
 * arguments to PatchProxy.proxy with its own id and returns that result when it reports
 * isSupported.
 */
package com.quatetix.aurora_settings

import android.content.Context
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.news.common.settings.SettingsUpdateListener
import com.bytedance.news.common.settings.api.exposure.ABTestExposer
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.ss.android.common.applog.AppLogger
import com.ss.android.common.config.ConfigConverter
import org.json.JSONObject

@JvmField
var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null

fun enableSettings(context: Context) {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(context), null,
            changeQuickRedirect, true, 754)
    if (patchProxyResult.isSupported) {
        return
    }
    // Settings are enabled only when ConfigConverter.isEnabled returns true; otherwise the call
    // does nothing, and nothing here ever passes false.
    if (ConfigConverter.isEnabled(context)) {
        SettingsManager.enable(true)
    }
}

fun getSettings(context: Context): JSONObject? {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(context), null,
            changeQuickRedirect, true, 753)
    if (patchProxyResult.isSupported) {
        return patchProxyResult.result as JSONObject?
    }
    val data = SettingsManager.getSettingsData(context)
    // When SettingsManager has no data, the safe call yields null, so callers get null rather than
    // an empty object.
    return data?.toJson()
}

fun reportExposure(key: String) {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(key), null,
            changeQuickRedirect, true, 755)
    if (patchProxyResult.isSupported) {
        return
    }
    // The exposer is looked up for the context of the AppCommonContext service, not a caller's
    // context, so callers such as SettingsPlugin need no context of their own.
    val commonContext = ServiceManager.getService(AppCommonContext::class.java)
    val abTestExposer = ABTestExposer.get(commonContext.context)
    abTestExposer.expose(key)
    // This logs what exposureResult returns once the key has been added.
    AppLogger.logExposure(abTestExposer.exposureResult())
}

fun runOnSettingsUpdate(context: Context, callback: (()-> Unit)) {
    val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(context, callback), null,
            changeQuickRedirect, true, 756)
    if (patchProxyResult.isSupported) {
        return
    }
    // The second argument to registerListener is the same ConfigConverter.isEnabled check that
    // enableSettings uses.
    SettingsManager.registerListener(object: SettingsUpdateListener {
        override fun onSettingsUpdate(unused: SettingsData?) {
            val patchProxyResult = com.bytedance.hotfix.PatchProxy.proxy(arrayOf(unused), this,
                    changeQuickRedirect, false, 752)
            if (patchProxyResult.isSupported) {
                return
            }
            // The callback runs before unregistering, so if it throws, unregisterListener is
            // skipped and the listener stays registered.
            callback()
            // Unregistering from inside the listener makes it one-shot, so a normal return means
            // the callback fires on the first update after registration and never again.
            SettingsManager.unregisterListener(this)
        }
    }, ConfigConverter.isEnabled(context))
}
