package com.tt.miniapp.util

import android.content.Intent
import android.net.Uri
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.domains.DomainService

/**
 * Which schemes a web view of the app may open: http(s) and the host's own ones load in place,
 * those the app's domain list allows open outside.
 */
class WebviewSchemaUtil(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    fun isDefaultSchema(schema: String): Boolean =
        schema == "http" || schema == "https" || WebviewSchemaUtilFlavor.isDefaultBusinessSchema(schema)

    /** Whether the app's domain list of this kind (e.g. "webview_schema") names the scheme. */
    fun isWhiteList(type: String, schema: String): Boolean {
        val list = appContext.getService(DomainService::class.java).getDomainMap()?.get(type) ?: return false
        return list.any { it == schema }
    }

    /** Opens the url outside the app; false when nothing takes it. */
    fun openSchema(schema: String, url: String): Boolean {
        if (WebviewSchemaUtilFlavor.shouldDealWithFlavor(schema)) {
            return WebviewSchemaUtilFlavor.openSchemaWithFlavor(schema, url)
        }
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.applicationContext.startActivity(intent)
            true
        } catch (e: Exception) {
            BdpLogger.e("WebviewSchemaUtil", e)
            false
        }
    }

    companion object {
        /** The url's scheme in lower case, or "" when it has none. */
        @JvmStatic
        fun getSchema(url: String?): String = url?.let { Uri.parse(it).scheme?.lowercase() } ?: ""
    }
}
