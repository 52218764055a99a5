/*
 * Supplies app values to a_2: b gives the configured device id, a gives the aid of the
 * AppCommonContext that d_2.a yields in init, and the other overloads ignore their input or return
 * an empty JSON object.
 */
package com.quatetix.aurora_bitty.share

import android.content.Context
import com.quatetix.aurora_bitty.BittyManager
import com.bytedance.news.common.service.manager.d_2
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.bytedance.ug.sdk.share.api.b.a_2
import org.json.JSONObject

class ShareAppInfo : a_2 {
    private val appCommonContext: AppCommonContext

    init {
        appCommonContext = d_2.a(AppCommonContext::class.java)
    }

    override fun b(): String {
        // Falls back to an empty string when the config or its deviceId is null.
        return BittyManager.getConfig()?.deviceId ?: ""
    }

    override fun a(): String {
        return appCommonContext.aid.toString()
    }

    override fun a(context: Context?, s: String?) {

    }

    override fun c(): JSONObject {
        return JSONObject()
    }
}
