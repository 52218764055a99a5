/*
 * Static helpers used by the deep-link setup: a launch-timestamp check, a lookup of the API host
 * saved in the Flutter shared-preferences file under a "flutter."-prefixed key, and a forward of
 * caught exceptions to the monitoring call.
 */
package com.solrolor.deeplink

import android.content.Context
import com.bytedance.services.apm.api.EnsureManager
import com.bytedance.v.a.a.a_2

object AppUtils {

    // Current time when relaunching or when either activity is found, otherwise -1
    @JvmStatic
    fun getLaunchTimestamp(reLaunch: Boolean): Long {
        if (reLaunch || (a_2.a("com.pelrania.MainActivity") ?: a_2.a("com.solrolor.activity.OpenRedirectActivity")) != null) {
            return System.currentTimeMillis()
        }
        return -1L
    }

    @JvmStatic
    fun getApiHost(context: Context): String {
        // A failed read and a stored null both fall back to the same default host, so callers
        // never get null.
        return try {
            val sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            sharedPreferences.getString("flutter.api_host", "https://api.host.example") ?: "https://api.host.example"
        } catch (throwable: Throwable) {
            "https://api.host.example"
        }
    }

    @JvmStatic
    fun reportException(source: String, exception: Exception) {
        EnsureManager.ensureNotReachHere(exception, source)
    }
}
