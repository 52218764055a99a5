package com.tt.miniapp.preload

import android.app.Application
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.jsbridge.JsRuntimeCache
import com.tt.miniapp.view.webcore.WebPageCache

/**
 * Warms up the idle app context of a new process: the engine's classes, an idle JS runtime and an
 * idle web page, one task at a time on the preload queue.
 */
class PreloadManager(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {
    fun preloadOnProcessInit(application: Application) {
        val handler = PreloadTaskHandler(appContext as MiniAppContext, false)
        handler.post(object : PreloadTaskHandler.PreloadTask("preloadClass") {
            override fun run() = ClassPreloader.preload(appContext)
        })
        handler.post(object : PreloadTaskHandler.PreloadTask("preloadIdleJsc") {
            override fun run() = JsRuntimeCache.preloadIdleJsc()
        })
        handler.post(object : PreloadTaskHandler.PreloadTask("preloadIdleWeb") {
            override fun run() = WebPageCache.preloadIdleWeb()
        })
        handler.start()
    }
}
