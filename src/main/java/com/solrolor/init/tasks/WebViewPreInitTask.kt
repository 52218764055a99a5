/*
 * Startup task that prepares WebView use: on Android P and later it gives each non-main process
 * its own WebView data directory, then registers a callback with FlutterWebView that applies
 * common settings to the view it is handed.
 */
package com.solrolor.init.tasks

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.task.InitTask
import com.solrolor.init.InitDataAccessor
import io.flutter.plugins.webviewflutter.FlutterWebView

class WebViewPreInitTask:InitTask() {

    override fun run() {
        setDataSuffixForProcess(InitDataAccessor.getInitData2(InitFilter.initContext).app)
        installWebViewIniter()
    }

    private fun installWebViewIniter(){
        FlutterWebView.setCommonIniter { view, _ -> configureWebView(view) }
    }

    private fun configureWebView(webView: WebView){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets secure pages load some insecure content, and third-party
            // cookies are accepted for this view.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
        // Pinch zoom stays on while the on-screen zoom buttons are hidden, and text zoom is pinned
        // at 100 percent.
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.textZoom = 100
    }

    private fun setDataSuffixForProcess(context: Context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val processName = getCurrentProcessName(context)
        // A null name also differs from packageName, so it takes this branch and gets the suffix
        // "unknown"; a name like "pkg:web" gets "web".
        if (processName != context.packageName) {
            // Android P 起默认不允许多个进程使用同一个 WebView 数据目录，为非主进程目录加后缀规避冲突
            WebView.setDataDirectorySuffix(processName?.split(":")?.lastOrNull() ?: "unknown")
        }
    }

    /**
     * On P and later the platform call is used; otherwise the running app processes are scanned
     * for the current pid, giving null if none matches.
     */
    private fun getCurrentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfo = activityManager.runningAppProcesses?.find { it.pid == pid }
        return processInfo?.processName
    }
}
