/*
 * Gives the patch framework the app's identity and sends its patch-info request.
 * executePatchRequest posts the local patch bytes to the server URL with common device and version
 * query parameters added. It passes the response text to the analytics plugin and returns it, and
 * any exception gives an empty string instead. buildUrl reads the identity getters again on every
 * request, so each URL carries the current values.
 */
package com.solrolor.patch

import android.app.Application
import android.net.Uri
import android.os.Build
import com.plugin.bridge.analytics.AnalyticsPlugin
import com.quatetix.business_base.applog.AuroraAppContext
import com.quatetix.business_base.util.process.ProcessNameResolver
import com.bytedance.frankie.IFrankieConfig
import com.ss.android.deviceregister.e_2
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class FrankieConfig(private val app: Application) : IFrankieConfig {

    override fun getApplication(): Application {
        return app
    }

    override fun getAppId(): String {
        return "YOUR_APP_ID"
    }

    override fun getDeviceId(): String {
        // A null device id or channel becomes an empty string, so the non-null return types hold.
        return e_2.getDeviceIdWithBackup() ?: ""
    }

    override fun getChannel(): String {
        return AuroraAppContext.instance().getChannel() ?: ""
    }

    override fun getUpdateVersionCode(): String {
        return AuroraAppContext.instance().getUpdateVersionCode().toString()
    }

    override fun isMainProcess(): Boolean {
        return ProcessNameResolver.isMainProcess(app)
    }

    override fun executePatchRequest(requestMethod: Int, pluginConfigServerUrl: String, localPatchInfoBytes: ByteArray, contentType: String): String {
        return try {
            // requestMethod is ignored, and the request is always a POST. The analytics call runs
            // only after the request succeeds, before the text is returned.
            return postRequest(pluginConfigServerUrl, localPatchInfoBytes, contentType).apply {
                AnalyticsPlugin.setHotFixInfo(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun buildUrl(url: String): String {
        return Uri.parse(url).buildUpon().let { builder ->
            builder.appendQueryParameter("device_id", deviceId)
                    .appendQueryParameter("channel", channel)
                    .appendQueryParameter("aid", appId)
                    .appendQueryParameter("device_platform", "android")
                    .appendQueryParameter("version_code", AuroraAppContext.instance().getVersionCode().toString())
                    .appendQueryParameter("update_version_code", updateVersionCode)
                    .appendQueryParameter("os_api", Build.VERSION.SDK_INT.toString())
                    .appendQueryParameter("os_version", Build.VERSION.RELEASE?.let { if (it.length > 10) it.substring(0, 10) else it })
            builder.build().toString()
        }
    }

    private fun postRequest(url: String, bytes: ByteArray, type: String): String {
        val urlWithCommonParams = buildUrl(url)
        // The body bytes are decoded as UTF-8 text and then encoded again by the request body. A
        // type string that does not parse leaves the media type null.
        val request = Request.Builder().url(urlWithCommonParams)
                .addHeader("Content-Type", type)
                .post(String(bytes, Charsets.UTF_8).toRequestBody(type.toMediaTypeOrNull()))
                .build()
        // A new client is built for each request, and execute blocks the calling thread. A missing
        // body gives an empty string, and an HTTP error status still returns its body text.
        return OkHttpClient.Builder().build().newCall(request).execute().body?.string() ?: ""
    }


}
