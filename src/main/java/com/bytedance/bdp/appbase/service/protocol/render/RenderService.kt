/*
 * Abstract per-context render settings made of four boolean queries that concrete services answer:
 * web live player, web video, rendering in a browser and TextureView canvases.
 */
package com.bytedance.bdp.appbase.service.protocol.render

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.bdpbase.annotation.AnyProcess

/**
 * @Description 特定[BdpAppContext]下的渲染相关服务
 */
@AnyProcess
abstract class RenderService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun useWebLivePlayer(): Boolean

    abstract fun useWebVideo(): Boolean

    abstract fun isRenderInBrowser(): Boolean

    abstract fun useTextureViewCanvas(): Boolean

}
