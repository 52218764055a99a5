package com.bytedance.bdp.app.miniapp.render.renderer

import com.bytedance.bdp.app.miniapp.render.renderer.base.BaseRenderView
import com.bytedance.bdp.appbase.context.BdpAppContext

/**
 * Base for the renderers listed by MiniAppRenders. Each one creates render views and may serve
 * them from preloaded resources.
 */
abstract class AbsRenderer {

    abstract val rendererType: RendererType

    abstract fun generateRenderView(appContext: BdpAppContext, token: String, url: String): BaseRenderView

    abstract fun preloadResource(config: PreloadResourceConfig)

    /**
     * The return is nullable, so callers must handle the case where there is no preloaded view.
     */
    abstract fun getPreloadRenderView(appContext: BdpAppContext, token: String, url: String): BaseRenderView?

    abstract fun getRendererInfoMap(): Map<String, String>

    abstract fun clearPreloadResource()

    data class RendererType(val type: String, val typeInt: Int)

    data class PreloadResourceConfig(val onIdle: Boolean)

}
