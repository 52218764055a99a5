/*
 * Implements the mini-app web view support service by delegating to TTWebSdk. It covers kernel
 * detection, version and failure info, kernel download, hot reload and web view extensions.
 * isFeatureSupport maps integer feature codes to SDK feature checks or host-process tests, and for
 * code 4 it may enable the web view as a side effect. Every override first consults
 * PatchProxy.proxy and, when supported, returns that result instead of calling the SDK.
 */
package com.quatetix.aurora_bitty.ttwebview

import android.app.Application
import android.webkit.WebView
import com.bytedance.bdp.app.miniapp.ttwebview.BdpTTWebSupportService
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebLoadListener
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebViewExtension
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.lynx.webview.TTWebSdk

class TTWebSupportImpl : BdpTTWebSupportService {
    override fun getV8pipeInterfaces(): LongArray? {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 387)
        return if (proxy.isSupported) {
            proxy.result as LongArray
        } else {
            TTWebSdk.getV8PipeInterfaces()
        }
    }

    override fun isTTWebView(): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 385)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            TTWebSdk.isTTWebView()
        }
    }

    /**
     * Returns an empty string when TTWebSdk.isTTWebView() is false, and also when the SDK reports
     * a null version.
     */
    override fun getLoadSoVersionCode(): String {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 393)
        return if (proxy.isSupported) {
            proxy.result as String
        } else if (TTWebSdk.isTTWebView()) {
            TTWebSdk.getLoadSoVersionCode() ?: ""
        } else {
            ""
        }
    }

    override fun getFailInfo(): String {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 389)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            TTWebSdk.getFailInfo()
        }
    }

    override fun isTTWebView(webview: WebView): Boolean {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(webview), this, quickRedirect, false, 388)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            TTWebSdk.isTTWebView(webview)
        }
    }

    override fun tryDownloadKernel(
        force: Boolean,
        listener: IBdpTTWebLoadListener,
        processName: String
    ) {
        // The Boolean goes into the proxy arguments as byte 1 or 0.
        val proxy: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(if (force) 1.toByte() else 0.toByte(), listener, processName),
            this,
            quickRedirect,
            false,
            386
        )
        if (proxy.isSupported) {
            return
        }
        // The host's listener is wrapped in LoadListenerAdapter before reaching the SDK.
        TTWebSdk.tryDownloadKernel(force, LoadListenerAdapter(listener), processName)
    }

    override fun isFeatureSupport(feature: Int): Boolean {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(feature), this, quickRedirect, false, 390)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // Unknown codes, for example 0 or 6, return false.
        return when (feature) {
            1 -> {
                // Code 1 needs a host application. It then holds in a mini-app process, or in any
                // other process when the SDK supports "v8pipe-multiprocess" with argument 101.
                val application: Application? = BdpManager.getInst()
                    .getService(BdpContextService::class.java).hostApplication
                application != null && (ProcessUtil.isMiniAppProcess(application) || TTWebSdk.isFeatureSupport(
                    "v8pipe-multiprocess",
                    101
                ))
            }
            // Code 2 holds unconditionally.
            2 -> true
            3 -> {
                // Codes 3 and 5 both query "mixrender_plugin", with 5 and 6 respectively as the
                // second argument.
                TTWebSdk.isFeatureSupport(
                    "mixrender_plugin",
                    5
                )
            }
            4 -> {
                val application: Application? = BdpManager.getInst()
                    .getService(BdpContextService::class.java).hostApplication
                // Code 4 returns what enableTTWebView reports for the current process name, but
                // only when a host application exists and the SDK allows hot reload. Calling
                // isFeatureSupport(4) can therefore change SDK state.
                if (application != null && TTWebSdk.isSettingSupportHotReload()) {
                    val processName = ProcessUtil.getCurProcessName(application)
                    TTWebSdk.enableTTWebView(processName)
                } else {
                    false
                }
            }
            5 -> {
                TTWebSdk.isFeatureSupport(
                    "mixrender_plugin",
                    6
                )
            }
            else -> false
        }
    }

    override fun executeHotReload() {
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 391)
        if (proxy.isSupported) {
            return
        }
        TTWebSdk.executeHotReload()
    }

    override fun createTTWebViewExtension(webview: WebView): IBdpTTWebViewExtension {
        val proxy: PatchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(webview), this, quickRedirect, false, 392)
        return if (proxy.isSupported) {
            proxy.result as IBdpTTWebViewExtension
        } else {
            // Each call builds a new EngineInstance around the given WebView.
            EngineInstance(webview)
        }
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
