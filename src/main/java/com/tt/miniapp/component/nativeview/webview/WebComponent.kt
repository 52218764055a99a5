/*
 * Hosts a NativeWebView as a stateful native component. onCreateView builds the web view and adds
 * it with the initial properties, later property updates are forwarded to it, and page pause, page
 * resume and back presses are passed through to it. onDestroy removes it after the base cleanup.
 * Each override first calls PatchProxy.proxy with its arguments and an id, and when the result
 * reports isSupported, that result is returned or the rest of the body is skipped. mNativeWebView
 * is assigned only in onCreateView, so that call must come before any other override.
 */
package com.tt.miniapp.component.nativeview.webview

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.handler.HandlerCallback
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.component.nativeview.NativeWebView
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.component.nativeview.StatefulNativeComponent
import com.tt.miniapp.view.webcore.AbsoluteLayout

class WebComponent(miniAppContext: MiniAppContext) : StatefulNativeComponent(miniAppContext) {
    /**
     * Assigned only by onCreateView; every other override dereferences it with !!, so each relies
     * on the view already being created.
     */
    private var mNativeWebView: NativeWebView? = null

    companion object {
        /**
         * Passed as the redirect argument to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onBackPressed(): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            71953
        )
        // A supported proxy result is returned as the answer; otherwise the web view decides
        // whether it consumed the back press.
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else mNativeWebView!!.onBackPressed()
    }

    override fun onDestroy(callback: HandlerCallback?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(callback),
                this,
                changeQuickRedirect,
                false,
                71955
            ).isSupported
        ) {
            return
        }
        // Base cleanup runs first, then the web view is taken out of its container.
        super.onDestroy(callback)
        mNativeWebView!!.removeView()
    }

    override fun onPagePause(owner: LifecycleOwner) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(owner),
                this,
                changeQuickRedirect,
                false,
                71952
            ).isSupported
        ) {
            return
        }
        super.onPagePause(owner)
        mNativeWebView!!.onPause()
    }

    override fun onPageResume(owner: LifecycleOwner) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(owner),
                this,
                changeQuickRedirect,
                false,
                71957
            ).isSupported
        ) {
            return
        }
        super.onPageResume(owner)
        mNativeWebView!!.onResume()
    }

    override fun onUpdateView(updateProperties: ParamsProvider, callback: HandlerCallback?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(updateProperties, callback),
                this,
                changeQuickRedirect,
                false,
                71954
            ).isSupported
        ) {
            return
        }
        // Unlike the lifecycle overrides there is no super call; the properties go straight to the
        // web view.
        mNativeWebView!!.updateView(updateProperties)
    }

    override fun onCreateView(
        context: Context,
        container: AbsoluteLayout,
        properties: ParamsProvider,
        callback: HandlerCallback?
    ): View {
        val proxy: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, container, properties, callback),
            this,
            changeQuickRedirect,
            false,
            71956
        )
        if (proxy.isSupported) {
            return proxy.result as View
        }
        // componentId and webViewRuntime come from the base component; miniAppContext is cast to
        // BdpAppContext, so the context given to the constructor must also be one.
        mNativeWebView = NativeWebView(
            context,
            componentId,
            container,
            webViewRuntime,
            miniAppContext as BdpAppContext
        )
        // addView applies the initial properties, and the same web view object is returned as this
        // component's View.
        mNativeWebView!!.addView(properties)
        return mNativeWebView!!
    }
}
