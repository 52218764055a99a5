/*
 * Holds at most one a_2 instance, created by initForest from OfflineServiceManager settings, and
 * uses it to answer URL requests synchronously. Until initForest has run, syncOffline returns null
 * for every URL, and it also returns null for a null URL.
 */
package io.flutter.plugins.webviewflutter.offline

import android.app.Application
import android.webkit.WebResourceResponse
import com.bytedance.forest.a_2
import com.bytedance.q.b.f_2
import com.bytedance.q.b.g_2
import com.bytedance.q.b.l_2
import com.ss.android.common.applog.w

object ForestManager {

    private var forest: a_2? = null

    fun syncOffline(url: String?): WebResourceResponse? {
        if (forest != null && url != null) {
            val requestParams = l_2().apply {
                a(true)
            }
            // A null at any step of this chain makes the result null, which lets the WebView load
            // the URL itself.
            return forest?.a(url, requestParams)?.a()?.c()
        }
        return null
    }

    fun initForest(application: Application) {
        // Later calls return here, so the settings from the first call stay in effect.
        if (forest != null) {
            return
        }
        // The !! throws NullPointerException when acKeyMap has no entry for the current geckoEnv.
        val accessKey = OfflineServiceManager.acKeyMap[OfflineServiceManager.geckoEnv]!!
        val resourceConfig = g_2(accessKey, "offlineX", OfflineServiceManager.appCommonContext.aid,
                OfflineServiceManager.appCommonContext.version, w.a(), "CN")
        val config = f_2("gecko.snssdk.com", resourceConfig)
        forest = a_2(application, config)
    }

}
