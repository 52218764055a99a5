/*
 * Exposes a CanvasView to Lynx as a UI element. Both createView overloads build and keep one view,
 * and destroy asks that view to remove itself, logging only a failure.
 */
package com.tt.miniapp.component.nativeview.canvas

import android.content.Context
import com.bytedance.bdp.app.miniapp.business.render.page.lynx.MiniAppBasedLynxUI
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.zenlafen.tasm.behavior.LynxProp
import com.tt.miniapphost.util.LogUtil

class LynxCanvas : MiniAppBasedLynxUI<CanvasView>() {

    /**
     * createView assigns it and destroy reads it. Calling destroy first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var canvasView: CanvasView
    private var appContext: BdpAppContext? = null

    override fun destroy() {
        canvasView.remove(object :CanvasView.CanvasRemoveCallback{
            override fun onSuccess() {
            }

            // A failure is only logged and not retried.
            override fun onFailed() {
                LogUtil.logError("LynxCanvas", "Remove view failed")

            }

        })
    }

    override fun createView(context: Context?): CanvasView {
        return createView(context, null)
    }

    override fun createView(context: Context?, o: Any?): CanvasView {
        canvasView = CanvasView(context, appContext)
        return canvasView
    }

    @LynxProp(name = "type")
    fun setTypeExternal(type: String) {
        // The value is accepted but not used.
    }

}
