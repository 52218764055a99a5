/*
 * Persists push settings: saveSettings calls a(true) and then stores the settings' JSON text on
 * the object returned by a_2.a(context), unless PatchProxy takes over the call.
 */
package com.quatetix.push

import android.content.Context
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

object PushSettingsSaver {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    fun saveSettings(context: Context, settings: JSONObject) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, settings), this, quickRedirect, false, 1183).isSupported) {
            return
        }
        com.ss.android.newmedia.redbadge.b.a_2.a(context).a(true)
        val settingsText = settings.toString()
        com.ss.android.newmedia.redbadge.b.a_2.a(context).a(settingsText)
    }
}
