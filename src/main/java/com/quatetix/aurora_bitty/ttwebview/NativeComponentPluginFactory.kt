/*
 * Creates NativeComponentPlugin instances and pairs each with a holder kept in a registry by embed
 * id. Surface views, component views and transform changes bound later by that id then reach the
 * same holder and plugin. create links the two both ways: the holder gets the plugin as delegate,
 * and the plugin gets the holder as listener. Unbinding either the component or the surface
 * removes the id's entry. Each override returns early on a supported PatchProxy.proxy result.
 */
package com.quatetix.aurora_bitty.ttwebview

import android.graphics.Matrix
import android.view.View
import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebComponentPluginManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.lynx.webview.glue.TTWebViewPlugin
import com.bytedance.lynx.webview.glue.TTWebViewPluginFactory

class NativeComponentPluginFactory : IBdpTTWebComponentPluginManager,
    TTWebViewPluginFactory {
    /**
     * Keyed by embed id and shared by create and all bind, unbind and matrix calls.
     */
    private val registry: PlatformViewRegistry2 = PlatformViewRegistry2()

    override fun create(param: Any?): TTWebViewPlugin {
        val patchResult = PatchProxy.proxy(arrayOf<Any?>(param), this, quickRedirect, false, 381)
        if (patchResult.isSupported) {
            return patchResult.result as TTWebViewPlugin
        }
        val plugin = NativeComponentPlugin(param)
        BdpLogger.d(TAG, "create plugin：" + plugin.embedId)
        // The !! throws if the registry returns null for this id.
        val proxy: PlatformViewRegistry2.PlatformViewHolder = registry.getOrCreate(plugin.embedId)!!
        // setDelegate comes first, so the holder already holds the plugin when setListener
        // immediately calls onContainerReady on it.
        proxy.setDelegate(plugin)
        plugin.setListener(proxy)
        return plugin
    }


    override fun bindSurfaceView(
        id: String,
        surfaceView: IBdpTTWebComponentPluginManager.ISurfaceView
    ) {
        val patchResult = PatchProxy.proxy(arrayOf<Any?>(id, surfaceView), this, quickRedirect, false, 380)
        if (patchResult.isSupported) {
            return
        }
        registry.getOrCreate(id)!!.setSurfaceView(surfaceView)
    }


    override fun bindComponent(
        id: String,
        component: View,
        viewSyncHelper: IBdpTTWebComponentPluginManager.LayoutChangeListener?
    ) {
        val patchResult = PatchProxy.proxy(arrayOf<Any?>(id, component, viewSyncHelper), this, quickRedirect, false, 382)
        if (patchResult.isSupported) {
            return
        }
        registry.getOrCreate(id)!!.setView(component, viewSyncHelper)
    }

    override fun unbindComponent(id: String, component: View) {
        val patchResult = PatchProxy.proxy(arrayOf<Any?>(id, component), this, quickRedirect, false, 379)
        if (patchResult.isSupported) {
            return
        }
        BdpLogger.d(TAG, "unbindComponent：$id -> $component")
        // Same removal as unbindSurfaceView, so whichever unbind comes first clears the id's
        // entry.
        registry.remove(id)
    }

    override fun unbindSurfaceView(id: String) {
        val patchResult = PatchProxy.proxy(arrayOf<Any?>(id), this, quickRedirect, false, 384)
        if (patchResult.isSupported) {
            return
        }
        BdpLogger.d(TAG, "unbindSurfaceView：$id")
        registry.remove(id)
    }

    /**
     * 当组件的matrix发生变化时，调用此方法，中转到plugin来处理
     */
    override fun setTransformMatrix(id: String, matrix: Matrix) {
        val patchResult = PatchProxy.proxy(arrayOf<Any?>(id, matrix), this, quickRedirect, false, 383)
        if (patchResult.isSupported) {
            return
        }
        // With no delegate set for id, the matrix is dropped; otherwise the plugin receives it as
        // a "setTransformMatrix" notification.
        val plugin: NativeComponentPlugin? = registry.getOrCreate(id)!!.getDelegate()
        plugin?.inform("setTransformMatrix", matrix)
    }

    override fun name(): String {
        return "ttplugin/stub"
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        private const val TAG = "BdpTTWebNativeComponentPluginFactory"
    }
}
