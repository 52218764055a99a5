/*
 * Lets Sonic load resources through the mini app's JsLoader, which it takes from JsRuntimeService.
 * The loader is looked up on first use, and that result, even null, is kept for later calls. The
 * lifecycle overrides only call super.
 */
package com.tt.miniapp.component

import android.net.Uri
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.sonic.base.SonicApp
import com.bytedance.sonic.base.service.io.LoadCallback
import com.bytedance.sonic.base.service.io.ResourceLoader
import com.tt.miniapp.jsbridge.JsLoader
import com.tt.miniapp.jsbridge.JsRuntimeService
import java.io.IOException

class SonicLoaderServiceImpl(val appContext: BdpAppContext) : ResourceLoader {

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * lazy caches a null result too, so if jsRuntime was absent on first access this instance
     * never gets a loader.
     */
    private val loaderLazy = lazy {
        appContext.getService(JsRuntimeService::class.java).jsRuntime?.jsLoader
    }

    override fun onInit(sonicApp: SonicApp) {
        super.onInit(sonicApp)
    }

    @Throws(IOException::class)
    override fun loadMedia(url: String): Uri? {
        // With no loader this returns null rather than throwing.
        return getLoader()?.loadMedia(url)
    }

    override fun loadSync(path: String): ByteArray? {
        return getLoader()?.loadSync(path)
    }

    override fun load(path: String, info: LoadCallback) {
        // With no loader the callback still gets an IOException, so the caller is never left
        // waiting.
        getLoader()?.load(path, info) ?: info.onError(IOException("loader is null"))
    }

    @Throws(IOException::class)
    override fun loadUrl(url: String, resolver: LoadCallback) {
        getLoader()?.loadUrl(url, resolver) ?: resolver.onError(IOException("loader is null"))
    }

    fun getLoader(): JsLoader? {
        return loaderLazy.value
    }

    companion object {
        const val TAG = "SonicLoaderServiceImpl"
    }
}
