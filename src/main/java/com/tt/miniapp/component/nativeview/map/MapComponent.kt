/*
 * Hosts a native map view inside a page's absolute layout and passes page lifecycle, update and
 * destroy events on to it. Each override first offers the call to PatchProxy with its own id. When
 * the proxy reports it as supported, the method returns at once; in onCreateView it instead
 * returns the proxy's result as the view. Otherwise onCreateView builds the Map and keeps it in
 * mMap. Every later override dereferences mMap with !!, so those calls need onCreateView to have
 * run first.
 */
package com.tt.miniapp.component.nativeview.map

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.component.nativeview.StatefulNativeComponent
import com.tt.miniapp.view.webcore.AbsoluteLayout

class MapComponent(miniAppContext: MiniAppContext) : StatefulNativeComponent(miniAppContext) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Set only by onCreateView, and null until then.
     */
    private var mMap: Map? = null

    override fun onPagePause(owner: LifecycleOwner) {
        if (PatchProxy.proxy(arrayOf<Any>(owner), this, changeQuickRedirect, false, 71675).isSupported) {
            return
        }
        super.onPagePause(owner)
        mMap!!.onPause()
    }

    override fun onPageResume(owner: LifecycleOwner) {
        if (PatchProxy.proxy(arrayOf<Any>(owner), this, changeQuickRedirect, false, 71679).isSupported) {
            return
        }
        super.onPageResume(owner)
        mMap!!.onResume()
    }

    override fun onCreateView(
        context: Context,
        layout: AbsoluteLayout,
        provider: ParamsProvider,
        callback: HandlerCallback?
    ): View {
        val proxy =
            PatchProxy.proxy(arrayOf<Any?>(context, layout, provider, callback), this, changeQuickRedirect, false, 71678)
        return if (proxy.isSupported) {
            proxy.result as View
        } else {
            // The Map is stored in mMap before addView runs with the provider's params and
            // callback, and that same object is returned as the view.
            val map = Map(componentId, layout, this)
            mMap = map
            map.addView(provider, callback)
            mMap as View
        }
    }

    override fun onUpdateView(provider: ParamsProvider, callback: HandlerCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(provider, callback), this, changeQuickRedirect, false, 71676).isSupported) {
            return
        }
        mMap!!.updateView(provider, callback)
    }

    override fun onDestroy(callback: HandlerCallback?) {
        if (!PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, 71677).isSupported) {
            super.onDestroy(callback)
            mMap!!.onDestroy()
        }
    }
}
