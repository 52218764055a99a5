/*
 * Lazily builds a single process-wide renderer list. A WebViewRenderer comes first, followed by
 * the render of each AppBaseRenderModule that BdpMiniAppService supplies.
 */
package com.bytedance.bdp.app.miniapp.render.impl

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.module.AppBaseRenderModule
import com.bytedance.bdp.app.miniapp.render.renderer.AbsRenderer
import com.bytedance.bdp.app.miniapp.render.renderer.webview.WebViewRenderer
import com.bytedance.bdp.bdpbase.manager.BdpManager

object MiniAppRenders {

    @Volatile
    private var mRendererList: ArrayList<AbsRenderer>? = null

    /**
     * Uses double-checked locking. The volatile field is read without a lock, and only when it is
     * null is it checked again inside synchronized, so concurrent first callers build the list
     * once.
     */
    @JvmStatic
    val rendererList: MutableList<AbsRenderer>
        get() = mRendererList ?: synchronized(this@MiniAppRenders) {
            mRendererList ?: ArrayList<AbsRenderer>().also { rl ->
                rl.add(WebViewRenderer())
                val service =
                    BdpManager.getInst().getService(BdpMiniAppService::class.java) as BdpMiniAppService
                service.expandAppBaseModuleList?.forEach { module ->
                    if (module is AppBaseRenderModule) {
                        rl.add(module.render)
                    }
                }
                mRendererList = rl
            }
        }

    @JvmStatic
    fun preloadIdleRenderView() {
    }

}
