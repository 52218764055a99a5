package com.bytedance.bdp.app.miniapp.module

import com.bytedance.bdp.app.miniapp.render.renderer.AbsRenderer
import com.bytedance.bdp.appbase.context.module.AppBaseModule

/**
 * A host module that brings a page renderer of its own; MiniAppRenders lists its render after the
 * built-in web view renderer.
 */
abstract class AppBaseRenderModule : AppBaseModule() {
    abstract val render: AbsRenderer
}
