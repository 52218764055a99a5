package io.flutter.plugins.webviewflutter.offline

import com.bytedance.geckox.GeckoGlobalConfig
import com.bytedance.news.common.service.manager.d_2
import com.bytedance.services.app.common.context.api.AppCommonContext

/**
 * The offline (Gecko/Forest) settings the web views share: whether interception runs, the Gecko
 * environment with its access keys, and the app's identity for the Gecko and Forest configs. The
 * one client handler every FlutterWebView consults is made on first use.
 */
object OfflineServiceManager {
    @Volatile
    @JvmStatic
    var globalEnable = false

    @JvmStatic
    var geckoEnv = GeckoGlobalConfig.ENVType.PROD

    @JvmStatic
    val acKeyMap = HashMap<GeckoGlobalConfig.ENVType, String>()

    /** The app's identity, as the start registered it (AuroraAppContext). */
    @JvmStatic
    val appCommonContext: AppCommonContext
        get() = d_2.a(AppCommonContext::class.java)

    @JvmStatic
    val webViewClientHandler: WebViewClientHandler by lazy { CommonWebViewClientHandler() }
}
