/*
 * Default factory for three native components: it reports their names and builds a new instance
 * for each request, and it throws for any other name.
 */
package com.tt.miniapp.component.nativeview

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.camera.CameraComponent
import com.tt.miniapp.component.nativeview.canvas.CanvasComponent
import com.tt.miniapp.component.nativeview.map.MapComponent

object DefaultComponentFactoryFlavor : NativeComponentFactory {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    
    /**
     * These are the same three names that createComponent accepts.
     */
    override fun getComponentName(): Array<String> {
        return arrayOf(
                "map",
                "canvas",
                "camera")
    }

    override fun createComponent(appContext: MiniAppContext, componentName: String): BaseNativeComponent {
        val result = PatchProxy.proxy(arrayOf<Any?>(appContext, componentName), this, changeQuickRedirect, false, 70854)
        if (result.isSupported) {
            return result.result as BaseNativeComponent
        }
        // The match is exact and case-sensitive; each call returns a new component bound to the
        // given context.
        return when (componentName) {
            "map" -> MapComponent(appContext)
            "canvas"->CanvasComponent(appContext)
            "camera"->CameraComponent(appContext)
            else -> {
                // Any name not listed above is rejected with IllegalArgumentException.
                throw IllegalArgumentException("Default component factory flavor can't create component for $componentName")
            }
        }
    }

}
