/*
 * Connects WebViews to two monitors: the HybridMultiMonitor singleton and the object returned by
 * m_2.a(). The setup methods give HybridMultiMonitor the application and a config built from
 * AppCommonContext, and give m_2.a() a settings object that names MonitorWebView. The remaining
 * methods pass per-view progress, extra key-value context and an on/off switch to m_2.a(). Only
 * initMonitorSetting assigns appCommonContext, and it does so just before reading it.
 */
package io.flutter.plugins.webviewflutter.monitor

import android.app.Application
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.bytedance.android.monitorV2.HybridMultiMonitor
import com.bytedance.android.monitorV2.j.a.c_2
import com.bytedance.android.monitorV2.webview.m_2
import com.bytedance.news.common.service.manager.d_2
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.ss.android.common.applog.w

object HybridMonitorManager {

    /**
     * Reading this lateinit field before initMonitorSetting assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appCommonContext: AppCommonContext

    /**
     * Each call returns a new anonymous client. It keeps the default progress handling and also
     * passes each progress value, with its view, to m_2.a().
     */
    fun getMonitorWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                m_2.a().a(view, newProgress)
            }
        }
    }

    fun initWebViewMonitor() {
        // Takes the object from m_2.a().c(), sets a flag to true and a one-element array holding
        // MonitorWebView's class name on it, then passes it back to m_2.a().a.
        m_2.a().a(m_2.a().c().apply {
            a(true)
            a(arrayOf(MonitorWebView::class.java.name))
        })
    }

    fun addMonitorContext(view: WebView?, key: String, value: String) {

        m_2.a().a(view, key, value)
    }

    fun initMonitorSetting() {
        //获取业务参数
        appCommonContext = d_2.a(AppCommonContext::class.java)
        //设置业务参数
        HybridMultiMonitor.getInstance().setConfig(
            c_2.a_2().apply {
                // Numeric fields from appCommonContext are turned into strings, the device value
                // comes from w.a(), and the region and language are fixed strings.
                a(appCommonContext.aid.toString())
                b("https://mon.snssdk.com")
                c(w.a())
                d(appCommonContext.channel)
                e(appCommonContext.versionCode.toString())
                f(appCommonContext.updateVersionCode.toString())
                g("CN")
                h("zh")
            }.a()
        )
    }

    fun hybridMonitorControl(switch: Boolean) {
        m_2.a().a(switch)
    }

    fun initMonitorMain(application: Application) {
        HybridMultiMonitor.getInstance().init(application)
    }

}
