/*
 * Debugging contract for a render view: remote-debug check, view id, inspection start, message and
 * route forwarding.
 */
package com.bytedance.bdp.app.miniapp.render.renderer.base

interface IRenderViewDebugger {
    fun isRemoteDebug(): Boolean

    fun setRenderViewId(renderViewId: Int)

    fun startInspectIfNeed()

    fun sendDebugMessage(text: String)

    fun sendAppRoute(openType: String, pagePath: String)
}
